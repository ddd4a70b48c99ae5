package app.lms;

import android.view.View;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

import app.core.BaseDatabase;
import app.core.SyncController;
import app.core2.BaseApp;
import app.data.DialogUtils;
import app.data.RequestTask;
import app.net.ProgressDialogBuilder;
import app.json.JsonUtils;

/**
 * Builds and sends a set-edit request from SetEditFragment's fields when the save button is
 * tapped. The code and course are always sent. The parent falls back to the course id when no real
 * parent is chosen. Number and price are validated as ints, and a poster path is added only for a
 * newly picked image. The payload is split into params and files and sent with a progress dialog,
 * and SetEditCallback handles the reply.
 */
public final class SetEditClickListener implements View.OnClickListener {

    final SetEditFragment fragment;

    public SetEditClickListener(SetEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        JSONObject jsonSet = new JSONObject();

        {
            String setIden = BaseDatabase.getCode(this.fragment.record);
            // A record without a code cannot be edited; jsonSet becomes null, and the same toast
            // as for an incomplete form is shown below.
            if (setIden == null) {

                jsonSet = null;

            } else {


                jsonSet = JsonUtils.put(jsonSet, this.fragment.bracketKey("code"), setIden);
                jsonSet = JsonUtils.put(jsonSet, this.fragment.bracketKey("course"), this.fragment.courseId);
                String selectedParent = this.fragment.parentSpinner.getSelectedItem().toString();
                for (String parentKey : JsonUtils.keys(this.fragment.parentTree)) {
                    String parentName = JsonUtils.getString(parentKey, this.fragment.parentTree);
                    if (parentName == null) {
                        continue;
                    }
                    if (parentName.equals(selectedParent) && (!parentKey.equals("NON"))) {
                        jsonSet = JsonUtils.put(jsonSet, this.fragment.bracketKey("parent"), parentKey);
                        break;
                    }
                }
                // No parent match, such as the "NON" prompt left selected, falls back to the
                // course id, so the set is attached directly to the course.
                if (!jsonSet.has(this.fragment.bracketKey("parent"))) {
                    jsonSet = JsonUtils.put(jsonSet, this.fragment.bracketKey("parent"), this.fragment.courseId);
                }

                // Number and price go through Integer.valueOf. Non-numeric or out-of-int-range
                // text is refused like an incomplete form, and empty fields are left out.
                setIden = this.fragment.numberEdit.getText().toString();
                if (setIden.length() >= 1) {
                    try {
                        jsonSet = JsonUtils.put(jsonSet, this.fragment.bracketKey("number"), Integer.valueOf(setIden));
                    } catch (NumberFormatException e) {
                        BaseApp.toastResource(R.string.str_please_fill_all_forms);
                        return;
                    }
                }
                // The poster is sent only if it is visible and has a tag. A tag exists only for an
                // image picked in this session, so an existing poster or one deleted in the prompt
                // is left out.
                if (fragment.posterView.getVisibility() == View.VISIBLE && fragment.posterView.getTag() != null) {
                    setIden = fragment.posterView.getTag().toString();
                    jsonSet = JsonUtils.put(jsonSet, this.fragment.posterKey(), setIden);
                }
                setIden = this.fragment.titleEdit.getText().toString();
                // Title, about and tags are always sent, even when empty, unlike number and price.
                jsonSet = JsonUtils.put(jsonSet, this.fragment.bracketKey("title"), setIden);
                setIden = this.fragment.aboutEdit.getText().toString();
                jsonSet = JsonUtils.put(jsonSet, this.fragment.bracketKey("about"), setIden);
                setIden = this.fragment.priceEdit.getText().toString();
                if (setIden.length() >= 1) {
                    try {
                        jsonSet = JsonUtils.put(jsonSet, this.fragment.bracketKey("uprice"), Integer.valueOf(setIden));
                    } catch (NumberFormatException e) {
                        BaseApp.toastResource(R.string.str_please_fill_all_forms);
                        return;
                    }
                }
                setIden = this.fragment.tagsEdit.getText().toString();
                jsonSet = JsonUtils.put(jsonSet, this.fragment.bracketKey("tags"), setIden);

            }
        }

        if (jsonSet == null) {
            BaseApp.toastResource(R.string.str_please_fill_all_forms);
        } else {

            // Index 0 of the split becomes request params and index 1 becomes request files.
            JSONObject[] params = BaseDatabase.splitPayload(jsonSet);
            JSONObject jsonParams = params[0];
            JSONObject files = params[1];

            // Edits go to the tutor seasons "edit" endpoint.
            String url = LmsApi.getTutorSeasonsUrl("edit");
            ProgressDialogBuilder progressDialog = DialogUtils.createProgressDialog(R.string.lms_editing_set, this.fragment.getActivity());
            RequestTask task = SyncController.createHtmlTask(new SetEditCallback(this, this.fragment.getActivity()));
            task.setParams(jsonParams);
            task.setFiles(files);
            task.progressDialog = progressDialog;
            task.execute(new String[]{url});

        }

    }


}
