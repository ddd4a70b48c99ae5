package app.lms;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONObject;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.LayoutFragment;
import app.core2.BaseApp;
import app.json.JsonUtils;
import app.net.ResponseHandler;
import ir.apgol.charpayeriazi.R;
import telvorix.activities.ActivityOnlineExamCreator;

/**
 * The exam file screen: searches the questions of a course's subjects, keeps the ones ticked in
 * examData, and exports them as a Word or PDF file or opens the online exam creator with them.
 */
public class ExamFileFragment extends LayoutFragment {
    public static String examTop;
    public static JSONObject examData = new JSONObject();
    public static int currentIndex;
    public static JSONObject loadedQuestions;
    public static JSONObject savedState;
    public String fileName;
    public int questionLimit = 10;
    public boolean started;
    /** The course or set whose subjects are searched. */
    public JSONObject selectedItem;
    public int state;
    public EditText keywordsInput;
    public LinearLayout questionsHolder;

    @Override
    public int getLayoutResId() {
        return R.layout.fallon_com_lms_fragment_exam_file;
    }

    @Override
    public void onViewInflated() {
        keywordsInput = findView(R.id.EtxtExamFileKeywords);
        questionsHolder = findView(R.id.LinExamFileQuestions);
        findView(R.id.BtnExamFileSearch).setOnClickListener(new ReloadClickListener(this));
        findView(R.id.BtnExamFileClear).setOnClickListener(v -> new AlertDialog.Builder(getActivity())
                .setMessage(R.string.lms_exam_clear_fields_ask)
                .setPositiveButton(R.string.str_yes, new ResetFieldsListener(this))
                .setNegativeButton(R.string.str_no, new NoOpDialogListener()).show());
        findView(R.id.BtnExamFileReset).setOnClickListener(v -> new AlertDialog.Builder(getActivity())
                .setMessage(R.string.lms_exam_reset_ask)
                .setPositiveButton(R.string.str_yes, new ResetClickListener(this))
                .setNegativeButton(R.string.str_no, new NoOpDialogListener()).show());
        findView(R.id.BtnExamFileWord).setOnClickListener(v -> askTitle(() -> askFileName(true)));
        findView(R.id.BtnExamFilePdf).setOnClickListener(v -> askTitle(() -> askFileName(false)));
        findView(R.id.BtnExamFileOnline).setOnClickListener(v -> openOnlineExam());
        if (loadedQuestions != null) {
            showQuestions();
        }
    }

    /** Clears the search words and the ticked questions. */
    public void resetFields() {
        keywordsInput.setText("");
        examData = new JSONObject();
        showQuestions();
    }

    /** Searches the questions again (force) or shows the ones already loaded. */
    public void reloadContent(boolean force, boolean append) {
        if (!append) {
            currentIndex = 0;
        }
        if (!force && loadedQuestions != null) {
            showQuestions();
            return;
        }
        JSONObject keywords = new JSONObject();
        for (String word : keywordsInput.getText().toString().trim().split("\\s+")) {
            if (word.length() > 0) {
                keywords = JsonUtils.put(keywords, "" + keywords.length(), word);
            }
        }
        started = true;
        LmsApi.syncQuestions(JsonUtils.getObject("subjects", selectedItem), keywords, new QuestionsHandler(), getActivity());
    }

    /** One check box a question, up to questionLimit; ticking one puts it in examData. */
    public void showQuestions() {
        questionsHolder.removeAllViews();
        String[] codes = JsonUtils.keys(loadedQuestions);
        for (int i = 0; codes != null && i < codes.length && i < questionLimit; i++) {
            final String code = codes[i];
            final JSONObject question = JsonUtils.getObject(code, loadedQuestions);
            CheckBox box = new CheckBox(getActivity());
            box.setText(JsonUtils.getString("text", question));
            box.setChecked(examData.has(code));
            box.setOnCheckedChangeListener((b, checked) -> {
                if (checked) {
                    examData = JsonUtils.put(examData, code, question);
                } else {
                    examData.remove(code);
                }
            });
            questionsHolder.addView(box);
        }
    }

    /** The exam title, kept for the next time, goes on top of the file. */
    public void askTitle(final Runnable next) {
        final EditText input = new EditText(getActivity());
        input.setHint(R.string.lms_exam_title);
        input.setText(BaseApp.prefs.getString("LMS_EXAM_SAVE_TITLE", ""));
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(input)
                .setPositiveButton(R.string.str_accept, new TitleConfirmListener(input, () -> {
                    examTop = input.getText().toString();
                    next.run();
                }))
                .setNegativeButton(R.string.str_no, new NoOpDialogListener()).create();
        dialog.setOnShowListener(new FocusOnShowListener(input));
        dialog.show();
    }

    public void askFileName(boolean word) {
        EditText input = new EditText(getActivity());
        input.setHint(R.string.lms_exam_file_name);
        if (fileName != null) {
            input.setText(fileName);
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(input)
                .setPositiveButton(R.string.str_accept, word ? new WordDocSaveListener(this, input) : new PdfSaveListener(this, input))
                .setNegativeButton(R.string.str_no, new NoOpDialogListener()).create();
        dialog.setOnShowListener(new FocusOnShowListener(input));
        dialog.show();
    }

    /** The ticked questions go to the online exam creator, under the course and the open item. */
    public void openOnlineExam() {
        String sid = BaseDatabase.getCode(selectedItem);
        String cid = BaseDatabase.getField("course", selectedItem);
        Intent intent = new Intent(getActivity(), ActivityOnlineExamCreator.class);
        intent.putExtra("questions", examData.toString());
        intent.putExtra("cid", cid != null ? cid : sid);
        intent.putExtra("sid", sid);
        startActivity(intent);
    }

    /** Gets {code: question}, {"failed": 1} or {} from the question search. */
    public class QuestionsHandler extends ResponseHandler {
        public QuestionsHandler() {
            super(BaseApplication.getInstance());
        }

        @Override
        public void onJson(JSONObject json) {
            if (json.has("failed")) {
                BaseApp.toastResource(R.string.lms_exam_search_failed);
                return;
            }
            loadedQuestions = json;
            if (json.length() == 0) {
                BaseApp.toastResource(R.string.lms_exam_no_questions);
            }
            if (isAdded()) {
                showQuestions();
            }
        }

        @Override
        public void onText(String text) {
        }

        @Override
        public void onBytes(byte[] bytes) {
        }
    }
}
