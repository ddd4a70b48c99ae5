/*
 * Form for editing an existing set. It fills a parent spinner from the course's set tree,
 * preselects parentId, and fills the number, title, about, price and tags fields from the record.
 * SetEditClickListener sends the edited set. The poster show, pick and delete logic comes from
 * BasePosterFragment, whose bindViews runs last.
 */
package app.lms;

import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core2.BaseApp;
import app.json.JsonUtils;

public class SetEditFragment extends BasePosterFragment {


    /**
     * Id of the parent to preselect; read in the posted selection task.
     */
    public String parentId;
    /**
     * Course whose sets fill the spinner. It is also sent as the course field, and as the parent
     * when none is chosen.
     */
    public String courseId;
    /**
     * Maps each set id to its label, starting with the "NON" prompt; SetEditClickListener reads it
     * to turn the chosen label back into an id.
     */
    public JSONObject parentTree;

    public EditText numberEdit;

    public EditText titleEdit;
    public EditText aboutEdit;
    public EditText priceEdit;
    public EditText tagsEdit;
    public Spinner parentSpinner;


    private static final int DEFAULT_POSITION = 0;

    @Override
    public final void bindViews() {

        this.parentSpinner = (Spinner) findView(R.id.SpnSendSetParentSelector);
        String selectPrompt = BaseApp.getResourceString(R.string.messenger_select_parent_collection);
        this.parentTree = new JSONObject();
        // The prompt entry is added first, so no real set can take its label; addParentOptions
        // renames a clashing one.
        this.parentTree = JsonUtils.put(this.parentTree, "NON", selectPrompt);
        JSONObject[] rootRecords = BaseApplication.examRecords.querySets(this.courseId);
        if (rootRecords != null) {
            for (JSONObject examRecord : rootRecords) {
                this.parentTree = addParentOptions(examRecord, this.parentTree, 0);
            }
        }

        String[] parentNames = JsonUtils.values(this.parentTree);
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getActivity(),
                R.layout.fallon_adaptor_pattern_item, R.id.TxtListViewItem, parentNames);
        this.parentSpinner.setAdapter(spinnerArrayAdapter);

        // Preselection runs after the adapter is attached. A parentId missing from the tree
        // matches no label and leaves the default item selected.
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

        this.numberEdit = (EditText) findView(R.id.EtxtSendSetNumber);
        // Each field is prefilled only when the record holds a value, so missing fields stay
        // empty.
        String setNumber = BaseDatabase.getField("number", this.record);
        if (setNumber != null) {
            this.numberEdit.setText(setNumber);
        }

        // Both poster views must be assigned before super.bindViews, which loads the poster and
        // sets their listeners.
        this.pickPosterButton = (Button) findView(R.id.BtnSendSetSelectPoster);
        this.posterView = (ImageView) findView(R.id.ImgSendSetPosterView);

        this.titleEdit = (EditText) findView(R.id.EtxtSendSetTitle);
        String setTitle = BaseDatabase.getTitle(this.record);
        if (setTitle != null) {
            this.titleEdit.setText(setTitle);
        }
        this.aboutEdit = (EditText) findView(R.id.EtxtSendSetDescribtion);
        String setDesc = BaseDatabase.getField("about", this.record);
        if (setDesc != null) {
            this.aboutEdit.setText(setDesc);
        }
        this.priceEdit = (EditText) findView(R.id.EtxtSendSetPrice);
        String setPrice = BaseDatabase.getField("uprice", this.record);
        if (setPrice != null) {
            this.priceEdit.setText(setPrice);
        }
        this.tagsEdit = (EditText) findView(R.id.EtxtSendSetTags);
        String setTags = BaseDatabase.getField("tags", this.record);
        if (setTags != null) {
            this.tagsEdit.setText(setTags);
        }

        Button sendBtn = (Button) findView(R.id.BtnSendSet);
        sendBtn.setOnClickListener(new SetEditClickListener(this));

        // Called last, because the base class needs pickPosterButton and posterView already bound.
        super.bindViews();
    }


    @Override
    public final int getLayoutId() {
        return R.layout.fallon_com_lms_fragment_tutors_set_send;
    }

    @Override
    public final String getFragmentTag() {
        return "edit-season";
    }


}
