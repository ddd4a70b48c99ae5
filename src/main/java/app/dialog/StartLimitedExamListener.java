package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import app.core.SyncController;
import app.core2.BaseApp;
import app.data.DialogUtils;
import app.data.RequestTask;
import app.json.JsonUtils;
import app.net.ResponseHandler;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

/**
 * Starts an exam with limited tries: after the user agrees to use a try, the server opens an
 * attempt. Its result record (status inprogress) is stored locally, as submitExam needs it, and
 * the exam starts.
 */
public final class StartLimitedExamListener implements View.OnClickListener
{
    public final ExamTakerFragment fragment;
    public final JSONObject data;

    public StartLimitedExamListener(ExamTakerFragment fragment, JSONObject data)
    {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public final void onClick(View v)
    {
        AlertDialog.Builder d = DialogUtils.createDialogBuilder(fragment.getActivity());
        d.setTitle(R.string.str_warning);
        d.setMessage(R.string.str_exam_use_try_ask);
        d.setNegativeButton(R.string.str_no, null);
        d.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                RequestTask task = SyncController.createJsonTask(new ResponseHandler(fragment.getActivity())
                {
                    @Override
                    public void onText(String response)
                    {
                        JSONObject attempt = JsonUtils.getObject("save", SyncController.parseJsonObject(response));
                        if (attempt == null)
                        {
                            BaseApp.toast("Exam Start Failed \n\n" + response);
                            return;
                        }
                        fragment.getExamDatabase().saveRecord(null, attempt);
                        fragment.loadSettings(data);
                        fragment.startExam();
                    }

                    @Override
                    public void onBytes(byte[] bytes)
                    {}
                });
                task.progressDialog = DialogUtils.createProgressDialog(fragment.getActivity());
                task.execute(SyncController.buildSyncUrl("Lms/Exams/Start/eid:" + ExamTakerFragment.examCode));
            }
        });
        d.create().show();
    }
}
