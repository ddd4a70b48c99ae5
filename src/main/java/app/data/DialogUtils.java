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

    public static ProgressDialogBuilder showProgress(int messageRes, Context context) {
        return showProgressDialog(messageRes, context);
    }

    /** An empty, growable adapter of text rows for a ListView. */
    public static ArrayAdapter<String> createListAdapter(Context context) {
        return new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
    }

    public static ArrayAdapter<String> createTextAdapter(Context context) {
        return createListAdapter(context);
    }

    /** An empty, growable adapter of text items for a Spinner. */
    public static ArrayAdapter<String> createSpinnerAdapter(Context context) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, new ArrayList<String>());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    public static ArrayAdapter<String> createStringAdapter(Context context) {
        return createSpinnerAdapter(context);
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

        public void load(int batch) {
            start(batch);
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
}
