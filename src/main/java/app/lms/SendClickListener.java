/*
 * Builds and sends a new-lesson request when the save button is tapped. The post body comes from
 * the editor of the visible tab. The optional reply, title, price and tags fields are added, the
 * parent id is recovered from the spinner, and the course and an optional code are attached. The
 * request then runs with a progress dialog, and LessonSendCallback handles the reply.
 */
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
import messenger.ui.PostEditorBase;
import app.json.JsonUtils;

/**
 * Keeps the owning fragment so its inputs, tabs and parentTree can be read on each click.
 */
public final class SendClickListener implements View.OnClickListener {
    final NewLessonFragment fragment;


    public SendClickListener(NewLessonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        PostEditorBase postEditor;
        // Tabs are checked in the order exam, question, poll. If none of them is visible, the
        // message editor is used.
        if (this.fragment.examTab.getVisibility() == View.VISIBLE) {
            postEditor = (PostEditorBase) this.fragment.fragmentManager.findFragmentByTag(this.fragment.examTag);
        } else if (this.fragment.questionTab.getVisibility() == View.VISIBLE) {
            postEditor = (PostEditorBase) this.fragment.fragmentManager.findFragmentByTag(this.fragment.questionTag);
        } else if (this.fragment.pollTab.getVisibility() == View.VISIBLE) {
            postEditor = (PostEditorBase) this.fragment.fragmentManager.findFragmentByTag(this.fragment.pollTag);
        } else {
            postEditor = (PostEditorBase) this.fragment.fragmentManager.findFragmentByTag(this.fragment.messageTag);
        }
        // itemKey is set before toJson is called.
        postEditor.itemKey = "new-lesson";

        JSONObject lessonJson = postEditor.toJson();
        // A null result means the editor produced no body, and nothing is sent.
        if (lessonJson == null) {
            return;
        }
        {
            String messageText = this.fragment.replyToInput.getText().toString();
            if (messageText.length() >= 1) {
                // The reply text goes under the key "replay", written as it is here and wrapped by
                // the editor's bracketKey.
                lessonJson = JsonUtils.put(lessonJson, postEditor.bracketKey("replay"), messageText);
            }
            messageText = this.fragment.titleInput.getText().toString();
            if (messageText.length() >= 1) {

                lessonJson = JsonUtils.put(lessonJson, postEditor.bracketKey("title"), messageText);
            }
            // Price goes through Long.valueOf, so text that is not a whole number is refused like
            // an incomplete form.
            messageText = this.fragment.priceInput.getText().toString();
            if (messageText.length() >= 1) {
                try {
                    lessonJson = JsonUtils.put(lessonJson, postEditor.bracketKey("price"), Long.valueOf(messageText));
                } catch (NumberFormatException e) {
                    BaseApp.toastResource(R.string.str_please_fill_all_forms);
                    return;
                }
            }
            messageText = this.fragment.tagsInput.getText().toString();
            if (messageText.length() >= 1) {
                lessonJson = JsonUtils.put(lessonJson, postEditor.bracketKey("tags"), messageText);
            }
        }

        // splitPayload yields plain fields at index 0 and file entries at index 1. They are sent as
        // params and as files respectively.
        JSONObject[] params = BaseDatabase.splitPayload(lessonJson);
        JSONObject jsonLesson = params[0];
        JSONObject jsonParams = params[1];
        // The selected label is mapped back to its id; the first matching key wins. The "NON"
        // prompt is never accepted, so leaving the prompt selected leaves the parent unset and the
        // send is refused below.
        String selectedParent = this.fragment.parentSpinner.getSelectedItem().toString();
        for (String parentKey : JsonUtils.keys(this.fragment.parentTree)) {
            String parentName = JsonUtils.getString(parentKey, this.fragment.parentTree);
            if (parentName == null) {
                continue;
            }
            // the "NON" entry is only the placeholder prompt, not a real parent
            if (parentName.equals(selectedParent) && (!parentKey.equals("NON"))) {
                jsonLesson = JsonUtils.put(jsonLesson, this.fragment.bracketKey("parent"), parentKey);
                break;
            }
        }
        // Unlike set editing, a lesson with no parent is not sent; a toast asks the user to choose
        // one.
        if (!jsonLesson.has(this.fragment.bracketKey("parent"))) {
            BaseApp.toastResource(R.string.messenger_parent_not_selected);
            return;
        }
        jsonLesson = JsonUtils.put(jsonLesson, this.fragment.bracketKey("course"), this.fragment.courseId);

        // A code is sent only when it has at least 10 characters. A shorter one is dropped without
        // a warning.
        if (this.fragment.codeEdit.getText().toString().length() >= 10) {
            jsonLesson = JsonUtils.put(jsonLesson, this.fragment.bracketKey("code"), this.fragment.codeEdit.getText().toString());
        }

        String url = LmsApi.buildSyncUrl(new StringBuilder("tutors/lessons/new").append("").toString());
        ProgressDialogBuilder progressDialog = DialogUtils.createProgressDialog(R.string.lms_sending_lesson, this.fragment.getActivity());
        // The progress dialog is attached before execute, and the URL is passed as the only
        // argument.
        RequestTask task = SyncController.createHtmlTask(new LessonSendCallback(this, this.fragment.getActivity()));
        task.setParams(jsonLesson);
        task.setFiles(jsonParams);
        task.progressDialog = progressDialog;
        task.execute(new String[]{url});


    }


}
