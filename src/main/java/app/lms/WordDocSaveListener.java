/*
 * Dialog confirm handler that turns the typed name into a .doc file name and requests a Word
 * document of the exam data from the server. Unlike the PDF export, it builds the request URL by
 * hand, sends the bare file name as efname, and starts the transfer through
 * SyncController.startDownload with a DocSaveCallback. The exam content comes from
 * ExamFileFragment's static examData and optional examTop, and examData must be set before the
 * click.
 */
package app.lms;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.core.BaseApplication;
import app.core.DocSaveCallback;
import app.core.SyncController;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.AppStorage;
import app.data.RequestTask;
import app.data.StringUtils;
import app.json.JsonUtils;
import app.net.CommonUtils;
import app.net.FileStorage;
import app.net.ProgressDialogBuilder;

import ir.apgol.charpayeriazi.R;

import java.io.File;

import org.json.JSONObject;

public final class WordDocSaveListener implements DialogInterface.OnClickListener {
    public final ExamFileFragment fragment;
    public final EditText nameInput;
    public WordDocSaveListener(ExamFileFragment owner, EditText nameInput) {
        this.fragment = owner;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String fileName = nameInput.getText().toString();
        // A name made only of the characters " ./\" ends up empty and is refused below with a
        // toast.
        fileName = CommonUtils.trimChars(fileName, " ./\\");
        if (fileName.length() == 0) {
            BaseApp.toastResource(R.string.str_exam_file_name_not_good_name);
            return;
        }
        // The check is case-insensitive and looks anywhere in the name. "exam" becomes "exam.doc",
        // while "notes.docx" already contains ".doc" and is left as it is.
        if (fileName.toLowerCase().indexOf(".doc") <= -1) {
            fileName = fileName + ".doc";
            nameInput.setText(fileName);
        }
        fragment.fileName = fileName;
        String path = StringUtils.buildPath("Word-DOC/", fileName);
        FragmentActivity activity = fragment.getActivity();
        String top = ExamFileFragment.examTop;
        JSONObject data = ExamFileFragment.examData;

        String saveUrl = "Post/Exam/Create/Doc";
        RequestTask task = SyncController.createDefaultTask();
        String fileFullPath = path;
        if (fileFullPath == null) {
            // The fallback name is "doc" plus the current time in seconds plus ".doc".
            fileFullPath = "doc" + AppUtils.currentTimeSeconds() + ".doc";
        }
        File file = new File(fileFullPath);
        // File.getName keeps only the last path segment, so efname carries the file name without
        // its folder part.
        JSONObject jsonParams = JsonUtils.createObject(file.getName(), "efname");
        jsonParams = JsonUtils.put(jsonParams, "eftext", data.toString());
        if (top != null) {
            jsonParams = JsonUtils.put(jsonParams, "eftop", top);
        }

        task.setParams(jsonParams);

        ProgressDialogBuilder progressDialog = new ProgressDialogBuilder(activity);
        progressDialog.setMessageResource(R.string.str_downloading);

        task.progressDialog = progressDialog;

        // Every "//" is removed; the fixed "Post/Exam/Create/Doc" has none, so it passes through
        // unchanged.
        saveUrl=saveUrl.replaceAll("//","");
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(BaseApplication.baseUrl);
        urlBuilder.append("/");
        urlBuilder.append(saveUrl);
        urlBuilder.append("/");
        urlBuilder.append("ui:file");
        // The URL is the base URL, then "/Post/Exam/Create/Doc/ui:file", followed by the query
        // that appendQuery builds from "?" and fileFullPath.
        String url = StringUtils.appendQuery(urlBuilder, "?", fileFullPath);
        String filePath =AppStorage.getStoragePath(BaseApplication.storage.tmpDirName + "/lastExamDocFile.doc");
        // Any earlier file at the temporary .doc path is deleted before the new transfer starts.
        FileStorage.deleteFile(filePath);
        // The task carries the form parameters and the progress dialog, and DocSaveCallback
        // receives fileFullPath as the save name.
        SyncController.startDownload(url, null, task, new DocSaveCallback(activity, fileFullPath, activity));
    }
}
