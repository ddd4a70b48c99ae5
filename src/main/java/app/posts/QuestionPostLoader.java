package app.posts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.z_2;

import app.core.FragmentHostActivity;
import app.json.JsonUtils;
import app.question.QuestionFragment;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

/**
 * Attaches a QuestionFragment, for the question stored under the post's tag, to the post's first
 * custom child.
 */
public final class QuestionPostLoader implements Runnable {

    public final ListItem postView;

    public QuestionPostLoader(ListItem postObject) {

        this.postView = postObject;
    }

    @Override
    public final void run() {

        final String itemId = postView.getTag().toString();

        LinearLayout layout = postView.findViewById(R.id.Lin_PostCustomedViewHolder);

        if (layout.getChildCount() == 0)
            return;

        RelativeLayout listItem = (RelativeLayout) layout.getChildAt(0);

        if (listItem == null)
            return;

        FragmentHostActivity hostActivity = postView.getContainer();

        JSONObject examPackage = QuestionFragment.question;

        JSONObject questionPackage = hostActivity.createMenuItems().getObject(itemId);

        if (questionPackage != null) {

            JSONObject questionObject = JsonUtils.getObject("q", questionPackage);

            // A package without a q object adds no fragment.
            if (questionObject == null)
                return;

            z_2 fragmentManager = hostActivity.getSupportFragmentManager();

            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);

            View holderView = listItem.findViewById(R.id.Frm_question_holder);

            // These static fields are set just before the fragment is created and attached. Each
            // run overwrites them for every instance.
            QuestionFragment.question = questionObject;
            QuestionFragment.questionId = itemId;

            QuestionFragment fragment = new QuestionFragment();

            transaction.e(holderView.getId(), fragment, null);

            transaction.g();
        }
    }
}
