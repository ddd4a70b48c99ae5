package app.question;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.core.BaseApplication;
import app.core.LayoutFragment;
import app.core.BaseDatabase;
import app.core.UriPickerActivity;
import app.data.DialogUtils;
import app.data.StringUtils;
import app.dialog.ExamTakerFragment;
import app.json.JsonUtils;
import app.net.CommonUtils;
import messenger.ui.PostView;

import ir.apgol.charpayeriazi.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public final class QuestionTypeLabels {

    public static String getQuestionTypeLabel(String str) {
        int resId = R.string.str_unknown;
        if (str != null) {
            if (str.equals("Correct-Wrong")) {
                resId = R.string.str_question_type_correct_wrong;
            } else if (str.equals("Filling")) {
                resId = R.string.str_question_type_filling;
            } else if (str.equals("MultipleChoise")) {
                resId = R.string.str_question_type_multiplechoise;
            } else if (str.equals("Connecting")) {
                resId = R.string.str_question_type_connecting;
            } else if (str.equals("Short-Answer")) {
                resId = R.string.str_question_type_short_answer;
            } else if (str.equals("Long-Answer")) {
                resId = R.string.str_question_type_long_answer;
            }
        }
        return BaseApplication.getInstance().getString(resId);
    }

    public static abstract class QuestionFragment extends LayoutFragment {
        public static JSONObject question;
        public static String questionId;
        public JSONObject questionData;
        public JSONObject savedData;
        public String questionCode;
        public FrameLayout holder;
        public boolean loadOnStart = false;
        public final int delayMs = 800;

        public final void setQuestionData(JSONObject jSONObject) {
            this.questionData = jSONObject;
            if (jSONObject != null && jSONObject.has("code")) {
                this.questionCode = JsonUtils.getString("code", this.questionData);
            }
        }

        public static final class ViewBuilderTask extends AsyncTask<JSONObject, Void, View> {
            public Context context;
            public FrameLayout container;

            @Override
            public final View doInBackground(JSONObject[] jSONObjectArr) {
                try {
                    return new PostView(this.context, jSONObjectArr[0]);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public final void onPostExecute(View view) {
                this.container.addView(view);
            }
        }

        public abstract void setupOptions();

        public abstract void fillAnswers(JSONObject jSONObject);

        public abstract void disableInputs();

        public abstract void markAnswers();

        public abstract JSONObject collectAnswer();

        @Override
        public void onViewInflated() {
            this.holder = (FrameLayout) findView(R.id.ViewQuestionHolder);
            String code = this.questionCode;
            JSONObject jSONObject = null;
            if (code != null) {
                JSONObject answers = ExamTakerFragment.answers;
                if (answers != null && answers.has(code)) {
                    jSONObject = JsonUtils.getObject(code, ExamTakerFragment.answers);
                }
            }
            if (jSONObject == null) {
                if (this.savedData != null) {
                    jSONObject = this.savedData;
                }
            }
            setupOptions();
            if (this.loadOnStart && (jSONObject == null || jSONObject.length() >= 1)) {
                disableInputs();
            }
            if (jSONObject != null) {
                fillAnswers(jSONObject);
            }
        }

        public final void loadQuestionView() {
            if (this.questionData.has("Text") && !this.questionData.has("text")) {
                this.questionData = JsonUtils.put(this.questionData, "text", JsonUtils.getString("Text", this.questionData));
                this.questionData.remove("Text");
            }
            ViewBuilderTask viewBuilderTask = new ViewBuilderTask();
            viewBuilderTask.context = getHostActivity();
            viewBuilderTask.container = this.holder;
            viewBuilderTask.execute(new JSONObject[]{this.questionData});
        }
    }

    public static abstract class SendFragment extends LayoutFragment {
        public static final int NO_FLAGS = 0;
        public EditText questionText;
        public LinearLayout fileHolder;
        public Button fileButton;
        public Button secureFileButton;
        public JSONObject existingData;
        public boolean readOnly;

        @Override
        public void onViewInflated() {
            this.questionText = (EditText) findView(R.id.EdtxtSendQText);
            this.fileButton = (Button) findView(R.id.BtnSendQFile);
            this.secureFileButton = (Button) findView(R.id.BtnSendQSecureFile);
            this.fileHolder = (LinearLayout) findView(R.id.LinSendQFileHolder);
            if (this.readOnly) {
                this.fileButton.setVisibility(View.GONE);
            } else {
                this.fileButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        UriPickerActivity uriPickerActivity = (UriPickerActivity) SendFragment.this.getHostActivity();
                        FileCallback fileCallback = new FileCallback();
                        fileCallback.secure = false;
                        fileCallback.holderId = SendFragment.this.fileHolder.getId();
                        uriPickerActivity.resultListener = fileCallback;
                        DialogUtils.createFileDialog(uriPickerActivity, false).create().show();
                    }
                });
            }
            if (this.readOnly) {
                this.secureFileButton.setVisibility(View.GONE);
            } else {
                this.secureFileButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        UriPickerActivity uriPickerActivity = (UriPickerActivity) SendFragment.this.getHostActivity();
                        FileCallback fileCallback = new FileCallback();
                        fileCallback.secure = true;
                        fileCallback.holderId = SendFragment.this.fileHolder.getId();
                        uriPickerActivity.resultListener = fileCallback;
                        DialogUtils.createFileDialog(uriPickerActivity, true).create().show();
                    }
                });
            }
            if (this.existingData != null) {
                if (this.existingData.has("text")) {
                    this.questionText.setText(BaseDatabase.getTextValue(this.existingData));
                }
                JSONObject fileLinks = BaseDatabase.getFileLinks(this.existingData);
                JSONObject secureFileLinks = BaseDatabase.getSecureFileLinks(this.existingData);
                if (fileLinks == null && secureFileLinks == null) {
                    this.fileHolder.setVisibility(View.GONE);
                } else {
                    addFileViews(this.fileHolder, fileLinks, secureFileLinks);
                }
            }
        }

        public final void addFileViews(LinearLayout layout, JSONObject fileLinks, JSONObject secureFileLinks) {
            String[] keys = JsonUtils.keys(fileLinks);
            if (keys != null) {
                for (String key : keys) {
                    JSONObject fileInfo = JsonUtils.getObject(key, fileLinks);
                    if (fileInfo != null) {
                        JSONObject namedInfo = JsonUtils.put(fileInfo, "name", key);
                        View view = createFileView(new File(key), false, namedInfo.has("secure"));
                        view.setTag(namedInfo);
                        layout.addView(view);
                    }
                }
            }
            String[] secureKeys = JsonUtils.keys(secureFileLinks);
            if (secureKeys != null) {
                for (String key : secureKeys) {
                    JSONObject fileInfo = JsonUtils.getObject(key, secureFileLinks);
                    if (fileInfo != null) {
                        JSONObject namedInfo = JsonUtils.put(fileInfo, "name", key);
                        View view = createFileView(new File(key), true, namedInfo.has("secure"));
                        view.setTag(namedInfo);
                        layout.addView(view);
                    }
                }
            }
            if (layout.getChildCount() >= 1) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
        }

        public final View createFileView(File file, boolean external, boolean secure) {
            View view = getInflater().inflate(R.layout.fallon_messenger_view_file, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SendFragment.this.getHostActivity());
                    builder.setIcon(R.drawable.img_clipart_trash);
                    builder.setTitle(R.string.str_confirm_deletion);
                    builder.setMessage("Delete This File?");
                    DialogUtils.ViewDialogListener deleteListener = new DialogUtils.ViewDialogListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ViewGroup parent = (ViewGroup) this.view.getParent();
                            if (parent != null) {
                                parent.removeView(this.view);
                            }
                        }
                    };
                    deleteListener.view = clicked;
                    builder.setPositiveButton(R.string.str_yes, deleteListener);
                    builder.setCancelable(true);
                    builder.setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            });
            ImageView externalIcon = (ImageView) view.findViewById(R.id.ImgFileStatExternal);
            if (!external) {
                externalIcon.setVisibility(View.INVISIBLE);
            }
            ImageView secureIcon = (ImageView) view.findViewById(R.id.ImgFileStatSecure);
            if (!secure) {
                secureIcon.setVisibility(View.INVISIBLE);
            }
            ((ImageView) view.findViewById(R.id.ImgFileStat)).setImageResource(DialogUtils.getFileIconRes(file.getAbsolutePath()));
            ((TextView) view.findViewById(R.id.TxtFileName)).setText(file.getName());
            return view;
        }

        public abstract JSONObject buildAnswerPayload();

        public abstract JSONObject buildPayloadWithFiles();

        // Receives picked files and adds a row for each one to the holder layout with id holderId
        public final class FileCallback implements UriPickerActivity.ResultListener {
            public int holderId;
            public boolean secure = false;

            @Override
            public final void onResult(int i, JSONObject jSONObject) {
                if (jSONObject == null) {
                    return;
                }
                if (jSONObject.length() == 0) {
                    return;
                }
                LinearLayout layout = (LinearLayout) SendFragment.this.findView(this.holderId);
                if (layout == null) {
                    return;
                }
                if (jSONObject.has("web")) {
                    JSONObject webFile = JsonUtils.getObject("web", jSONObject);
                    if (webFile == null) {
                        return;
                    }
                    String name = JsonUtils.getString("name", webFile);
                    View view = SendFragment.this.createFileView(new File(name), true, this.secure);
                    view.setTag(webFile);
                    layout.addView(view);
                } else {
                    for (String path : JsonUtils.keys(jSONObject)) {
                        File file = new File(path);
                        if (file.exists()) {
                            View view = SendFragment.this.createFileView(file, false, this.secure);
                            view.setTag(file.getAbsolutePath());
                            layout.addView(view);
                        }
                    }
                }
                if (layout.getChildCount() >= 1) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            }
        }
    }

    public static class CorrectWrongTakeFragment extends QuestionFragment {
        public RadioButton falseRadio;
        public RadioButton trueRadio;

        @Override
        public final int getLayoutResId() {
            return R.layout.fallon_messenger_fragment_qt_correct_wrong_take;
        }

        @Override
        public final void onViewInflated() {
            this.trueRadio = (RadioButton) findView(R.id.radio1);
            this.falseRadio = (RadioButton) findView(R.id.radio2);
            super.onViewInflated();
        }

        @Override
        public final void disableInputs() {
            this.trueRadio.setEnabled(false);
            this.falseRadio.setEnabled(false);
        }

        @Override
        public final void fillAnswers(JSONObject jSONObject) {
            String string = JsonUtils.getString("Answer", jSONObject);
            if (string != null) {
                if (Integer.valueOf(string).intValue() >= 1) {
                    this.trueRadio.setChecked(true);
                    return;
                }
                this.falseRadio.setChecked(true);
            }
        }

        @Override
        public final void setupOptions() {
            loadQuestionView();
        }

        @Override
        public final void markAnswers() {
            int i = JsonUtils.getInt("Answer", this.questionData);
            if (this.trueRadio.isChecked() && i != 1) {
                this.trueRadio.setBackgroundResource(R.drawable.shape_square_border_red_background_transparent);
            }
            if (this.falseRadio.isChecked() && i != 0) {
                this.falseRadio.setBackgroundResource(R.drawable.shape_square_border_red_background_transparent);
            }
            View view;
            if (i == 1) {
                view = this.trueRadio;
            } else if (i != 0) {
                return;
            } else {
                view = this.falseRadio;
            }
            view.setBackgroundResource(R.drawable.shape_square_border_green_background_transparent);
        }

        @Override
        public final JSONObject collectAnswer() {
            JSONObject jSONObject = new JSONObject();
            int i = JsonUtils.getInt("Answer", this.questionData);
            if ((i == 1 && this.trueRadio.isChecked()) || (i == 0 && this.falseRadio.isChecked())) {
                jSONObject = JsonUtils.put(jSONObject, "correct", Boolean.TRUE);
            }
            String answer;
            if (this.trueRadio.isChecked()) {
                answer = "1";
            } else if (this.falseRadio.isChecked()) {
                answer = "0";
            } else {
                answer = null;
            }
            if (answer != null) {
                return JsonUtils.put(jSONObject, "Answer", answer);
            }
            return null;
        }
    }

    public static class CorrectWrongSendFragment extends SendFragment {
        public Spinner answerSpinner;

        @Override
        public final int getLayoutResId() {
            return R.layout.fallon_messenger_fragment_qt_correct_wrong_send;
        }

        @Override
        public final void onViewInflated() {
            this.answerSpinner = (Spinner) findView(R.id.SpnrSendQCorrectWrong);
            if (this.existingData != null) {
                if ((this.existingData.has("Answer") ? JsonUtils.getInt("Answer", this.existingData) : 0) >= 1) {
                    this.answerSpinner.setSelection(0);
                } else {
                    this.answerSpinner.setSelection(1);
                }
            }
            super.onViewInflated();
        }

        @Override
        public final JSONObject buildAnswerPayload() {
            JSONObject putValue = JsonUtils.put(JsonUtils.put(new JSONObject(), "Answer", this.answerSpinner.getSelectedItemPosition() == 0 ? "1" : "0"), "Type", "Correct-Wrong");
            String obj = this.questionText.getText().toString();
            if (obj.length() > 0) {
                return JsonUtils.put(putValue, "text", obj);
            }
            return putValue;
        }

        @Override
        public final JSONObject buildPayloadWithFiles() {
            JSONObject putValue = JsonUtils.put(JsonUtils.put(new JSONObject(), "Answer", this.answerSpinner.getSelectedItemPosition() == 0 ? "1" : "0"), "Type", "Correct-Wrong");
            String obj = this.questionText.getText().toString();
            if (obj.length() > 0) {
                putValue = JsonUtils.put(putValue, "text", obj);
            }
            return DialogUtils.attachFilesToPayload(this.fileHolder, putValue, "question-file-link", "question-files[]", "question-secure-files[]", BaseDatabase.getFileLinks(this.existingData), "question-file-delete[]");
        }
    }

    public static class FillingTakeFragment extends QuestionFragment {
        public EditText answerText1;
        public EditText answerText2;
        public EditText answerText3;
        public EditText answerText4;
        public EditText answerText5;
        public EditText answerText6;
        public TextView answerText1_;
        public TextView answerText2_;
        public TextView answerText3_;
        public TextView answerText4_;
        public TextView answerText5_;
        public TextView answerText6_;

        @Override
        public final int getLayoutResId() {
            return R.layout.fallon_messenger_fragment_qt_filling_take;
        }

        @Override
        public final void onViewInflated() {
            this.answerText1 = (EditText) findView(R.id.editText1);
            this.answerText2 = (EditText) findView(R.id.editText2);
            this.answerText3 = (EditText) findView(R.id.editText3);
            this.answerText4 = (EditText) findView(R.id.editText4);
            this.answerText5 = (EditText) findView(R.id.editText5);
            this.answerText6 = (EditText) findView(R.id.editText6);
            this.answerText1_ = (TextView) findView(R.id.textview_1);
            this.answerText2_ = (TextView) findView(R.id.textview_2);
            this.answerText3_ = (TextView) findView(R.id.textview_3);
            this.answerText4_ = (TextView) findView(R.id.textview_4);
            this.answerText5_ = (TextView) findView(R.id.textview_5);
            this.answerText6_ = (TextView) findView(R.id.textview_6);
            super.onViewInflated();
        }

        @Override
        public final void disableInputs() {
            this.answerText1.setEnabled(false);
            this.answerText2.setEnabled(false);
            this.answerText3.setEnabled(false);
            this.answerText4.setEnabled(false);
            this.answerText5.setEnabled(false);
            this.answerText6.setEnabled(false);
        }

        @Override
        public final void fillAnswers(JSONObject jSONObject) {
            if (jSONObject.has("Answer")) {
                jSONObject = JsonUtils.getObject("Answer", jSONObject);
            }
            JSONObject flat = new JSONObject();
            for (int n = 1; n <= 6; n++) flat = JsonUtils.put(flat, "Answer" + n, JsonUtils.getString("Answer[Answer" + n + "]", jSONObject));
            if (flat.length() > 0) jSONObject = flat;
            if (jSONObject.has("Answer1")) {
                this.answerText1.setText(JsonUtils.getString("Answer1", jSONObject));
            }
            if (jSONObject.has("Answer2")) {
                this.answerText2.setText(JsonUtils.getString("Answer2", jSONObject));
            }
            if (jSONObject.has("Answer3")) {
                this.answerText3.setText(JsonUtils.getString("Answer3", jSONObject));
            }
            if (jSONObject.has("Answer4")) {
                this.answerText4.setText(JsonUtils.getString("Answer4", jSONObject));
            }
            if (jSONObject.has("Answer5")) {
                this.answerText5.setText(JsonUtils.getString("Answer5", jSONObject));
            }
            if (jSONObject.has("Answer6")) {
                this.answerText6.setText(JsonUtils.getString("Answer6", jSONObject));
            }
        }

        @Override
        public final void setupOptions() {
            int i = 1;
            loadQuestionView();
            try {
                EditText[] editTextArr = new EditText[]{this.answerText1, this.answerText2, this.answerText3, this.answerText4, this.answerText5, this.answerText6};
                TextView[] textViewArr = new TextView[]{this.answerText1_, this.answerText2_, this.answerText3_, this.answerText4_, this.answerText5_, this.answerText6_};
                int i2 = 0;
                while (i2 <= 5) {
                    JSONArray jSONArray;
                    if (this.questionData.has("SA" + i)) {
                        editTextArr[i2].setVisibility(View.VISIBLE);
                        jSONArray = this.questionData.getJSONArray("SA" + i);
                        textViewArr[i2].setText(jSONArray.getString(0));
                    } else {
                        editTextArr[i2].setVisibility(View.GONE);
                        textViewArr[i2].setText("");
                    }
                    i++;
                    i2++;
                }
            } catch (Exception e) {
            }
        }

        @Override
        public final void markAnswers() {
            EditText[] editTextArr = new EditText[]{this.answerText1, this.answerText2, this.answerText3, this.answerText4, this.answerText5, this.answerText6};
            TextView[] textViewArr = new TextView[]{this.answerText1_, this.answerText2_, this.answerText3_, this.answerText4_, this.answerText5_, this.answerText6_};
            int i = 0;
            int i2 = 1;
            while (i <= 5) {
                if (this.questionData.has("SA" + i2)) {
                    textViewArr[i].setVisibility(View.VISIBLE);
                    JSONArray jSONArray = JsonUtils.getArray("SA" + i2, this.questionData);
                    String trim = CommonUtils.toPersianDigits(editTextArr[i].getText().toString().trim());
                    int i3 = 0;
                    if (jSONArray != null) {
                        for (int i4 = 0; i4 <= jSONArray.length() - 1; i4++) {
                            String stringAt = JsonUtils.getStringAt(jSONArray, i4);
                            if (stringAt != null && trim.equals(CommonUtils.toPersianDigits(stringAt.trim()))) {
                                i3 = 1;
                                break;
                            }
                        }
                    }
                    View view;
                    int backgroundRes;
                    if (i3 != 0) {
                        view = editTextArr[i];
                        backgroundRes = R.drawable.shape_square_border_green_background_transparent;
                    } else {
                        view = editTextArr[i];
                        backgroundRes = R.drawable.shape_square_border_red_background_transparent;
                    }
                    view.setBackgroundResource(backgroundRes);
                }
                i2++;
                i++;
            }
        }

        @Override
        public final JSONObject collectAnswer() {
            JSONObject jSONObject = new JSONObject();
            int i = this.answerText6.getVisibility() == View.VISIBLE ? 6 : this.answerText5.getVisibility() == View.VISIBLE ? 5 : this.answerText4.getVisibility() == View.VISIBLE ? 4 : this.answerText3.getVisibility() == View.VISIBLE ? 3 : this.answerText2.getVisibility() == View.VISIBLE ? 2 : 1;
            EditText[] editTextArr = new EditText[]{this.answerText1, this.answerText2, this.answerText3, this.answerText4, this.answerText5, this.answerText6};
            int i2 = 0;
            boolean correct = false;
            // Checks the visible fields in order and stops at the first wrong one
            while (i2 <= 5) {
                if (editTextArr[i2].getVisibility() != View.VISIBLE) {
                    i2++;
                    continue;
                }
                int i3 = i2 + 1;
                JSONArray jSONArray = JsonUtils.getArray("SA" + i3, this.questionData);
                String persianDigits = CommonUtils.toPersianDigits(editTextArr[i2].getText().toString());
                boolean matched = false;
                for (int i4 = 0; i4 <= jSONArray.length() - 1; i4++) {
                    String stringAt = JsonUtils.getStringAt(jSONArray, i4);
                    if (stringAt != null && persianDigits.equals(CommonUtils.toPersianDigits(stringAt))) {
                        matched = true;
                        break;
                    }
                }
                if (i == i3 || !matched || i2 == 5) {
                    correct = matched;
                    break;
                }
                i2 = i3;
            }
            if (correct) {
                jSONObject = JsonUtils.put(jSONObject, "correct", Boolean.TRUE);
            }
            if (this.answerText1.getVisibility() == View.VISIBLE) {
                jSONObject = JsonUtils.put(jSONObject, "Answer[Answer1]", this.answerText1.getText().toString());
            }
            if (this.answerText2.getVisibility() == View.VISIBLE) {
                jSONObject = JsonUtils.put(jSONObject, "Answer[Answer2]", this.answerText2.getText().toString());
            }
            if (this.answerText3.getVisibility() == View.VISIBLE) {
                jSONObject = JsonUtils.put(jSONObject, "Answer[Answer3]", this.answerText3.getText().toString());
            }
            if (this.answerText4.getVisibility() == View.VISIBLE) {
                jSONObject = JsonUtils.put(jSONObject, "Answer[Answer4]", this.answerText4.getText().toString());
            }
            if (this.answerText5.getVisibility() == View.VISIBLE) {
                jSONObject = JsonUtils.put(jSONObject, "Answer[Answer5]", this.answerText5.getText().toString());
            }
            if (this.answerText6.getVisibility() == View.VISIBLE) {
                jSONObject = JsonUtils.put(jSONObject, "Answer[Answer6]", this.answerText6.getText().toString());
            }
            if ((jSONObject.has("correct") && jSONObject.length() < 2) || (!jSONObject.has("correct") && jSONObject.length() < 1)) {
                jSONObject = null;
            }
            return jSONObject;
        }
    }

    public static class FillingSendFragment extends SendFragment {
        public final int[] answerTextIds = new int[]{R.id.EdtxtSendQFillingAnswer1, R.id.EdtxtSendQFillingAnswer2, R.id.EdtxtSendQFillingAnswer3, R.id.EdtxtSendQFillingAnswer4, R.id.EdtxtSendQFillingAnswer5, R.id.EdtxtSendQFillingAnswer6};
        public final int[] addAnswerButtonIds = new int[]{R.id.BtnSendQFillingAddAnswer1, R.id.BtnSendQFillingAddAnswer2, R.id.BtnSendQFillingAddAnswer3, R.id.BtnSendQFillingAddAnswer4, R.id.BtnSendQFillingAddAnswer5, R.id.BtnSendQFillingAddAnswer6};
        public final int[] removeAnswerButtonIds = new int[]{R.id.BtnSendQFillingRemoveAnswer1, R.id.BtnSendQFillingRemoveAnswer2, R.id.BtnSendQFillingRemoveAnswer3, R.id.BtnSendQFillingRemoveAnswer4, R.id.BtnSendQFillingRemoveAnswer5, R.id.BtnSendQFillingRemoveAnswer6};
        public final int[] editAnswerButtonIds = new int[]{R.id.BtnSendQFillingEditAnswer1, R.id.BtnSendQFillingEditAnswer2, R.id.BtnSendQFillingEditAnswer3, R.id.BtnSendQFillingEditAnswer4, R.id.BtnSendQFillingEditAnswer5, R.id.BtnSendQFillingEditAnswer6};
        public final int[] answerSpinnerIds = new int[]{R.id.SpnrSendQFillingAnswer1, R.id.SpnrSendQFillingAnswer2, R.id.SpnrSendQFillingAnswer3, R.id.SpnrSendQFillingAnswer4, R.id.SpnrSendQFillingAnswer5, R.id.SpnrSendQFillingAnswer6};
        public int selectedAnswerIndex = -1;

        @Override
        public final int getLayoutResId() {
            return R.layout.fallon_messenger_fragment_qt_filling_send;
        }

        @Override
        public final void onViewInflated() {
            int i = 0;
            while (true) {
                if (i > this.addAnswerButtonIds.length - 1) {
                    break;
                }
                View button = (Button) findView(this.addAnswerButtonIds[i]);
                View button2 = (Button) findView(this.editAnswerButtonIds[i]);
                View button3 = (Button) findView(this.removeAnswerButtonIds[i]);
                button2.setEnabled(false);
                button3.setEnabled(false);
                int i3 = 1;
                if (i == 0) {
                    i3 = 0;
                }
                if (i3 != 0) {
                    button.setEnabled(false);
                }
                button.setTag(i + "");
                button2.setTag(i + "");
                button3.setTag(i + "");
                ((Spinner) findView(this.answerSpinnerIds[i])).setAdapter(DialogUtils.createSpinnerAdapter(getHostActivity()));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        int intValue = Integer.valueOf((String) view.getTag()).intValue();
                        EditText editText = (EditText) FillingSendFragment.this.findView(FillingSendFragment.this.answerTextIds[intValue]);
                        Spinner spinner = (Spinner) FillingSendFragment.this.findView(FillingSendFragment.this.answerSpinnerIds[intValue]);
                        if (editText.getText().toString().length() >= 1) {
                            ArrayAdapter<String> createStringAdapter = DialogUtils.createSpinnerAdapter(FillingSendFragment.this.getHostActivity());
                            Adapter adapter = spinner.getAdapter();
                            if (adapter != null) {
                                int i = 0;
                                while (i <= adapter.getCount() - 1) {
                                    createStringAdapter.add(((FillingSendFragment.this.selectedAnswerIndex >= 0 && i == FillingSendFragment.this.selectedAnswerIndex) ? editText.getText() : adapter.getItem(i)).toString());
                                    i++;
                                }
                            }
                            if (FillingSendFragment.this.selectedAnswerIndex < 0) {
                                createStringAdapter.add(editText.getText().toString());
                            }
                            spinner.setAdapter(createStringAdapter);
                            if (FillingSendFragment.this.selectedAnswerIndex >= 0) {
                                spinner.setSelection(FillingSendFragment.this.selectedAnswerIndex);
                                FillingSendFragment.this.selectedAnswerIndex = -1;
                            } else {
                                spinner.setSelection(spinner.getCount() - 1);
                            }
                            editText.setText("");
                        }
                        if (spinner.getCount() < 1) {
                            ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.editAnswerButtonIds[intValue])).setEnabled(false);
                            ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.removeAnswerButtonIds[intValue])).setEnabled(false);
                            int i2 = intValue + 1;
                            while (i2 <= FillingSendFragment.this.addAnswerButtonIds.length - 1) {
                                ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.addAnswerButtonIds[i2])).setEnabled(false);
                                ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.editAnswerButtonIds[i2])).setEnabled(false);
                                ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.removeAnswerButtonIds[i2])).setEnabled(false);
                                i2++;
                            }
                            return;
                        }
                        ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.editAnswerButtonIds[intValue])).setEnabled(true);
                        ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.removeAnswerButtonIds[intValue])).setEnabled(true);
                        int i3 = intValue + 1;
                        if (i3 <= FillingSendFragment.this.addAnswerButtonIds.length - 1) {
                            ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.addAnswerButtonIds[i3])).setEnabled(true);
                        }
                    }
                });
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        int intValue = Integer.valueOf((String) view.getTag()).intValue();
                        EditText editText = (EditText) FillingSendFragment.this.findView(FillingSendFragment.this.answerTextIds[intValue]);
                        Spinner spinner = (Spinner) FillingSendFragment.this.findView(FillingSendFragment.this.answerSpinnerIds[intValue]);
                        Object selectedItem = spinner.getSelectedItem();
                        if (selectedItem == null) {
                            view.setEnabled(false);
                            return;
                        }
                        editText.setText(selectedItem.toString());
                        FillingSendFragment.this.selectedAnswerIndex = spinner.getSelectedItemPosition();
                        if (spinner.getCount() < 1) {
                            ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.editAnswerButtonIds[intValue])).setEnabled(false);
                            ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.removeAnswerButtonIds[intValue])).setEnabled(false);
                            int i = intValue + 1;
                            while (i <= FillingSendFragment.this.addAnswerButtonIds.length - 1) {
                                ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.addAnswerButtonIds[i])).setEnabled(false);
                                ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.editAnswerButtonIds[i])).setEnabled(false);
                                ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.removeAnswerButtonIds[i])).setEnabled(false);
                                i++;
                            }
                            return;
                        }
                        ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.editAnswerButtonIds[intValue])).setEnabled(true);
                        ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.removeAnswerButtonIds[intValue])).setEnabled(true);
                        int i2 = intValue + 1;
                        if (i2 <= FillingSendFragment.this.addAnswerButtonIds.length - 1) {
                            ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.addAnswerButtonIds[i2])).setEnabled(true);
                        }
                    }
                });
                button3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        int intValue = Integer.valueOf((String) view.getTag()).intValue();
                        Spinner spinner = (Spinner) FillingSendFragment.this.findView(FillingSendFragment.this.answerSpinnerIds[intValue]);
                        if (spinner.getSelectedItem() == null) {
                            view.setEnabled(false);
                            return;
                        }
                        ArrayAdapter<String> createStringAdapter = DialogUtils.createSpinnerAdapter(FillingSendFragment.this.getHostActivity());
                        Adapter adapter = spinner.getAdapter();
                        if (adapter != null) {
                            for (int i = 0; i <= adapter.getCount() - 1; i++) {
                                if (i != spinner.getSelectedItemPosition()) {
                                    createStringAdapter.add(adapter.getItem(i).toString());
                                }
                            }
                        }
                        spinner.setAdapter(createStringAdapter);
                        if (spinner.getCount() < 1) {
                            ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.editAnswerButtonIds[intValue])).setEnabled(false);
                            ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.removeAnswerButtonIds[intValue])).setEnabled(false);
                            int i2 = intValue + 1;
                            while (i2 <= FillingSendFragment.this.addAnswerButtonIds.length - 1) {
                                ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.addAnswerButtonIds[i2])).setEnabled(false);
                                ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.editAnswerButtonIds[i2])).setEnabled(false);
                                ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.removeAnswerButtonIds[i2])).setEnabled(false);
                                i2++;
                            }
                            return;
                        }
                        ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.editAnswerButtonIds[intValue])).setEnabled(true);
                        ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.removeAnswerButtonIds[intValue])).setEnabled(true);
                        int i3 = intValue + 1;
                        if (i3 <= FillingSendFragment.this.addAnswerButtonIds.length - 1) {
                            ((Button) FillingSendFragment.this.findView(FillingSendFragment.this.addAnswerButtonIds[i3])).setEnabled(true);
                        }
                    }
                });
                i++;
            }
            if (this.existingData != null) {
                int i2;
                for (i = 0; i <= this.answerSpinnerIds.length - 1; i = i2) {
                    i2 = i + 1;
                    JSONArray jSONArray = JsonUtils.getArray("SA" + i2, this.existingData);
                    if (jSONArray == null) {
                        break;
                    }
                    Spinner spinner = (Spinner) findView(this.answerSpinnerIds[i]);
                    ArrayAdapter<String> createStringAdapter = DialogUtils.createSpinnerAdapter(getHostActivity());
                    for (int i3 = 0; i3 <= jSONArray.length() - 1; i3++) {
                        String stringAt = JsonUtils.getStringAt(jSONArray, i3);
                        if (stringAt != null) {
                            createStringAdapter.add(stringAt);
                        }
                    }
                    if (createStringAdapter.getCount() != 0) {
                        spinner.setAdapter(createStringAdapter);
                        ((Button) findView(this.addAnswerButtonIds[i])).setEnabled(true);
                        ((Button) findView(this.editAnswerButtonIds[i])).setEnabled(true);
                        ((Button) findView(this.removeAnswerButtonIds[i])).setEnabled(true);
                        if (i2 <= this.answerSpinnerIds.length - 1) {
                            ((Button) findView(this.addAnswerButtonIds[i2])).setEnabled(true);
                        }
                    }
                }
            }
            super.onViewInflated();
        }

        @Override
        public final JSONObject buildAnswerPayload() {
            JSONObject jSONObject = new JSONObject();
            int i = 0;
            while (i <= this.answerSpinnerIds.length - 1) {
                int i2 = i + 1;
                Spinner spinner = (Spinner) findView(this.answerSpinnerIds[i]);
                if (spinner.getCount() != 0) {
                    JSONArray jSONArray = new JSONArray();
                    for (i = 0; i <= spinner.getCount() - 1; i++) {
                        jSONArray.put(spinner.getItemAtPosition(i).toString());
                    }
                    jSONObject = JsonUtils.put(jSONObject, "SA" + i2, jSONArray);
                }
                i = i2;
            }
            if (jSONObject.length() == 0) {
                return null;
            }
            jSONObject = JsonUtils.put(jSONObject, "Type", "Filling");
            String obj = this.questionText.getText().toString();
            if (obj.length() > 0) {
                return JsonUtils.put(jSONObject, "text", obj);
            }
            return jSONObject;
        }

        @Override
        public final JSONObject buildPayloadWithFiles() {
            JSONObject jSONObject = new JSONObject();
            int i = 0;
            while (i <= this.answerSpinnerIds.length - 1) {
                int i2 = i + 1;
                Spinner spinner = (Spinner) findView(this.answerSpinnerIds[i]);
                if (spinner.getCount() != 0) {
                    JSONObject jSONObject2 = new JSONObject();
                    for (i = 0; i <= spinner.getCount() - 1; i++) {
                        String obj = spinner.getItemAtPosition(i).toString();
                        jSONObject2 = JsonUtils.put(jSONObject2, obj, obj);
                    }
                    jSONObject = JsonUtils.put(jSONObject, "SA" + i2 + "[]", jSONObject2);
                }
                i = i2;
            }
            if (jSONObject.length() == 0) {
                return null;
            }
            jSONObject = JsonUtils.put(jSONObject, "Type", "Filling");
            String obj2 = this.questionText.getText().toString();
            if (obj2.length() > 0) {
                jSONObject = JsonUtils.put(jSONObject, "text", obj2);
            }
            return DialogUtils.attachFilesToPayload(this.fileHolder, jSONObject, "question-file-link", "question-files[]", "question-secure-files[]", BaseDatabase.getFileLinks(this.existingData), "question-file-delete[]");
        }
    }

    public static class LongAnswerSendFragment extends SendFragment {
        public EditText answerText;

        @Override
        public final int getLayoutResId() {
            return R.layout.fallon_messenger_fragment_qt_long_answer_send;
        }

        @Override
        public final void onViewInflated() {
            this.answerText = (EditText) findView(R.id.EdtxtSendQAnswer);
            super.onViewInflated();
        }

        @Override
        public final JSONObject buildAnswerPayload() {
            JSONObject jSONObject = new JSONObject();
            String obj = this.answerText.getText().toString();
            jSONObject = JsonUtils.put(jSONObject, "LongAnswer", obj == null || obj.length() == 0 ? "No Answer" : obj);
            jSONObject = JsonUtils.put(jSONObject, "Type", "Long-Answer");
            obj = this.questionText.getText().toString();
            if (obj.length() > 0) {
                return JsonUtils.put(jSONObject, "text", obj);
            }
            return jSONObject;
        }

        @Override
        public final JSONObject buildPayloadWithFiles() {
            JSONObject jSONObject = new JSONObject();
            String obj = this.answerText.getText().toString();
            jSONObject = JsonUtils.put(jSONObject, "LongAnswer", obj == null || obj.length() == 0 ? "No Answer" : obj);
            jSONObject = JsonUtils.put(jSONObject, "Type", "Long-Answer");
            obj = this.questionText.getText().toString();
            if (obj.length() > 0) {
                jSONObject = JsonUtils.put(jSONObject, "text", obj);
            }
            return DialogUtils.attachFilesToPayload(this.fileHolder, jSONObject, "question-file-link", "question-files[]", "question-secure-files[]", BaseDatabase.getFileLinks(this.existingData), "question-file-delete[]");
        }
    }

    public static class LongAnswerTakeFragment extends QuestionFragment {
        public EditText answerText;

        @Override
        public final int getLayoutResId() {
            return R.layout.fallon_messenger_fragment_qt_long_answer_take;
        }

        @Override
        public final void onViewInflated() {
            this.answerText = (EditText) findView(R.id.EdTxtAnswer);
            super.onViewInflated();
        }

        @Override
        public final void disableInputs() {
            this.answerText.setEnabled(false);
        }

        @Override
        public final void fillAnswers(JSONObject jSONObject) {
            String string = JsonUtils.getString("Answer", jSONObject);
            if (string != null) {
                this.answerText.setText(string);
            }
        }

        @Override
        public final void setupOptions() {
            loadQuestionView();
        }

        @Override
        public final void markAnswers() {
            String string = JsonUtils.getString("LAnswer", this.questionData);
            if (string != null) {
                if (CommonUtils.toPersianDigits(this.answerText.getText().toString()).equals(CommonUtils.toPersianDigits(string))) {
                    this.answerText.setBackgroundResource(R.drawable.shape_square_border_green_background_transparent);
                } else {
                    this.answerText.setBackgroundResource(R.drawable.shape_square_border_red_background_transparent);
                }
            }
        }

        @Override
        public final JSONObject collectAnswer() {
            JSONObject jSONObject = new JSONObject();
            String obj = this.answerText.getText().toString();
            if (obj.length() <= 0) {
                obj = "No Answer";
            }
            return JsonUtils.put(jSONObject, "Answer", obj);
        }
    }

    public static class MultipleChoiceSendFragment extends SendFragment {
        public final int[] answerTextIds = new int[]{R.id.EdtxtSendQAnswerText1, R.id.EdtxtSendQAnswerText2, R.id.EdtxtSendQAnswerText3, R.id.EdtxtSendQAnswerText4, R.id.EdtxtSendQAnswerText5, R.id.EdtxtSendQAnswerText6};
        public final int[] answerFileHolderIds = new int[]{R.id.LinSendQAnswerFileHolder1, R.id.LinSendQAnswerFileHolder2, R.id.LinSendQAnswerFileHolder3, R.id.LinSendQAnswerFileHolder4, R.id.LinSendQAnswerFileHolder5, R.id.LinSendQAnswerFileHolder6};
        public final int[] answerAttachIds = new int[]{R.id.BtnSendQAnswerFile1, R.id.BtnSendQAnswerFile2, R.id.BtnSendQAnswerFile3, R.id.BtnSendQAnswerFile4, R.id.BtnSendQAnswerFile5, R.id.BtnSendQAnswerFile6};
        public final int[] answerSecureAttachIds = new int[]{R.id.BtnSendQAnswerSecureFile1, R.id.BtnSendQAnswerSecureFile2, R.id.BtnSendQAnswerSecureFile3, R.id.BtnSendQAnswerSecureFile4, R.id.BtnSendQAnswerSecureFile5, R.id.BtnSendQAnswerSecureFile6};
        public final int[] optionRadioIds = new int[]{R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4, R.id.radio5, R.id.radio6};

        @Override
        public final int getLayoutResId() {
            return R.layout.fallon_messenger_fragment_qt_multiplechoise_send;
        }

        @Override
        public final void onViewInflated() {
            for (int i = 0; i <= this.optionRadioIds.length - 1; i++) {
                View radioButton = (RadioButton) findView(this.optionRadioIds[i]);
                radioButton.setTag("" + i);
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        RadioButton radioButton = (RadioButton) view;
                        for (int i : MultipleChoiceSendFragment.this.optionRadioIds) {
                            ((RadioButton) MultipleChoiceSendFragment.this.findView(i)).setChecked(false);
                        }
                        radioButton.setChecked(true);
                    }
                });
            }
            for (int i2 = 0; i2 <= this.answerAttachIds.length - 1; i2++) {
                View imageButton = (ImageButton) findView(this.answerAttachIds[i2]);
                imageButton.setTag(Integer.valueOf(this.answerFileHolderIds[i2]));
                if (this.readOnly) {
                    imageButton.setVisibility(View.GONE);
                } else {
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            UriPickerActivity uriPickerActivity = (UriPickerActivity) MultipleChoiceSendFragment.this.getHostActivity();
                            FileCallback fileCallback = new FileCallback();
                            fileCallback.secure = false;
                            fileCallback.holderId = Integer.valueOf(view.getTag().toString()).intValue();
                            uriPickerActivity.resultListener = fileCallback;
                            DialogUtils.createFileDialog(uriPickerActivity, false).create().show();
                        }
                    });
                }
            }
            for (int i = 0; i <= this.answerSecureAttachIds.length - 1; i++) {
                View imageButton2 = (ImageButton) findView(this.answerSecureAttachIds[i]);
                imageButton2.setTag("" + this.answerFileHolderIds[i]);
                if (this.readOnly) {
                    imageButton2.setVisibility(View.GONE);
                } else {
                    imageButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            UriPickerActivity uriPickerActivity = (UriPickerActivity) MultipleChoiceSendFragment.this.getHostActivity();
                            FileCallback fileCallback = new FileCallback();
                            fileCallback.secure = true;
                            fileCallback.holderId = Integer.valueOf(view.getTag().toString()).intValue();
                            uriPickerActivity.resultListener = fileCallback;
                            DialogUtils.createFileDialog(uriPickerActivity, true).create().show();
                        }
                    });
                }
            }
            if (this.existingData != null) {
                int i = JsonUtils.getInt("Answer", this.existingData) - 1;
                if (i >= 0) {
                    ((RadioButton) findView(this.optionRadioIds[i])).setChecked(true);
                }
                for (i = 0; i <= this.answerFileHolderIds.length - 1; i++) {
                    int i2 = i + 1;
                    LinearLayout linearLayout = (LinearLayout) findView(this.answerFileHolderIds[i]);
                    JSONObject jsonObject = JsonUtils.getObject("C" + i2, this.existingData);
                    if (jsonObject != null) {
                        if (jsonObject.has("text")) {
                            ((EditText) findView(this.answerTextIds[i])).setText(BaseDatabase.getTextValue(jsonObject));
                        }
                        JSONObject fileLinks = BaseDatabase.getFileLinks(jsonObject);
                        jsonObject = BaseDatabase.getSecureFileLinks(jsonObject);
                        if (fileLinks != null || jsonObject != null) {
                            addFileViews(linearLayout, fileLinks, jsonObject);
                        } else {
                            linearLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
            super.onViewInflated();
        }

        @Override
        public final JSONObject buildPayloadWithFiles() {
            JSONObject jSONObject = new JSONObject();
            int i = 0;
            for (int i2 = 0; i2 <= this.optionRadioIds.length - 1; i2++) {
                if (((RadioButton) findView(this.optionRadioIds[i2])).isChecked()) {
                    jSONObject = JsonUtils.put(jSONObject, "Answer", i2 + 1);
                }
            }
            if (jSONObject.has("Answer")) {
                while (i <= this.answerFileHolderIds.length - 1) {
                    int i3 = i + 1;
                    JSONObject jSONObject2 = JsonUtils.getObject("C" + i3, this.existingData);
                    EditText editText = (EditText) findView(this.answerTextIds[i]);
                    LinearLayout linearLayout = (LinearLayout) findView(this.answerFileHolderIds[i]);
                    if (editText.getText().toString().length() >= 1) {
                        jSONObject = JsonUtils.put(jSONObject, StringUtils.buildKeyWithSuffix("C", i3, "[text]"), editText.getText().toString());
                    }
                    jSONObject = DialogUtils.attachFilesToPayload(linearLayout, jSONObject, StringUtils.buildKeyWithSuffix("C", i3, "[file_link]"), StringUtils.buildKeyWithSuffix("C", i3, "-files[]"), StringUtils.buildKeyWithSuffix("C", i3, "-secure-files[]"), BaseDatabase.getFileLinks(jSONObject2), StringUtils.buildKeyWithSuffix("C", i3, "-file-delete[]"));
                    i = i3;
                }
                if (jSONObject.length() <= 1) {
                    return null;
                }
                String obj = this.questionText.getText().toString();
                if (obj.length() > 0) {
                    jSONObject = JsonUtils.put(jSONObject, "text", obj);
                }
                return JsonUtils.put(DialogUtils.attachFilesToPayload(this.fileHolder, jSONObject, "question-file-link", "question-files[]", "question-secure-files[]", BaseDatabase.getFileLinks(this.existingData), "question-file-delete[]"), "Type", "MultipleChoise");
            }
            return null;
        }

        @Override
        public final JSONObject buildAnswerPayload() {
            JSONObject jSONObject = new JSONObject();
            for (int i = 0; i <= this.optionRadioIds.length - 1; i++) {
                if (((RadioButton) findView(this.optionRadioIds[i])).isChecked()) {
                    jSONObject = JsonUtils.put(jSONObject, "Answer", i + 1);
                }
            }
            if (!jSONObject.has("Answer")) {
                return null;
            }
            for (int i = 0; i <= this.answerTextIds.length - 1; i++) {
                EditText editText = (EditText) findView(this.answerTextIds[i]);
                if (editText.getText().toString().length() >= 1) {
                    JSONObject option = JsonUtils.put(new JSONObject(), "text", editText.getText().toString());
                    jSONObject = JsonUtils.put(jSONObject, "C" + (i + 1), option);
                }
            }
            if (jSONObject.length() <= 1) {
                return null;
            }
            jSONObject = JsonUtils.put(jSONObject, "Type", "MultipleChoise");
            String obj = this.questionText.getText().toString();
            if (obj.length() > 0) {
                return JsonUtils.put(jSONObject, "text", obj);
            }
            return jSONObject;
        }
    }

    public static class MultipleChoiceTakeFragment extends QuestionFragment {
        public static final int NO_FLAGS = 0;
        public RadioButton radioOption1;
        public RadioButton radioOption2;
        public RadioButton radioOption3;
        public RadioButton radioOption4;
        public RadioButton radioOption5;
        public RadioButton radioOption6;

        @Override
        public final int getLayoutResId() {
            return R.layout.fallon_messenger_fragment_qt_multiplechoise_take;
        }

        @Override
        public final void onViewInflated() {
            this.radioOption1 = (RadioButton) findView(R.id.radio1);
            this.radioOption2 = (RadioButton) findView(R.id.radio2);
            this.radioOption3 = (RadioButton) findView(R.id.radio3);
            this.radioOption4 = (RadioButton) findView(R.id.radio4);
            this.radioOption5 = (RadioButton) findView(R.id.radio5);
            this.radioOption6 = (RadioButton) findView(R.id.radio6);
            this.radioOption1.setOnClickListener(this.optionClickListener);
            this.radioOption2.setOnClickListener(this.optionClickListener);
            this.radioOption3.setOnClickListener(this.optionClickListener);
            this.radioOption4.setOnClickListener(this.optionClickListener);
            this.radioOption5.setOnClickListener(this.optionClickListener);
            this.radioOption6.setOnClickListener(this.optionClickListener);
            super.onViewInflated();
        }

        @Override
        public final void disableInputs() {
            this.radioOption1.setEnabled(false);
            this.radioOption2.setEnabled(false);
            this.radioOption3.setEnabled(false);
            this.radioOption4.setEnabled(false);
            this.radioOption5.setEnabled(false);
            this.radioOption6.setEnabled(false);
        }

        @Override
        public final void fillAnswers(JSONObject jSONObject) {
            String string = JsonUtils.getString("Answer", jSONObject);
            if (string != null) {
                int parseInt = CommonUtils.parseInt(string);
                if (parseInt == 1) {
                    this.radioOption1.setChecked(true);
                }
                if (parseInt == 2) {
                    this.radioOption2.setChecked(true);
                }
                if (parseInt == 3) {
                    this.radioOption3.setChecked(true);
                }
                if (parseInt == 4) {
                    this.radioOption4.setChecked(true);
                }
                if (parseInt == 5) {
                    this.radioOption5.setChecked(true);
                }
                if (parseInt == 6) {
                    this.radioOption6.setChecked(true);
                }
            }
        }

        @Override
        public final void setupOptions() {
            loadQuestionView();
            for (int i = 1; i <= 6; i++) {
                String buildKey = StringUtils.buildKey("C", i);
                JSONObject parseJsonObject;
                if (!this.questionData.has(buildKey)) {
                    parseJsonObject = null;
                } else {
                    String string = JsonUtils.getString(buildKey, this.questionData);
                    parseJsonObject = JsonUtils.parse(string);
                    if (parseJsonObject == null) {
                        parseJsonObject = JsonUtils.put(new JSONObject(), "text", string);
                    }
                }
                if (parseJsonObject == null) {
                    optionHolder(i).setVisibility(View.GONE);
                } else {
                    if (parseJsonObject.length() == 2 && parseJsonObject.has("text") && parseJsonObject.has("file_link")) {
                        View optionHolder = optionHolder(i);
                        String textValue = BaseDatabase.getTextValue(parseJsonObject);
                        String[] collectFileNames = BaseDatabase.collectFileNames(null, parseJsonObject, false, true);
                        if (textValue == null) {
                            textValue = "";
                        }
                        // An option with neither text nor files stays hidden
                        if (textValue.length() == 0 && collectFileNames == null) {
                            optionHolder.setVisibility(View.GONE);
                            continue;
                        }
                    }
                    OptionViewTask optionViewTask = new OptionViewTask();
                    optionViewTask.index = i;
                    optionViewTask.data = parseJsonObject;
                    optionViewTask.execute(new String[]{"Go"});
                }
            }
        }

        @Override
        public final void markAnswers() {
            int i = JsonUtils.getInt("Answer", this.questionData);
            RadioButton[] radioButtonArr = new RadioButton[]{this.radioOption1, this.radioOption2, this.radioOption3, this.radioOption4, this.radioOption5, this.radioOption6};
            for (int i2 = 0; i2 <= 5; i2++) {
                View view;
                int backgroundRes;
                if (radioButtonArr[i2].isChecked() && i != i2 + 1) {
                    view = radioButtonArr[i2];
                    backgroundRes = R.drawable.shape_square_border_red_background_transparent;
                } else if (i == i2 + 1) {
                    view = radioButtonArr[i2];
                    backgroundRes = R.drawable.shape_square_border_green_background_transparent;
                } else {
                    continue;
                }
                view.setBackgroundResource(backgroundRes);
            }
        }

        public final RelativeLayout optionHolder(int i) {
            int i2;
            RelativeLayout relativeLayout = null;
            if (i > 0) {
                if (i < 7) {
                    i2 = R.id.RelQuestionOption1;
                    switch (i) {
                        case 2:
                            i2 = R.id.RelQuestionOption2;
                            break;
                        case 3:
                            i2 = R.id.RelQuestionOption3;
                            break;
                        case 4:
                            i2 = R.id.RelQuestionOption4;
                            break;
                        case 5:
                            i2 = R.id.RelQuestionOption5;
                            break;
                        case 6:
                            i2 = R.id.RelQuestionOption6;
                            break;
                    }
                    relativeLayout = (RelativeLayout) findView(i2);
                }
            }
            return relativeLayout;
        }

        public final View.OnClickListener optionClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int i = 0;
                RadioButton radioButton = (RadioButton) view;
                RadioButton[] radioButtonArr = new RadioButton[]{MultipleChoiceTakeFragment.this.radioOption1, MultipleChoiceTakeFragment.this.radioOption2, MultipleChoiceTakeFragment.this.radioOption3, MultipleChoiceTakeFragment.this.radioOption4, MultipleChoiceTakeFragment.this.radioOption5, MultipleChoiceTakeFragment.this.radioOption6};
                while (i <= 5) {
                    radioButtonArr[i].setChecked(false);
                    i++;
                }
                radioButton.setChecked(true);
            }
        };

        @Override
        public final JSONObject collectAnswer() {
            JSONObject jSONObject = new JSONObject();
            String string = JsonUtils.getString("Answer", this.questionData);
            int answer = JsonUtils.getInt("Answer", this.questionData);
            if (answer != -1 && string != null) {
                answer = Integer.valueOf(string);
            }
            if ((answer == 1 && this.radioOption1.isChecked()) || (answer == 2 && this.radioOption2.isChecked()) || (answer == 3 && this.radioOption3.isChecked()) || (answer == 4 && this.radioOption4.isChecked()) || (answer == 5 && this.radioOption5.isChecked()) || (answer == 6 && this.radioOption6.isChecked())) {
                jSONObject = JsonUtils.put(jSONObject, "correct", Boolean.TRUE);
            }
            String selected;
            if (this.radioOption1.isChecked()) {
                selected = "1";
            } else if (this.radioOption2.isChecked()) {
                selected = "2";
            } else if (this.radioOption3.isChecked()) {
                selected = "3";
            } else if (this.radioOption4.isChecked()) {
                selected = "4";
            } else if (this.radioOption5.isChecked()) {
                selected = "5";
            } else if (this.radioOption6.isChecked()) {
                selected = "6";
            } else {
                selected = null;
            }
            if (selected == null) {
                return null;
            }
            return JsonUtils.put(jSONObject, "Answer", selected);
        }

        public final class OptionViewTask extends AsyncTask<String, Void, View> {
            public int index;
            public JSONObject data;

            @Override
            public final View doInBackground(String[] strArr) {
                try {
                    return new PostView(MultipleChoiceTakeFragment.this.getHostActivity(), this.data);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public final void onPostExecute(View view) {
                RelativeLayout answerHolder = null;
                if (this.index > 0 && this.index < 7) {
                    int id = R.id.RelQuestionAnswerHolder1;
                    switch (this.index) {
                        case 2:
                            id = R.id.RelQuestionAnswerHolder2;
                            break;
                        case 3:
                            id = R.id.RelQuestionAnswerHolder3;
                            break;
                        case 4:
                            id = R.id.RelQuestionAnswerHolder4;
                            break;
                        case 5:
                            id = R.id.RelQuestionAnswerHolder5;
                            break;
                        case 6:
                            id = R.id.RelQuestionAnswerHolder6;
                            break;
                    }
                    answerHolder = (RelativeLayout) MultipleChoiceTakeFragment.this.findView(id);
                }
                answerHolder.addView(view);
            }
        }
    }

    public static class NoAnswerFragment extends QuestionFragment {
        @Override
        public final int getLayoutResId() {
            return 0;
        }

        // Without a layout an empty view stands in, so the exam can move past this question.
        @Override
        public final View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
            this.contentView = new FrameLayout(inflater.getContext());
            return this.contentView;
        }

        @Override
        public final void disableInputs() {
        }

        @Override
        public final void fillAnswers(JSONObject jSONObject) {
        }

        @Override
        public final void setupOptions() {
        }

        @Override
        public final void markAnswers() {
        }

        @Override
        public final JSONObject collectAnswer() {
            return null;
        }
    }

    public static class ShortAnswerSendFragment extends SendFragment {
        public final int[] answerTextIds = new int[]{R.id.EdtxtSendQShortAnswer1, R.id.EdtxtSendQShortAnswer2, R.id.EdtxtSendQShortAnswer3};
        public final int[] addAnswerButtonIds = new int[]{R.id.BtnSendQShortAddAnswer1, R.id.BtnSendQShortAddAnswer2, R.id.BtnSendQShortAddAnswer3};
        public final int[] removeAnswerButtonIds = new int[]{R.id.BtnSendQShortRemoveAnswer1, R.id.BtnSendQShortRemoveAnswer2, R.id.BtnSendQShortRemoveAnswer3};
        public final int[] editAnswerButtonIds = new int[]{R.id.BtnSendQShortEditAnswer1, R.id.BtnSendQShortEditAnswer2, R.id.BtnSendQShortEditAnswer3};
        public final int[] answerSpinnerIds = new int[]{R.id.SpnrSendQShortAnswer1, R.id.SpnrSendQShortAnswer2, R.id.SpnrSendQShortAnswer3};
        public int selectedAnswerIndex = -1;

        @Override
        public final int getLayoutResId() {
            return R.layout.fallon_messenger_fragment_qt_short_answer_send;
        }

        @Override
        public final void onViewInflated() {
            int i = 0;
            while (true) {
                if (i > this.addAnswerButtonIds.length - 1) {
                    break;
                }
                View button = (Button) findView(this.addAnswerButtonIds[i]);
                View button2 = (Button) findView(this.editAnswerButtonIds[i]);
                View button3 = (Button) findView(this.removeAnswerButtonIds[i]);
                button2.setEnabled(false);
                button3.setEnabled(false);
                int i3 = 1;
                if (i == 0) {
                    i3 = 0;
                }
                if (i3 != 0) {
                    button.setEnabled(false);
                }
                button.setTag(i + "");
                button2.setTag(i + "");
                button3.setTag(i + "");
                ((Spinner) findView(this.answerSpinnerIds[i])).setAdapter(DialogUtils.createSpinnerAdapter(getHostActivity()));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        int intValue = Integer.valueOf((String) view.getTag()).intValue();
                        EditText editText = (EditText) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.answerTextIds[intValue]);
                        Spinner spinner = (Spinner) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.answerSpinnerIds[intValue]);
                        if (editText.getText().toString().length() >= 1) {
                            ArrayAdapter<String> createStringAdapter = DialogUtils.createSpinnerAdapter(ShortAnswerSendFragment.this.getHostActivity());
                            Adapter adapter = spinner.getAdapter();
                            if (adapter != null) {
                                int i = 0;
                                while (i <= adapter.getCount() - 1) {
                                    createStringAdapter.add(((ShortAnswerSendFragment.this.selectedAnswerIndex >= 0 && i == ShortAnswerSendFragment.this.selectedAnswerIndex) ? editText.getText() : adapter.getItem(i)).toString());
                                    i++;
                                }
                            }
                            if (ShortAnswerSendFragment.this.selectedAnswerIndex < 0) {
                                createStringAdapter.add(editText.getText().toString());
                            }
                            spinner.setAdapter(createStringAdapter);
                            if (ShortAnswerSendFragment.this.selectedAnswerIndex >= 0) {
                                spinner.setSelection(ShortAnswerSendFragment.this.selectedAnswerIndex);
                                ShortAnswerSendFragment.this.selectedAnswerIndex = -1;
                            } else {
                                spinner.setSelection(spinner.getCount() - 1);
                            }
                            editText.setText("");
                        }
                        if (spinner.getCount() < 1) {
                            ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.editAnswerButtonIds[intValue])).setEnabled(false);
                            ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.removeAnswerButtonIds[intValue])).setEnabled(false);
                            int i2 = intValue + 1;
                            while (i2 <= ShortAnswerSendFragment.this.addAnswerButtonIds.length - 1) {
                                ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.addAnswerButtonIds[i2])).setEnabled(false);
                                ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.editAnswerButtonIds[i2])).setEnabled(false);
                                ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.removeAnswerButtonIds[i2])).setEnabled(false);
                                i2++;
                            }
                            return;
                        }
                        ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.editAnswerButtonIds[intValue])).setEnabled(true);
                        ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.removeAnswerButtonIds[intValue])).setEnabled(true);
                        int i3 = intValue + 1;
                        if (i3 <= ShortAnswerSendFragment.this.addAnswerButtonIds.length - 1) {
                            ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.addAnswerButtonIds[i3])).setEnabled(true);
                        }
                    }
                });
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        int intValue = Integer.valueOf((String) view.getTag()).intValue();
                        EditText editText = (EditText) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.answerTextIds[intValue]);
                        Spinner spinner = (Spinner) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.answerSpinnerIds[intValue]);
                        Object selectedItem = spinner.getSelectedItem();
                        if (selectedItem == null) {
                            view.setEnabled(false);
                            return;
                        }
                        editText.setText(selectedItem.toString());
                        ShortAnswerSendFragment.this.selectedAnswerIndex = spinner.getSelectedItemPosition();
                        if (spinner.getCount() < 1) {
                            ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.editAnswerButtonIds[intValue])).setEnabled(false);
                            ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.removeAnswerButtonIds[intValue])).setEnabled(false);
                            int i = intValue + 1;
                            while (i <= ShortAnswerSendFragment.this.addAnswerButtonIds.length - 1) {
                                ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.addAnswerButtonIds[i])).setEnabled(false);
                                ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.editAnswerButtonIds[i])).setEnabled(false);
                                ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.removeAnswerButtonIds[i])).setEnabled(false);
                                i++;
                            }
                            return;
                        }
                        ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.editAnswerButtonIds[intValue])).setEnabled(true);
                        ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.removeAnswerButtonIds[intValue])).setEnabled(true);
                        int i2 = intValue + 1;
                        if (i2 <= ShortAnswerSendFragment.this.addAnswerButtonIds.length - 1) {
                            ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.addAnswerButtonIds[i2])).setEnabled(true);
                        }
                    }
                });
                button3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        int intValue = Integer.valueOf((String) view.getTag()).intValue();
                        Spinner spinner = (Spinner) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.answerSpinnerIds[intValue]);
                        if (spinner.getSelectedItem() == null) {
                            view.setEnabled(false);
                            return;
                        }
                        ArrayAdapter<String> createStringAdapter = DialogUtils.createSpinnerAdapter(ShortAnswerSendFragment.this.getHostActivity());
                        Adapter adapter = spinner.getAdapter();
                        if (adapter != null) {
                            for (int i = 0; i <= adapter.getCount() - 1; i++) {
                                if (i != spinner.getSelectedItemPosition()) {
                                    createStringAdapter.add(adapter.getItem(i).toString());
                                }
                            }
                        }
                        spinner.setAdapter(createStringAdapter);
                        if (spinner.getCount() < 1) {
                            ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.editAnswerButtonIds[intValue])).setEnabled(false);
                            ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.removeAnswerButtonIds[intValue])).setEnabled(false);
                            int i2 = intValue + 1;
                            while (i2 <= ShortAnswerSendFragment.this.addAnswerButtonIds.length - 1) {
                                ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.addAnswerButtonIds[i2])).setEnabled(false);
                                ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.editAnswerButtonIds[i2])).setEnabled(false);
                                ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.removeAnswerButtonIds[i2])).setEnabled(false);
                                i2++;
                            }
                            return;
                        }
                        ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.editAnswerButtonIds[intValue])).setEnabled(true);
                        ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.removeAnswerButtonIds[intValue])).setEnabled(true);
                        int i3 = intValue + 1;
                        if (i3 <= ShortAnswerSendFragment.this.addAnswerButtonIds.length - 1) {
                            ((Button) ShortAnswerSendFragment.this.findView(ShortAnswerSendFragment.this.addAnswerButtonIds[i3])).setEnabled(true);
                        }
                    }
                });
                i++;
            }
            if (this.existingData != null) {
                int i2;
                for (i = 0; i <= this.answerSpinnerIds.length - 1; i = i2) {
                    i2 = i + 1;
                    JSONArray jSONArray = JsonUtils.getArray("SA" + i2, this.existingData);
                    if (jSONArray == null) {
                        break;
                    }
                    Spinner spinner = (Spinner) findView(this.answerSpinnerIds[i]);
                    ArrayAdapter<String> createStringAdapter = DialogUtils.createSpinnerAdapter(getHostActivity());
                    for (int i3 = 0; i3 <= jSONArray.length() - 1; i3++) {
                        String stringAt = JsonUtils.getStringAt(jSONArray, i3);
                        if (stringAt != null) {
                            createStringAdapter.add(stringAt);
                        }
                    }
                    if (createStringAdapter.getCount() != 0) {
                        spinner.setAdapter(createStringAdapter);
                        ((Button) findView(this.addAnswerButtonIds[i])).setEnabled(true);
                        ((Button) findView(this.editAnswerButtonIds[i])).setEnabled(true);
                        ((Button) findView(this.removeAnswerButtonIds[i])).setEnabled(true);
                        if (i2 <= this.answerSpinnerIds.length - 1) {
                            ((Button) findView(this.addAnswerButtonIds[i2])).setEnabled(true);
                        }
                    }
                }
            }
            super.onViewInflated();
        }

        @Override
        public final JSONObject buildAnswerPayload() {
            JSONObject jSONObject = new JSONObject();
            int i = 0;
            while (i <= this.answerSpinnerIds.length - 1) {
                int i2 = i + 1;
                Spinner spinner = (Spinner) findView(this.answerSpinnerIds[i]);
                if (spinner.getCount() != 0) {
                    JSONArray jSONArray = new JSONArray();
                    for (i = 0; i <= spinner.getCount() - 1; i++) {
                        jSONArray.put(spinner.getItemAtPosition(i).toString());
                    }
                    jSONObject = JsonUtils.put(jSONObject, "SA" + i2, jSONArray);
                }
                i = i2;
            }
            if (jSONObject.length() == 0) {
                return null;
            }
            jSONObject = JsonUtils.put(jSONObject, "Type", "Short-Answer");
            String obj = this.questionText.getText().toString();
            if (obj.length() > 0) {
                return JsonUtils.put(jSONObject, "text", obj);
            }
            return jSONObject;
        }

        @Override
        public final JSONObject buildPayloadWithFiles() {
            JSONObject jSONObject = new JSONObject();
            int i = 0;
            while (i <= this.answerSpinnerIds.length - 1) {
                int i2 = i + 1;
                Spinner spinner = (Spinner) findView(this.answerSpinnerIds[i]);
                if (spinner.getCount() != 0) {
                    JSONObject jSONObject2 = new JSONObject();
                    for (i = 0; i <= spinner.getCount() - 1; i++) {
                        String obj = spinner.getItemAtPosition(i).toString();
                        jSONObject2 = JsonUtils.put(jSONObject2, obj, obj);
                    }
                    jSONObject = JsonUtils.put(jSONObject, "SA" + i2 + "[]", jSONObject2);
                }
                i = i2;
            }
            if (jSONObject.length() == 0) {
                return null;
            }
            jSONObject = JsonUtils.put(jSONObject, "Type", "Short-Answer");
            String obj2 = this.questionText.getText().toString();
            if (obj2.length() > 0) {
                jSONObject = JsonUtils.put(jSONObject, "text", obj2);
            }
            return DialogUtils.attachFilesToPayload(this.fileHolder, jSONObject, "question-file-link", "question-files[]", "question-secure-files[]", BaseDatabase.getFileLinks(this.existingData), "question-file-delete[]");
        }
    }

    public static class ShortAnswerTakeFragment extends QuestionFragment {
        public EditText answerText1;
        public EditText answerText2;
        public EditText answerText3;
        public TextView answerText1_;
        public TextView answerText2_;
        public TextView answerText3_;

        @Override
        public final int getLayoutResId() {
            return R.layout.fallon_messenger_fragment_qt_short_answer_take;
        }

        @Override
        public final void onViewInflated() {
            this.answerText1 = (EditText) findView(R.id.editText1);
            this.answerText2 = (EditText) findView(R.id.editText2);
            this.answerText3 = (EditText) findView(R.id.editText3);
            this.answerText1_ = (TextView) findView(R.id.textview_1);
            this.answerText2_ = (TextView) findView(R.id.textview_2);
            this.answerText3_ = (TextView) findView(R.id.textview_3);
            super.onViewInflated();
        }

        @Override
        public final void disableInputs() {
            this.answerText1.setEnabled(false);
            this.answerText2.setEnabled(false);
            this.answerText3.setEnabled(false);
        }

        @Override
        public final void fillAnswers(JSONObject jSONObject) {
            if (jSONObject.has("Answer")) {
                jSONObject = JsonUtils.getObject("Answer", jSONObject);
            }
            JSONObject flat = new JSONObject();
            for (int n = 1; n <= 6; n++) flat = JsonUtils.put(flat, "Answer" + n, JsonUtils.getString("Answer[Answer" + n + "]", jSONObject));
            if (flat.length() > 0) jSONObject = flat;
            if (jSONObject.has("Answer1")) {
                this.answerText1.setText(JsonUtils.getString("Answer1", jSONObject));
            }
            if (jSONObject.has("Answer2")) {
                this.answerText2.setText(JsonUtils.getString("Answer2", jSONObject));
            }
            if (jSONObject.has("Answer3")) {
                this.answerText3.setText(JsonUtils.getString("Answer3", jSONObject));
            }
        }

        @Override
        public final void setupOptions() {
            int i = 1;
            loadQuestionView();
            try {
                EditText[] editTextArr = new EditText[]{this.answerText1, this.answerText2, this.answerText3};
                TextView[] textViewArr = new TextView[]{this.answerText1_, this.answerText2_, this.answerText3_};
                int i2 = 0;
                while (i2 <= 2) {
                    JSONArray jSONArray;
                    if (this.questionData.has("SA" + i)) {
                        editTextArr[i2].setVisibility(View.VISIBLE);
                        jSONArray = this.questionData.getJSONArray("SA" + i);
                        textViewArr[i2].setText(jSONArray.getString(0));
                    } else {
                        editTextArr[i2].setVisibility(View.GONE);
                        textViewArr[i2].setText("");
                    }
                    i++;
                    i2++;
                }
            } catch (Exception e) {
            }
        }

        @Override
        public final void markAnswers() {
            EditText[] editTextArr = new EditText[]{this.answerText1, this.answerText2, this.answerText3};
            TextView[] textViewArr = new TextView[]{this.answerText1_, this.answerText2_, this.answerText3_};
            int i = 0;
            int i2 = 1;
            while (i <= 2) {
                if (this.questionData.has("SA" + i2)) {
                    textViewArr[i].setVisibility(View.VISIBLE);
                    JSONArray jSONArray = JsonUtils.getArray("SA" + i2, this.questionData);
                    String trim = editTextArr[i].getText().toString().trim();
                    int i3 = 0;
                    if (jSONArray != null) {
                        for (int i4 = 0; i4 <= jSONArray.length() - 1; i4++) {
                            String stringAt = JsonUtils.getStringAt(jSONArray, i4);
                            if (stringAt != null && CommonUtils.toPersianDigits(trim).equals(CommonUtils.toPersianDigits(stringAt.trim()))) {
                                i3 = 1;
                                break;
                            }
                        }
                    }
                    View view;
                    int backgroundRes;
                    if (i3 != 0) {
                        view = editTextArr[i];
                        backgroundRes = R.drawable.shape_square_border_green_background_transparent;
                    } else {
                        view = editTextArr[i];
                        backgroundRes = R.drawable.shape_square_border_red_background_transparent;
                    }
                    view.setBackgroundResource(backgroundRes);
                }
                i2++;
                i++;
            }
        }

        @Override
        public final JSONObject collectAnswer() {
            JSONObject jSONObject = new JSONObject();
            int i = this.answerText3.getVisibility() == View.VISIBLE ? 3 : this.answerText2.getVisibility() == View.VISIBLE ? 2 : 1;
            EditText[] editTextArr = new EditText[]{this.answerText1, this.answerText2, this.answerText3};
            int i2 = 0;
            boolean correct = false;
            // Checks the visible fields in order and stops at the first wrong one
            while (i2 <= 2) {
                if (editTextArr[i2].getVisibility() != View.VISIBLE) {
                    i2++;
                    continue;
                }
                int i3 = i2 + 1;
                JSONArray jSONArray = JsonUtils.getArray("SA" + i3, this.questionData);
                String persianDigits = CommonUtils.toPersianDigits(editTextArr[i2].getText().toString());
                boolean matched = false;
                for (int i4 = 0; i4 <= jSONArray.length() - 1; i4++) {
                    String stringAt = JsonUtils.getStringAt(jSONArray, i4);
                    if (stringAt != null && persianDigits.equals(CommonUtils.toPersianDigits(stringAt))) {
                        matched = true;
                        break;
                    }
                }
                if (i == i3 || !matched || i2 == 5) {
                    correct = matched;
                    break;
                }
                i2 = i3;
            }
            if (correct) {
                jSONObject = JsonUtils.put(jSONObject, "correct", Boolean.TRUE);
            }
            if (this.answerText1.getVisibility() == View.VISIBLE) {
                jSONObject = JsonUtils.put(jSONObject, "Answer[Answer1]", this.answerText1.getText().toString());
            }
            if (this.answerText2.getVisibility() == View.VISIBLE) {
                jSONObject = JsonUtils.put(jSONObject, "Answer[Answer2]", this.answerText2.getText().toString());
            }
            if (this.answerText3.getVisibility() == View.VISIBLE) {
                jSONObject = JsonUtils.put(jSONObject, "Answer[Answer3]", this.answerText3.getText().toString());
            }
            if ((jSONObject.has("correct") && jSONObject.length() < 2) || (!jSONObject.has("correct") && jSONObject.length() < 1)) {
                jSONObject = null;
            }
            return jSONObject;
        }
    }

    public static class ConnectingSendFragment extends SendFragment {
        public final int[] textIds = new int[]{R.id.EdtxtSendQItem1, R.id.EdtxtSendQItem2, R.id.EdtxtSendQItem3, R.id.EdtxtSendQItem4, R.id.EdtxtSendQItem5, R.id.EdtxtSendQItem6};
        public final int[] fileHolderIds = new int[]{R.id.LinSendQItemFileHolder1, R.id.LinSendQItemFileHolder2, R.id.LinSendQItemFileHolder3, R.id.LinSendQItemFileHolder4, R.id.LinSendQItemFileHolder5, R.id.LinSendQItemFileHolder6};
        public final int[] fileButtonIds = new int[]{R.id.BtnSendQItemFile1, R.id.BtnSendQItemFile2, R.id.BtnSendQItemFile3, R.id.BtnSendQItemFile4, R.id.BtnSendQItemFile5, R.id.BtnSendQItemFile6};
        public final int[] secureFileButtonIds = new int[]{R.id.BtnSendQItemSecureFile1, R.id.BtnSendQItemSecureFile2, R.id.BtnSendQItemSecureFile3, R.id.BtnSendQItemSecureFile4, R.id.BtnSendQItemSecureFile5, R.id.BtnSendQItemSecureFile6};
        public final int[] itemTextIds = new int[]{R.id.EdtxtSendQItem1pare, R.id.EdtxtSendQItem2pare, R.id.EdtxtSendQItem3pare, R.id.EdtxtSendQItem4pare, R.id.EdtxtSendQItem5pare, R.id.EdtxtSendQItem6pare};
        public final int[] itemFileHolderIds = new int[]{R.id.LinSendQItemFileHolder1pare, R.id.LinSendQItemFileHolder2pare, R.id.LinSendQItemFileHolder3pare, R.id.LinSendQItemFileHolder4pare, R.id.LinSendQItemFileHolder5pare, R.id.LinSendQItemFileHolder6pare};
        public final int[] itemButtonIds = new int[]{R.id.BtnSendQItemFile1pare, R.id.BtnSendQItemFile2pare, R.id.BtnSendQItemFile3pare, R.id.BtnSendQItemFile4pare, R.id.BtnSendQItemFile5pare, R.id.BtnSendQItemFile6pare};
        public final int[] itemSecureButtonIds = new int[]{R.id.BtnSendQItemSecureFile1pare, R.id.BtnSendQItemSecureFile2pare, R.id.BtnSendQItemSecureFile3pare, R.id.BtnSendQItemSecureFile4pare, R.id.BtnSendQItemSecureFile5pare, R.id.BtnSendQItemSecureFile6pare};

        @Override
        public final int getLayoutResId() {
            return R.layout.fallon_messenger_fragment_qt_connecting_send;
        }

        @Override
        public final void onViewInflated() {
            for (int i = 0; i <= this.fileButtonIds.length - 1; i++) {
                View imageButton = (ImageButton) findView(this.fileButtonIds[i]);
                imageButton.setTag(Integer.valueOf(this.fileHolderIds[i]));
                if (this.readOnly) {
                    imageButton.setVisibility(View.GONE);
                } else {
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            UriPickerActivity uriPickerActivity = (UriPickerActivity) ConnectingSendFragment.this.getHostActivity();
                            FileCallback fileCallback = new FileCallback();
                            fileCallback.secure = false;
                            fileCallback.holderId = Integer.valueOf(view.getTag().toString()).intValue();
                            uriPickerActivity.resultListener = fileCallback;
                            DialogUtils.createFileDialog(uriPickerActivity, false).create().show();
                        }
                    });
                }
            }
            for (int i2 = 0; i2 <= this.secureFileButtonIds.length - 1; i2++) {
                View imageButton2 = (ImageButton) findView(this.secureFileButtonIds[i2]);
                imageButton2.setTag(this.fileHolderIds[i2] + "");
                if (this.readOnly) {
                    imageButton2.setVisibility(View.GONE);
                } else {
                    imageButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            UriPickerActivity uriPickerActivity = (UriPickerActivity) ConnectingSendFragment.this.getHostActivity();
                            FileCallback fileCallback = new FileCallback();
                            fileCallback.secure = true;
                            fileCallback.holderId = Integer.valueOf(view.getTag().toString()).intValue();
                            uriPickerActivity.resultListener = fileCallback;
                            DialogUtils.createFileDialog(uriPickerActivity, true).create().show();
                        }
                    });
                }
            }
            if (this.existingData != null) {
                for (int i3 = 0; i3 <= this.fileHolderIds.length - 1; i3++) {
                    int i4 = i3 + 1;
                    LinearLayout linearLayout = (LinearLayout) findView(this.fileHolderIds[i3]);
                    JSONObject jsonObject = JsonUtils.getObject("C" + i4, this.existingData);
                    if (jsonObject != null) {
                        if (jsonObject.has("text")) {
                            ((EditText) findView(this.textIds[i3])).setText(BaseDatabase.getTextValue(jsonObject));
                        }
                        JSONObject fileLinks = BaseDatabase.getFileLinks(jsonObject);
                        jsonObject = BaseDatabase.getSecureFileLinks(jsonObject);
                        if (fileLinks != null || jsonObject != null) {
                            addFileViews(linearLayout, fileLinks, jsonObject);
                        } else {
                            linearLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
            for (int i5 = 0; i5 <= this.itemButtonIds.length - 1; i5++) {
                View imageButton3 = (ImageButton) findView(this.itemButtonIds[i5]);
                imageButton3.setTag(Integer.valueOf(this.itemFileHolderIds[i5]));
                if (this.readOnly) {
                    imageButton3.setVisibility(View.GONE);
                } else {
                    imageButton3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            UriPickerActivity uriPickerActivity = (UriPickerActivity) ConnectingSendFragment.this.getHostActivity();
                            FileCallback fileCallback = new FileCallback();
                            fileCallback.secure = false;
                            fileCallback.holderId = Integer.valueOf(view.getTag().toString()).intValue();
                            uriPickerActivity.resultListener = fileCallback;
                            DialogUtils.createFileDialog(uriPickerActivity, false).create().show();
                        }
                    });
                }
            }
            for (int i6 = 0; i6 <= this.itemSecureButtonIds.length - 1; i6++) {
                View imageButton4 = (ImageButton) findView(this.itemSecureButtonIds[i6]);
                imageButton4.setTag(this.itemFileHolderIds[i6] + "");
                if (this.readOnly) {
                    imageButton4.setVisibility(View.GONE);
                } else {
                    imageButton4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            UriPickerActivity uriPickerActivity = (UriPickerActivity) ConnectingSendFragment.this.getHostActivity();
                            FileCallback fileCallback = new FileCallback();
                            fileCallback.secure = true;
                            fileCallback.holderId = Integer.valueOf(view.getTag().toString()).intValue();
                            uriPickerActivity.resultListener = fileCallback;
                            DialogUtils.createFileDialog(uriPickerActivity, true).create().show();
                        }
                    });
                }
            }
            if (this.existingData != null) {
                for (int i7 = 0; i7 <= this.itemFileHolderIds.length - 1; i7++) {
                    int i8 = i7 + 1;
                    LinearLayout linearLayout2 = (LinearLayout) findView(this.itemFileHolderIds[i7]);
                    JSONObject jsonObject2 = JsonUtils.getObject("J" + i8, this.existingData);
                    if (jsonObject2 != null) {
                        if (jsonObject2.has("text")) {
                            ((EditText) findView(this.itemTextIds[i7])).setText(BaseDatabase.getTextValue(jsonObject2));
                        }
                        JSONObject fileLinks2 = BaseDatabase.getFileLinks(jsonObject2);
                        jsonObject2 = BaseDatabase.getSecureFileLinks(jsonObject2);
                        if (fileLinks2 != null || jsonObject2 != null) {
                            addFileViews(linearLayout2, fileLinks2, jsonObject2);
                        } else {
                            linearLayout2.setVisibility(View.GONE);
                        }
                    }
                }
            }
            super.onViewInflated();
        }

        @Override
        public final JSONObject buildPayloadWithFiles() {
            JSONObject jSONObject = new JSONObject();
            int i = 0;
            for (int i2 = 0; i2 <= this.textIds.length - 1; i2++) {
                int i3 = i2 + 1;
                JSONObject jsonObject = JsonUtils.getObject("C" + i3, this.existingData);
                EditText editText = (EditText) findView(this.textIds[i2]);
                LinearLayout linearLayout = (LinearLayout) findView(this.fileHolderIds[i2]);
                if (editText.getText().toString().length() >= 1) {
                    jSONObject = JsonUtils.put(jSONObject, StringUtils.buildKeyWithSuffix("C", i3, "[text]"), editText.getText().toString());
                }
                jSONObject = DialogUtils.attachFilesToPayload(linearLayout, jSONObject, StringUtils.buildKeyWithSuffix("C", i3, "[file_link]"), StringUtils.buildKeyWithSuffix("C", i3, "-files[]"), StringUtils.buildKeyWithSuffix("C", i3, "-secure-files[]"), BaseDatabase.getFileLinks(jsonObject), StringUtils.buildKeyWithSuffix("C", i3, "-file-delete[]"));
            }
            while (i <= this.itemTextIds.length - 1) {
                int i4 = i + 1;
                JSONObject jsonObject2 = JsonUtils.getObject("J" + i4, this.existingData);
                EditText editText2 = (EditText) findView(this.itemTextIds[i]);
                LinearLayout linearLayout2 = (LinearLayout) findView(this.itemFileHolderIds[i]);
                if (editText2.getText().toString().length() >= 1) {
                    jSONObject = JsonUtils.put(jSONObject, StringUtils.buildKeyWithSuffix("J", i4, "[text]"), editText2.getText().toString());
                }
                jSONObject = DialogUtils.attachFilesToPayload(linearLayout2, jSONObject, StringUtils.buildKeyWithSuffix("J", i4, "[file_link]"), StringUtils.buildKeyWithSuffix("J", i4, "-files[]"), StringUtils.buildKeyWithSuffix("J", i4, "-secure-files[]"), BaseDatabase.getFileLinks(jsonObject2), StringUtils.buildKeyWithSuffix("J", i4, "-file-delete[]"));
                i = i4;
            }
            if (jSONObject.length() <= 1) {
                return null;
            }
            String obj = this.questionText.getText().toString();
            if (obj.length() > 0) {
                jSONObject = JsonUtils.put(jSONObject, "text", obj);
            }
            return JsonUtils.put(DialogUtils.attachFilesToPayload(this.fileHolder, jSONObject, "question-file-link", "question-files[]", "question-secure-files[]", BaseDatabase.getFileLinks(this.existingData), "question-file-delete[]"), "Type", "Connecting");
        }

        @Override
        public final JSONObject buildAnswerPayload() {
            JSONObject jSONObject = new JSONObject();
            for (int i = 0; i <= this.textIds.length - 1; i++) {
                EditText editText = (EditText) findView(this.textIds[i]);
                if (editText.getText().toString().length() >= 1) {
                    jSONObject = JsonUtils.put(jSONObject, "C" + (i + 1), JsonUtils.createObject(editText.getText().toString(), "text"));
                }
            }
            for (int i = 0; i <= this.itemTextIds.length - 1; i++) {
                EditText editText = (EditText) findView(this.itemTextIds[i]);
                if (editText.getText().toString().length() >= 1) {
                    jSONObject = JsonUtils.put(jSONObject, "J" + (i + 1), JsonUtils.createObject(editText.getText().toString(), "text"));
                }
            }
            if (jSONObject.length() <= 1) {
                return null;
            }
            String obj = this.questionText.getText().toString();
            if (obj.length() > 0) {
                jSONObject = JsonUtils.put(jSONObject, "text", obj);
            }
            return JsonUtils.put(jSONObject, "Type", "Connecting");
        }
    }
}
