/*
 * Form fragment for creating a set. bindViews builds a parent-choice spinner from the course's
 * sets and wires up the inputs and the send button. The nested click listener gathers the fields
 * into a JSON payload whose keys are built by bracketKey, splits that payload into plain and file
 * parts, and posts it. The nested callback saves the returned "insert" record, broadcasts a
 * refresh and closes the form. parentsJson, the map from set code to display name, is shared
 * between the spinner built at bind time and the key lookup at send time.
 */
package app.lms;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.BaseDatabase;
import app.core.SyncController;
import app.core2.BaseApp;
import app.data.DialogUtils;
import app.data.RequestTask;
import app.json.JsonUtils;
import app.net.ProgressDialogBuilder;
import app.net.ResponseHandler;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

/**
 * Form for sending a new set. setId and courseId must be assigned before bindViews runs, because
 * the spinner is filled and preselected from them.
 */
public class SendSetFragment extends BasePosterFragment {
    /**
     * Maps set codes to display names. The placeholder sits under the key "NON", and the values
     * become the spinner entries.
     */
    public JSONObject parentsJson;
    public EditText numberInput;
    public EditText titleInput;
    public EditText aboutInput;
    public EditText priceInput;
    public EditText tagsInput;
    public Spinner parentSpinner;
    public String setId;
    public String courseId;

    @Override
    public final void bindViews() {
        ///////////////// fetch parents json
        parentSpinner = (Spinner) findView(R.id.SpnSendSetParentSelector);
        // Rebuilt on each bind, so the placeholder is the first entry added.
        parentsJson=new JSONObject();
        String zeroIndexString = BaseApp.getResourceString(R.string.messenger_select_parent_collection);
        parentsJson=JsonUtils.put(parentsJson,"NON",zeroIndexString);
        // A null result leaves only the placeholder in the spinner; each returned set is merged in
        // through addParentOptions.
        JSONObject[] array = BaseApplication.examRecords.querySets(courseId);
        if(array!=null) for(JSONObject jo : array){
            parentsJson = addParentOptions(jo,parentsJson,0);
        }
        ////////////////// create string array
        String[] stringsArray = JsonUtils.values(parentsJson);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getActivity()
                , R.layout.fallon_adaptor_pattern_item
                , R.id.TxtListViewItem, stringsArray);
        parentSpinner.setAdapter(adapter);
        // Posting runs the preselection after the adapter is attached. It looks up setId's display
        // name and selects every matching index, so the last match wins. If nothing matches, the
        // spinner keeps its first entry, the placeholder.
        parentSpinner.post(new Runnable() {
            public void run() {
                String selectedPatternName = JsonUtils.getValue(setId, parentsJson);
                for (int i = 0; i <= parentSpinner.getAdapter().getCount() - 1; i++) {
                    String pattern = (String) parentSpinner.getAdapter().getItem(i);
                    if (pattern != null && pattern.equals(selectedPatternName)) {
                        parentSpinner.setSelection(i);
                    }
                }
            }
        });
        numberInput = (EditText) findView(R.id.EtxtSendSetNumber);
        // These poster views must be assigned before super.bindViews runs below, so the base class
        // receives them already set.
        this.pickPosterButton = (Button) findView(R.id.BtnSendSetSelectPoster);
        this.posterView = (ImageView) findView(R.id.ImgSendSetPosterView);
        titleInput = (EditText) findView(R.id.EtxtSendSetTitle);
        aboutInput = (EditText) findView(R.id.EtxtSendSetDescribtion);
        priceInput = (EditText) findView(R.id.EtxtSendSetPrice);
        tagsInput = (EditText) findView(R.id.EtxtSendSetTags);
        Button sendButton = (Button) findView(R.id.BtnSendSet);
        sendButton.setOnClickListener(new SendSetClickListener(this));
        super.bindViews();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fallon_com_lms_fragment_tutors_set_send;
    }

    @Override
    public final String getFragmentTag() {
        return "new-season";
    }

    /**
     * Builds and sends the new-set request from the form's current field values.
     */
    public static final class SendSetClickListener implements View.OnClickListener {
        public final SendSetFragment fragment;
        public SendSetClickListener(SendSetFragment owner) { this.fragment = owner; }

        @Override
        public void onClick(View v) {
            SendSetFragment f = fragment;
            JSONObject postJson = new JSONObject();
            // bracketKey wraps each field name, and every key in the payload is built this way.
            String courseIdKey = f.bracketKey("course");
            postJson = JsonUtils.put(postJson, courseIdKey, f.courseId);
            // The spinner shows names, not keys, so the key is found by comparing values; two sets
            // of one name are listed apart ("_" and a number added), so each name finds its set.
            String selectedName = f.parentSpinner.getSelectedItem().toString();
            for (String key : JsonUtils.keys(f.parentsJson)) {
                String value = JsonUtils.getValue(key, f.parentsJson);
                if (value != null && value.equals(selectedName) && !key.equals("NON")) {
                    postJson = JsonUtils.put(postJson, f.bracketKey("parent"), key);
                    break;
                }
            }
            // If the placeholder is selected or no name matched, the parent falls back to the
            // course id, so the set is filed directly under the course.
            if (!postJson.has(f.bracketKey("parent"))) {
                postJson = JsonUtils.put(postJson, f.bracketKey("parent"), f.courseId);
            }
            String number = f.numberInput.getText().toString();
            // An empty number is left out. Non-digits or values above 2147483647 are refused like
            // an incomplete form.
            if (number.length() >= 1) {
                try {
                    postJson = JsonUtils.put(postJson, f.bracketKey("number"), Integer.valueOf(number));
                } catch (NumberFormatException e) {
                    BaseApp.toastResource(R.string.str_please_fill_all_forms);
                    return;
                }
            }
            // The poster is sent only when its view is visible and carries a tag, which holds the
            // chosen poster.
            if (f.posterView.getVisibility() == View.VISIBLE && f.posterView.getTag() != null) {
                String poster = f.posterView.getTag().toString();
                postJson = JsonUtils.put(postJson, f.posterKey(), poster);
            }
            String heading = f.titleInput.getText().toString();
            postJson = JsonUtils.put(postJson, f.bracketKey("title"), heading);
            String about = f.aboutInput.getText().toString();
            postJson = JsonUtils.put(postJson, f.bracketKey("about"), about);
            String uprice = f.priceInput.getText().toString();
            // Follows the same rule as the number: an empty price is left out, and a non-integer
            // price or one above 2147483647 stops the send with a toast.
            if (uprice.length() >= 1) {
                try {
                    postJson = JsonUtils.put(postJson, f.bracketKey("uprice"), Integer.valueOf(uprice));
                } catch (NumberFormatException e) {
                    BaseApp.toastResource(R.string.str_please_fill_all_forms);
                    return;
                }
            }
            String tags = f.tagsInput.getText().toString();
            postJson = JsonUtils.put(postJson, f.bracketKey("tags"), tags);
            // A null payload at this point stops the send with the incomplete-form toast.
            if (postJson == null) {
                BaseApp.toastResource(R.string.str_please_fill_all_forms);
                return;
            }
            // splitPayload yields two objects: index 0 is sent as ordinary parameters and index 1
            // as file parts.
            JSONObject[] partialJson = BaseDatabase.splitPayload(postJson);
            JSONObject singlePartJs = partialJson[0];
            JSONObject multiPartJs = partialJson[1];
            String url = BaseApplication.lmsUrls.getTutorSeasonsUrl("new");
            ProgressDialogBuilder dialogBuilder = DialogUtils.createProgressDialog(R.string.lms_sending_set, f.getActivity());
            // The callback keeps this listener so it can reach the fragment once the response
            // arrives.
            RequestTask task = SyncController.createHtmlTask(new SendSetCallback(this, f.getActivity()));
            task.setParams(singlePartJs);
            task.setFiles(multiPartJs);
            task.progressDialog = dialogBuilder;
            task.execute(url);
        }

        /**
         * Handles the server's reply to the send request.
         */
        public final class SendSetCallback extends ResponseHandler {
            public final SendSetClickListener listener;
            public SendSetCallback(SendSetClickListener owner, FragmentActivity activity) {
                super(activity);
                this.listener = owner;
            }
            @Override
            public final void onText(String content) {
                // The reply must contain an "insert" object. Without one, an error toast is shown
                // and the form stays open.
                JSONObject responseJson = SyncController.parseJsonObject(content);
                JSONObject storeJson = JsonUtils.getObject("insert", responseJson);
                if (storeJson == null) {
                    BaseApp.showResourceToast(R.string.lms_error_sending_set);
                    return;
                }
                // The record is saved locally before the refresh broadcast and before the form is
                // left.
                BaseApplication.examRecords.saveRecord(null, storeJson);
                FragmentActivity activity = listener.fragment.getActivity();
                activity.sendBroadcast(new Intent("ir.raldaLia.messengerFragment.refresh_current_view"));
                // Going back closes this form once the set is stored.
                listener.fragment.getHostActivity().onBackPressed();
            }
            @Override
            public final void onBytes(byte[] data) {
            }
        }
    }
}
