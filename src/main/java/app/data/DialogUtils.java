package app.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.net.ProgressDialogBuilder;

/**
 * Shared dialog, adapter and list helpers.
 */
public class DialogUtils {

    public static int theme = 0;
    public static int dialogStyle = 0;
    public static int layoutStyle = 0;

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /** A dialog listing items; a tap calls listener with the item's index. */
    public static AlertDialog.Builder createListDialog(Context context, String[] items, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setItems(items, listener);
    }

    public static AlertDialog.Builder createChoiceBuilder(Context context, String[] items, DialogInterface.OnClickListener listener) {
        return createListDialog(context, items, listener);
    }

    public static AlertDialog.Builder buildChoiceDialog(Context context, String[] items, DialogInterface.OnClickListener listener) {
        return createListDialog(context, items, listener);
    }

    /** A progress dialog without a counter; the caller (or RequestTask) shows it. */
    public static ProgressDialogBuilder createProgressDialog(Context context) {
        ProgressDialogBuilder builder = new ProgressDialogBuilder(context);
        builder.showCounter = false;
        return builder;
    }

    public static ProgressDialogBuilder createProgressDialog(int messageRes, Context context) {
        ProgressDialogBuilder builder = createProgressDialog(context);
        builder.setMessageResource(messageRes);
        return builder;
    }

    /** Same as createProgressDialog(messageRes, context), already showing. */
    public static ProgressDialogBuilder showProgressDialog(int messageRes, Context context) {
        ProgressDialogBuilder builder = createProgressDialog(messageRes, context);
        builder.show();
        return builder;
    }

    /** An empty, growable adapter of text rows for a ListView. */
    public static ArrayAdapter<String> createListAdapter(Context context) {
        return new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
    }

    /** An empty, growable adapter of text items for a Spinner. */
    public static ArrayAdapter<String> createSpinnerAdapter(Context context) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, new ArrayList<String>());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /** A centred text that stands in for an empty list. */
    public static View createMessageView(Context context, String message, String detail) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(detail == null || detail.trim().length() == 0 ? message : message + "\n" + detail);
        return view;
    }

    public static View createMessageView(Context context, int messageRes) {
        return createMessageView(context, context.getString(messageRes), null);
    }

    /** The icon for a file, chosen by its mime type. */
    public static int getFileIconRes(String path) {
        return AppStorage.getIconResForMime(path, null);
    }

    /**
     * Adds one row per item to container, made by adapter.createView (a null row is skipped). The
     * first batch is added at once, the rest batch by batch through handler, so a long list does
     * not hold up the UI thread. No items: adapter.onEmpty().
     */
    public static class ListBuilder {

        public Object[] items;
        public ViewGroup container;
        public ListItemAdapter adapter;
        public Handler handler;
        public int position = 0;

        public abstract static class ListItemAdapter {

            public abstract View createView(Object item);

            public boolean isSelectable() {
                return true;
            }

            public void onEmpty() {
            }
        }

        public void start(final int batch) {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            if (items == null || items.length == 0) {
                adapter.onEmpty();
                return;
            }
            int end = Math.min(items.length, position + batch);
            for (; position < end; position++) {
                View view = adapter.createView(items[position]);
                if (view != null) container.addView(view);
            }
            if (position < items.length) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        start(batch);
                    }
                });
            }
        }
    }

    public static class DefaultListBuilder extends ListBuilder {
    }

    /**
     * Adds pages 1..pageCount made by createPage to container (a null page is skipped), until the
     * pager goes stale. False when there is no container.
     */
    public abstract static class PagedLayout {

        public ViewGroup container;
        public int columns;
        public int pageCount;

        public abstract boolean isStale();

        public abstract View createPage(int page);

        public boolean start() {
            if (container == null) return false;
            for (int page = 1; page <= pageCount && !isStale(); page++) {
                View view = createPage(page);
                if (view != null) container.addView(view);
            }
            return true;
        }
    }

    /** A dialog button listener that acts on the view it was made for. */
    public abstract static class AttachmentDialogListener implements DialogInterface.OnClickListener {
        public View view;
    }

    public abstract static class ViewDialogListener extends AttachmentDialogListener {
    }

    /** The take fragment of a question type; a type without one (Connecting) gets NoAnswerFragment. */
    public static app.question.QuestionTypeLabels.QuestionFragment createQuestion(String type) {
        if ("Correct-Wrong".equals(type))
            return new app.question.QuestionTypeLabels.CorrectWrongTakeFragment();
        if ("Filling".equals(type))
            return new app.question.QuestionTypeLabels.FillingTakeFragment();
        if ("MultipleChoise".equals(type))
            return new app.question.QuestionTypeLabels.MultipleChoiceTakeFragment();
        if ("Short-Answer".equals(type))
            return new app.question.QuestionTypeLabels.ShortAnswerTakeFragment();
        if ("Long-Answer".equals(type))
            return new app.question.QuestionTypeLabels.LongAnswerTakeFragment();
        return new app.question.QuestionTypeLabels.NoAnswerFragment();
    }

    /**
     * Offers a file from the device (AppUtils.pickFile; the activity hands the paths to its
     * resultListener) or a web link, handed on as {"web":{name,link}}.
     */
    public static AlertDialog.Builder createFileDialog(final app.core.UriPickerActivity activity, final boolean secure) {
        return createChoiceBuilder(activity, new String[]{"File", "Web link"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    app.core2.AppUtils.pickFile(activity, secure ? 2 : 1, "File");
                    return;
                }
                final android.widget.EditText link = new android.widget.EditText(activity);
                link.setHint("https://");
                AlertDialog.Builder d = createDialogBuilder(activity);
                d.setView(link);
                d.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = link.getText().toString().trim();
                        if (url.length() == 0 || activity.resultListener == null)
                            return;
                        String name = url.substring(url.lastIndexOf('/') + 1);
                        org.json.JSONObject web = app.json.JsonUtils.put(app.json.JsonUtils.put(null, "name", name.length() == 0 ? url : name), "link", url);
                        activity.resultListener.onResult(0, app.json.JsonUtils.createObject(web, "web"));
                    }
                });
                d.create().show();
            }
        });
    }

    /**
     * Adds the file rows of holder to payload: a new file (a path tag) under filesKey, or
     * secureFilesKey when the row shows the secure mark, numbered in place of "[]"; a web link
     * ({name,link} tag) under linkKey; and the names of old files no longer listed under deleteKey.
     */
    public static org.json.JSONObject attachFilesToPayload(android.widget.LinearLayout holder, org.json.JSONObject payload, String linkKey, String filesKey,
            String secureFilesKey, org.json.JSONObject oldFileLinks, String deleteKey) {
        java.util.Set<String> kept = new java.util.HashSet<>();
        org.json.JSONObject links = null;
        for (int i = 0; i < holder.getChildCount(); i++) {
            View row = holder.getChildAt(i);
            Object tag = row.getTag();
            if (tag instanceof String) {
                boolean secure = row.findViewById(ir.apgol.charpayeriazi.R.id.ImgFileStatSecure).getVisibility() == View.VISIBLE;
                payload = app.json.JsonUtils.put(payload, (secure ? secureFilesKey : filesKey).replace("[]", "[" + i + "]"), tag);
            } else if (tag instanceof org.json.JSONObject) {
                String name = app.json.JsonUtils.getString("name", (org.json.JSONObject) tag);
                if (oldFileLinks != null && oldFileLinks.has(name))
                    kept.add(name);
                else
                    links = app.json.JsonUtils.put(links, name, app.json.JsonUtils.getString("link", (org.json.JSONObject) tag));
            }
        }
        if (links != null)
            payload = app.json.JsonUtils.put(payload, linkKey, links.toString());
        String[] old = app.json.JsonUtils.keys(oldFileLinks);
        if (old != null) {
            org.json.JSONObject deleted = null;
            for (String name : old)
                if (!kept.contains(name))
                    deleted = app.json.JsonUtils.put(deleted, name, name);
            if (deleted != null)
                payload = app.json.JsonUtils.put(payload, deleteKey, deleted);
        }
        return payload;
    }
}
