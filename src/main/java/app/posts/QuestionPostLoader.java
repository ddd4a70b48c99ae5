package app.posts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import app.core.FragmentHostActivity;
import app.json.JsonUtils;
import app.data.DialogUtils;
import app.question.QuestionTypeLabels.QuestionFragment;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

/**
 * Attaches a QuestionFragment, for the question stored under the post's tag, to the post's first
 * custom child.
 */
public final class QuestionPostLoader implements Runnable {

    public final ListItem postView;

    public QuestionPostLoader(ListItem postView) {

        this.postView = postView;
    }

    @Override
    public final void run() {

        // A list refresh may have removed the row since this was posted: its holder is gone.
        if (!postView.isAttachedToWindow())
            return;

        final String itemId = postView.getTag().toString();

        LinearLayout layout = postView.findViewById(R.id.Lin_PostCustomedViewHolder);

        if (layout.getChildCount() == 0)
            return;

        RelativeLayout listItem = (RelativeLayout) layout.getChildAt(0);

        if (listItem == null)
            return;

        FragmentHostActivity hostActivity = postView.getContainer();

        JSONObject examPackage = QuestionFragment.question;

        JSONObject questionPackage = hostActivity.getDatabase().findByKey(itemId);

        if (questionPackage != null) {

            JSONObject questionObject = JsonUtils.getObject("q", questionPackage);

            // A package without a q object adds no fragment.
            if (questionObject == null)
                return;

            FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();

            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

            View holderView = listItem.findViewById(R.id.Frm_question_holder);
            // Every card holds the same layout id, so each holder gets its own before the
            // fragment is placed in it.
            holderView.setId(View.generateViewId());

            // These static fields are set just before the fragment is created and attached. Each
            // run overwrites them for every instance.
            QuestionFragment.question = questionObject;
            QuestionFragment.questionId = itemId;

            QuestionFragment fragment = DialogUtils.createQuestion(JsonUtils.getString("Type", questionObject));
            fragment.setQuestionData(questionObject);

            transaction.replace(holderView.getId(), fragment, null);

            // Now, while the holder is in the list: a refresh may remove the row before a later commit.
            transaction.commitNow();
        }
    }
}
