/*
 * Dialog confirm handler that turns the typed name into a .pdf file name and posts the exam data
 * to the server's PDF creation endpoint. The resulting file is handed to a FileSaveCallback. The
 * cleaned name is written back to the input and to fragment.fileName. The exam content comes from
 * ExamFileFragment's static examData and optional examTop, which must be set before the click,
 * because examData.toString() is called unconditionally.
 */
package app.lms;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.core.BaseApplication;
import app.core.FileSaveCallback;
import app.core.SyncController;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.RequestTask;
import app.data.StringUtils;
import app.json.JsonUtils;
import app.net.CommonUtils;
import app.net.FileStorage;
import app.net.ProgressDialogBuilder;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

public final class PdfSaveListener implements DialogInterface.OnClickListener {
    public final ExamFileFragment fragment;
    public final EditText nameInput;
    public PdfSaveListener(ExamFileFragment owner, EditText nameInput) {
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
        // The check is case-insensitive and looks anywhere in the name. "Exam.PDF" stays as it is,
        // "exam" becomes "exam.pdf", and "a.pdf.bak" is left unchanged because it already contains
        // ".pdf".
        if(fileName.toLowerCase().indexOf(".pdf")<=-1){
            fileName = fileName + ".pdf";
            nameInput.setText(fileName);
        }
        fragment.fileName = fileName;
        String path = StringUtils.buildPath("PDF/", fileName);
        FragmentActivity activity = fragment.getActivity();
        String top = ExamFileFragment.examTop;
        JSONObject data = ExamFileFragment.examData;

        String saveUrl = "Post/Exam/Create/Pdf";
        RequestTask task = SyncController.createDefaultTask();
        String fileFullPath = path;
        if (fileFullPath == null) {
            // The fallback name is "pdf" plus the current time in seconds plus ".pdf".
            fileFullPath = "pdf" + AppUtils.currentTimeSeconds() + ".pdf";
        }
        // efname is always the fixed "lastExamPdfFile.pdf"; the user's name reaches only the
        // FileSaveCallback, through fileFullPath.
        JSONObject jsonParams = JsonUtils.createObject("lastExamPdfFile.pdf", "efname");
        jsonParams = JsonUtils.put(jsonParams, "eftext", data.toString());
        if (top != null) {
            jsonParams = JsonUtils.put(jsonParams, "eftop", top);
        }

        task.setParams(jsonParams);

        ProgressDialogBuilder builder = new ProgressDialogBuilder(activity);
        builder.setMessageResource(R.string.str_generating_file);

        task.progressDialog = builder;
        String url = SyncController.buildSyncUrl(saveUrl);
        String filePath = BaseApplication.storage.resolveFilePath("lastExamPdfFile.pdf",null);
        // Whatever is at the fixed temporary path is deleted first, so a copy from an earlier
        // export cannot remain in its place.
        FileStorage.deleteFile(filePath);
        task.saveCallback= new FileSaveCallback(activity, fileFullPath, filePath, activity);
        // The task is given both the endpoint URL and the local download target.
        task.execute(url, filePath);
    }
}
