package app.dialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.core.BaseDatabase;
import app.core.SyncController;
import app.core2.BaseApp;
import app.data.DialogUtils;
import app.data.RequestTask;
import app.json.JsonUtils;
import app.question.QuestionTypeLabels;

import ir.apgol.charpayeriazi.R;

import messenger.ui.PostEditorBase;

import org.json.JSONObject;

/**
 * The question editor: the questions written so far (questions, by key) as a list, a type spinner
 * and the type's SendFragment in editorContainer. A tap on a listed question offers select, edit
 * and remove (ItemDialogListener). Saving posts the question; AnswerCallback stores the reply.
 * It is the Question tab of the post editor: a lesson sent from it carries the editor's question.
 */
public class BaseFragment extends PostEditorBase
{
    public static JSONObject questions;

    public View editorContainer;
    public Spinner typeSpinner;
    public LinearLayout itemHolder;
    public Button sendButton, cancelButton;
    public String editingKey, selectedKey;
    public QuestionTypeLabels.SendFragment editor;

    @Override
    public int getLayoutResId()
    {
        return R.layout.fallon_messenger_fragment_question_editor;
    }

    @Override
    public void onViewInflated()
    {
        itemHolder = (LinearLayout) findView(R.id.LinQuestionItems);
        editorContainer = findView(R.id.FrmQuestionEditor);
        typeSpinner = (Spinner) findView(R.id.SpnrQuestionType);
        sendButton = (Button) findView(R.id.BtnQuestionSend);
        cancelButton = (Button) findView(R.id.BtnQuestionCancel);

        final String[] types = BaseApp.getAppResources().getStringArray(R.array.question_types);
        String[] labels = new String[types.length];
        for (int i = 0; i < types.length; i++)
            labels[i] = QuestionTypeLabels.getQuestionTypeLabel(types[i]);
        typeSpinner.setAdapter(new ArrayAdapter<String>(getHostActivity(), android.R.layout.simple_spinner_item, labels));
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                applyType(types[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {}
        });

        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendQuestion();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder d = DialogUtils.createDialogBuilder(getHostActivity());
                d.setMessage(R.string.str_question_discard_ask);
                d.setPositiveButton(R.string.str_yes, new DismissListener(BaseFragment.this));
                d.setNegativeButton(R.string.str_no, null);
                d.create().show();
            }
        });
        refreshQuestions(null);
    }

    /** The editor has no poster to wire. */
    @Override
    public void bindView()
    {}

    /** The shown editor's question under q; null (nothing sent) without a question. */
    @Override
    public JSONObject toJson()
    {
        JSONObject question = editor == null ? null : editor.buildAnswerPayload();
        return question == null ? null : JsonUtils.put(new JSONObject(), bracketKey("q"), question.toString());
    }

    /** Rebuilds the list from questions and clears the editor (a is not read: callers pass null). */
    public void refreshQuestions(JSONObject a)
    {
        itemHolder.removeAllViews();
        String[] keys = JsonUtils.keys(questions);
        if (keys != null)
            for (String key : keys)
            {
                JSONObject item = JsonUtils.getObject(key, questions);
                final TextView row = new TextView(getHostActivity());
                String text = BaseDatabase.getTextValue(item);
                row.setText(QuestionTypeLabels.getQuestionTypeLabel(JsonUtils.getString("Type", item)) + ": " + (text == null ? "" : text));
                final String rowKey = key;
                row.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        DialogUtils.createChoiceBuilder(getHostActivity(),
                                BaseApp.getAppResources().getStringArray(R.array.str_array_question_item_actions),
                                new ItemDialogListener(BaseFragment.this, rowKey, row)).create().show();
                    }
                });
                itemHolder.addView(row);
            }
        editingKey = null;
        if (editor != null)
        {
            getChildFragmentManager().beginTransaction().remove(editor).commit();
            editor = null;
        }
    }

    /** Shows the editor of type in editorContainer, filled with the edited question if any. */
    public void applyType(String type)
    {
        QuestionTypeLabels.SendFragment fragment;
        if ("Correct-Wrong".equals(type))
            fragment = new QuestionTypeLabels.CorrectWrongSendFragment();
        else if ("MultipleChoise".equals(type))
            fragment = new QuestionTypeLabels.MultipleChoiceSendFragment();
        else if ("Filling".equals(type))
            fragment = new QuestionTypeLabels.FillingSendFragment();
        else if ("Short-Answer".equals(type))
            fragment = new QuestionTypeLabels.ShortAnswerSendFragment();
        else if ("Long-Answer".equals(type))
            fragment = new QuestionTypeLabels.LongAnswerSendFragment();
        else
            fragment = new QuestionTypeLabels.ConnectingSendFragment();
        if (editingKey != null)
            fragment.existingData = JsonUtils.getObject(editingKey, questions);
        editor = fragment;
        editorContainer.setVisibility(View.VISIBLE);
        getChildFragmentManager().beginTransaction().replace(R.id.FrmQuestionEditor, fragment).commit();
    }

    /** Posts the edited question: a new one, or the one under editingKey. */
    public void sendQuestion()
    {
        JSONObject payload = editor == null ? null : editor.buildPayloadWithFiles();
        if (payload == null)
        {
            BaseApp.toast("You Must Answer The Question");
            return;
        }
        JSONObject[] parts = BaseDatabase.splitPayload(payload);
        RequestTask task = SyncController.createJsonTask(new AnswerCallback(this, getHostActivity()));
        task.setParams(parts[0]);
        task.setFiles(parts[1]);
        task.progressDialog = DialogUtils.createProgressDialog(getHostActivity());
        task.execute(SyncController.buildSyncUrl(editingKey == null ? "Lms/Questions/New" : "Lms/Questions/Edit/qid:" + editingKey));
    }
}
