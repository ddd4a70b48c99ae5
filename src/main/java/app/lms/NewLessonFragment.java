/*
 * Screen for creating a lesson under a parent set of one course. bindViews builds parentTree, an
 * id-to-label map that starts with a "NON" prompt entry followed by the course's sets in indented
 * tree order. The spinner shows only the labels. SendClickListener turns the selected label back
 * into an id when the lesson is sent. The post editing itself comes from the tab fragments of the
 * superclass.
 */
package app.lms;

import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import ir.apgol.charpayeriazi.R;

import java.util.Arrays;

import org.json.JSONObject;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core2.BaseApp;
import app.data.StringUtils;
import app.net.CommonUtils;
import messenger.ui.SendPostTabsFragment;
import app.json.JsonUtils;

public class NewLessonFragment extends SendPostTabsFragment {


    /**
     * Id of the parent to preselect; after layout it is looked up in parentTree and matched
     * against the spinner labels.
     */
    public String parentId;
    /**
     * Course whose root sets fill the spinner; SendClickListener also sends it as the course
     * field.
     */
    public String courseId;
    public JSONObject parentTree;
    public EditText codeEdit;
    public Spinner parentSpinner;


    /**
     * First spinner position scanned when preselecting the parent.
     */
    public static final int DEFAULT_POSITION = 0;

    @Override
    public final void bindViews() {

        int resourceId;
        codeEdit = (EditText) findView(R.id.EdtxtNewLessonCode);
        parentSpinner = (Spinner) findView(R.id.LstViewViewSets);
        Button sendBtn = (Button) findView(R.id.BtbSendLessonSave);
        sendBtn.setOnClickListener(new SendClickListener(this));

        // The "NON" entry is added before any real set, so its prompt label is already taken when
        // duplicate labels are checked.
        parentTree = new JSONObject();
        resourceId = R.string.messenger_select_parent_collection;
        parentTree = JsonUtils.put(parentTree, "NON", BaseApp.getResourceString(resourceId));
        JSONObject[] rootRecords = BaseApplication.examRecords.querySets(this.courseId);
        if (rootRecords != null) {
            for (JSONObject examRecord : rootRecords) {
                parentTree = addParentOptions(examRecord, parentTree, 0);
            }
        }


        // The spinner holds labels only. The id is recovered later by matching the selected label
        // back against parentTree; addParentOptions keeps the labels apart, so each names one record.
        String[] parentNames = JsonUtils.values(this.parentTree);
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getActivity(),
                R.layout.fallon_adaptor_pattern_item, R.id.TxtListViewItem, parentNames);
        this.parentSpinner.setAdapter(spinnerArrayAdapter);
        // Selection runs in a posted task, after the adapter has been attached. If parentId is not
        // in parentTree, the looked-up label is null, nothing matches, and the spinner keeps its
        // default item.
        this.parentSpinner.post(new Runnable() {
            @Override
            public void run() {

                String selectedParent = JsonUtils.getString(parentId, parentTree);
                Adapter spinnerAdapter = parentSpinner.getAdapter();
                for (int i = DEFAULT_POSITION; i <= (spinnerAdapter.getCount() - 1); i++) {
                    String label = (String) spinnerAdapter.getItem(i);
                    if (label == null) {
                        continue;
                    }
                    if (label.equals(selectedParent)) {
                        parentSpinner.setSelection(i);
                    }
                }
            }
        });


        // The superclass binding runs only after this screen's own views and listeners are in
        // place.
        super.bindViews();
    }

    /**
     * Same tree walk as in BasePosterFragment, which this class does not extend. A record's label
     * is its name with one "-" per level, plus "_" and a random number while the label is already
     * present. A record missing its code or name is skipped along with its children.
     */
    public final JSONObject addParentOptions(JSONObject examRecord, JSONObject parentTree, int level) {

        String examId = BaseDatabase.getCode(examRecord);
        String examName = BaseDatabase.getName(examRecord);
        if (examId == null || examName == null) {
            return parentTree;
        }
        for (int i = 0; i < level; i++) {
            examName = StringUtils.concat("-", examName);
        }
        // The tree is keyed by id, so a label already shown is looked for among its values.
        while (Arrays.asList(JsonUtils.values(parentTree)).contains(examName)) {
            examName = StringUtils.concatBuilder(examName, "_").append(CommonUtils.randomInt(1, 5)).toString();
        }
        parentTree = JsonUtils.put(parentTree, examId, examName);
        String parentId = BaseDatabase.getParentCode(examRecord);
        JSONObject[] children = BaseApplication.examRecords.querySetsInCategory(examId, parentId);
        if (children == null) {
            return parentTree;
        }
        for (int i = 0; i < children.length; i++) {
            parentTree = addParentOptions(children[i], parentTree, level + 1);
        }
        return parentTree;

    }

    @Override
    public final int getLayoutId() {
        return R.layout.fallon_com_lms_fragment_tutors_lesson_send;
    }

    @Override
    public final String getFragmentTag() {
        return "new-lesson";
    }


}
