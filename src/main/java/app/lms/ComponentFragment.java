package app.lms;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import org.json.JSONObject;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.BaseListFragment;
import app.core.FragmentHostActivity;
import app.core.LayoutFragment;
import app.core.SyncController;
import app.core2.AppUtils;
import app.data.ConfigStore;
import app.net.ResponseHandler;
import app.posts.ListItem;
import ir.apgol.charpayeriazi.R;

/**
 * The LMS list page. At the root it lists the courses; inside a course or a set it lists the child
 * sets and the lessons. Rows are made by the subclass hooks. Forms open over it on the back stack.
 */
public abstract class ComponentFragment extends BaseListFragment {
    /** 2 while a course or set is open, so back shows the level above (RouterTempLMS). */
    public static int state = 0;
    public static int requestCode = 0;
    public View rootView;
    public LinearLayout listHolder;
    public TextView titleView;
    public Button newButton;
    public Button examFileButton;
    /** Code of the open course or set; null at the root. */
    public String currentCode;
    public BroadcastReceiver refreshReceiver;

    public abstract View createCourseView(JSONObject data, boolean editable);

    public abstract View createSetView(JSONObject data, boolean editable);

    public abstract ListItem createItemView(JSONObject data) throws IOException;

    public ListItem processItem(ListItem view) {
        return view;
    }

    @Override
    public FragmentHostActivity getHostActivity() {
        return (FragmentHostActivity) getActivity();
    }

    public LmsBaseActivity getLmsActivity() {
        return (LmsBaseActivity) getHostActivity();
    }

    @Override
    public LmsSyncStore getStore() {
        return BaseApplication.examRecords;
    }

    @Override
    public void onViewInflated() {
        rootView = contentView;
        listHolder = findView(R.id.LinComponentHolder);
        titleView = findView(R.id.TxtComponentTitle);
        titleView.setVisibility(View.VISIBLE);
        newButton = findView(R.id.BtnLmsComponentNew);
        examFileButton = findView(R.id.BtnLmsComponentExamFile);
        findView(R.id.LinLmsComponentHeader).setVisibility(View.VISIBLE);
        newButton.setOnClickListener(v -> showNewDialog());
        examFileButton.setOnClickListener(v -> openExamFile());
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        };
        IntentFilter filter = new IntentFilter("ir.raldaLia.messengerFragment.refresh_current_view");
        filter.addAction("raldalia.Lms.course.realtimesynced");
        registerReceiver(refreshReceiver, filter);
        refresh();
    }

    @Override
    public void onPause() {
        unregisterReceiverSafe(refreshReceiver);
        super.onPause();
    }

    @Override
    public void refresh() {
        try {
            loadContent();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Whether the user may edit the record: a root user, or its writer. */
    public boolean isEditable(JSONObject record) {
        return BaseApplication.remoteSync.isRoot() || BaseDatabase.isOwner(BaseApplication.remoteSync.getCode(), record);
    }

    /** Rebuilds the rows of the current level. */
    public void loadContent() throws IOException {
        if (listHolder == null) {
            return;
        }
        listHolder.removeAllViews();
        LmsSyncStore store = getStore();
        JSONObject current = currentCode == null ? null : store.findByKey(currentCode);
        if (current == null) {
            currentCode = null;
            state = 0;
            titleView.setText(R.string.lms_courses);
            newButton.setVisibility(View.VISIBLE);
            examFileButton.setVisibility(View.GONE);
            JSONObject[] courses = store.database.queryJsonRows(store.getTableName(), ConfigStore.categoryClause("courses"), null);
            if (courses != null) {
                for (JSONObject course : courses) {
                    addRow(createCourseView(course, isEditable(course)));
                }
            }
            return;
        }
        state = 2;
        titleView.setText(BaseDatabase.getTitle(current));
        newButton.setVisibility(isEditable(current) ? View.VISIBLE : View.GONE);
        examFileButton.setVisibility(current.has("subjects") ? View.VISIBLE : View.GONE);
        JSONObject[] sets = "courses".equals(BaseDatabase.getField("category", current)) ? store.querySets(currentCode)
                : store.querySetsInCategory(currentCode, BaseDatabase.getField("course", current));
        if (sets != null) {
            for (JSONObject set : sets) {
                addRow(createSetView(set, isEditable(set)));
            }
        }
        JSONObject[] lessons = store.queryLessons(currentCode);
        if (lessons != null) {
            for (JSONObject lesson : lessons) {
                addRow(processItem(createItemView(lesson)));
            }
        }
    }

    private void addRow(View row) {
        if (row != null) {
            listHolder.addView(row);
        }
    }

    /** Shows the level above the open course or set. */
    public void showDetails() {
        JSONObject current = currentCode == null ? null : getStore().findByKey(currentCode);
        String parent = BaseDatabase.getParentCode(current);
        currentCode = parent == null || parent.equals(currentCode) ? null : parent;
        refresh();
    }

    /** One level up; at the root the screen is left. */
    public void navigateUp() throws IOException {
        loadContent();
        if (state == 2) {
            showDetails();
        } else {
            getHostActivity().finish();
        }
    }

    /** For an item the user has no access to: its description and the purchase page. */
    public void showItemDetail(final JSONObject record) {
        if (record == null) {
            return;
        }
        final String code = BaseDatabase.getCode(record);
        String about = BaseDatabase.getStringValue("about", record);
        new AlertDialog.Builder(getActivity())
                .setTitle(BaseDatabase.getTitle(record))
                .setMessage(about != null ? about : getString(R.string.lms_item_no_access))
                .setPositiveButton(R.string.lms_purchase, (d, w) -> startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getHostActivity().getUrlBuilder().buildPostUrl(code)))))
                .setNegativeButton(R.string.str_no, new NoOpDialogListener())
                .show();
    }

    public void openItemByCode(String code) throws IOException {
        openJsonItem(getStore().findByKey(code));
    }

    /**
     * Enters a course or set: marks it seen, follows its course (real-time lessons and the course
     * file when it is a course) and lists its children. Unverified items show their detail.
     */
    public void openJsonItem(JSONObject record) throws IOException {
        if (record == null) {
            return;
        }
        if (!getHostActivity().isItemVerified(record)) {
            showItemDetail(record);
            return;
        }
        String code = BaseDatabase.getCode(record);
        getStore().storeLong(code + "_LastView", AppUtils.currentTimeSeconds());
        boolean course = "courses".equals(BaseDatabase.getField("category", record));
        String cid = course ? code : BaseDatabase.getField("course", record);
        LmsBaseActivity.setCurrentCid(cid);
        if (LmsBaseActivity.realTimeSync) {
            LmsApi.syncLessons(cid, code);
        }
        if (course) {
            new Loader(this, cid).load();
        }
        currentCode = code;
        loadContent();
    }

    /** Pushes a form over the list, on the back stack under tag. */
    public void openFragment(LayoutFragment fragment, String tag) {
        getParentFragmentManager().beginTransaction()
                .replace(getHostActivity().getFragmentContainerId(), fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /** At the root a new course; inside a course or set the new lesson / new set choice. */
    public void showNewDialog() {
        if (currentCode == null) {
            openFragment(new NewCourseFragment(), "newCourseSendFragment");
            return;
        }
        String[] choices = {getString(R.string.lms_new_lesson), getString(R.string.lms_new_set)};
        new AlertDialog.Builder(getActivity())
                .setItems(choices, new NewSendDialogListener(this, getStore().findByKey(currentCode)))
                .show();
    }

    /** The exam file screen over the questions of the open course's subjects. */
    public void openExamFile() {
        ExamFileFragment fragment = new ExamFileFragment();
        fragment.selectedItem = getStore().findByKey(currentCode);
        openFragment(fragment, "examFileFragment");
    }

    /** Fetches a course's file and lists the course again when it arrives. */
    public static final class Loader {
        public final ComponentFragment fragment;
        public final String cid;

        public Loader(ComponentFragment fragment, String cid) {
            this.fragment = fragment;
            this.cid = cid;
        }

        public void load() {
            SyncController.createJsonTask(new CourseUpdateCallback(fragment.getActivity(), new LoadCallback(), cid))
                    .execute(LmsApi.getLmsFileUrl(cid));
        }

        public final class LoadCallback extends ResponseHandler {
            @Override
            public void onText(String text) {
                if (fragment.isAdded()) {
                    fragment.refresh();
                }
            }

            @Override
            public void onBytes(byte[] bytes) {
            }
        }
    }
}
