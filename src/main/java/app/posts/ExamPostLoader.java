/*
 * Runnable that fills an exam card, which is the first child of the post's custom view holder,
 * using the exam id stored as the post's tag. It looks the exam package up in the host activity's
 * database and writes the title, description, question count, timer, attempt limit and last result
 * badge into the card, then attaches a click listener. A missing exam shows the deleted-item texts
 * instead and gets no listener. A progress overlay is shown at the start of the fill and hidden at
 * its end on both paths.
 */
package app.posts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.FragmentHostActivity;
import app.core.BaseDatabase;
import app.core2.BaseApp;
import app.data.StringUtils;
import app.dialog.ExamItemClickListener;
import app.dialog.ExamTakerFragment;
import app.json.JsonUtils;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

public final class ExamPostLoader implements Runnable {

    public final ListItem postView;

    public ExamPostLoader(ListItem postView) {

        this.postView = postView;
    }

    @Override
    public final void run() {

        // The post's tag must be set before this runs; its string form is the exam id used for
        // every lookup below.
        final String examId = postView.getTag().toString();

        LinearLayout layout = postView.findViewById(R.id.Lin_PostCustomedViewHolder);

        // Returning here leaves the card untouched, before the progress overlay is ever shown.
        if (layout.getChildCount() == 0)
            return;

        RelativeLayout listItem = (RelativeLayout) layout.getChildAt(0);

        if (listItem == null)
            return;

        FragmentHostActivity hostActivity = postView.getContainer();

        JSONObject examObject = ExamTakerFragment.examData;

        RelativeLayout progressLayout = listItem.findViewById(R.id.relativeLayout_overview);
        progressLayout.setVisibility(View.VISIBLE);

        ExamItemClickListener clickListener = new ExamItemClickListener();

        JSONObject examPackage = hostActivity.getDatabase().findByKey(examId);

        JSONObject exam = BaseDatabase.getExam(examPackage);

        if (exam == null) {
            TextView titleView = listItem.findViewById(R.id.TxtExamTitle);
            titleView.setText(BaseApp.getResourceString(R.string.str_delete_item));

            TextView examAbout = listItem.findViewById(R.id.TxtExamAbout);
            examAbout.setText(BaseApp.getResourceString(R.string.messenger_exam_deleted));
        } else {

            try {

                // The id is stored under both key spellings, and the enriched object then becomes
                // the card's tag.
                exam.put("exam", examId);
                exam.put("Exam", examId);
            } catch (Exception e) {
            }

            listItem.setTag(exam);

            final String doubleDash = BaseApp.getResourceString(R.string.sign_ddash);
            final String min = BaseApp.getResourceString(R.string.str_minute);
            final String unknown = BaseApp.getResourceString(R.string.str_unknown);
            final String non = BaseApp.getResourceString(R.string.str_non);
            final String infinity = BaseApp.getResourceString(R.string.str_infinity);
            final String exam_txt = BaseApp.getResourceString(R.string.str_exam);

            TextView titleView = listItem.findViewById(R.id.TxtExamTitle);
            String title = BaseDatabase.getExamTitle(examPackage);
            // Null and empty titles both fall back to the generic exam label.
            if (title == null)
                title = exam_txt;
            if (title.length() == 0)
                title = exam_txt;

            titleView.setText(title);
            titleView.setTag(examId);

            TextView examAbout = listItem.findViewById(R.id.TxtExamAbout);
            String about = BaseDatabase.getExamAbout(examPackage);
            if (about == null)
                about = "";

            // An empty description hides its view instead of leaving a blank line.
            if (about.length() == 0)
                examAbout.setVisibility(View.GONE);
            else
                examAbout.setText(about);

            TextView qCountView = listItem.findViewById(R.id.TxtQCount);
            int qcount = BaseDatabase.getInt("qcount", exam);
            if (qcount > 0)
                StringUtils.setNumberText(qcount, "", qCountView);
            else
                qCountView.setText(unknown);

            TextView mCountView = listItem.findViewById(R.id.TxtExamTimer);
            int mcount = BaseDatabase.getInt("timer", exam);
            if (mcount > 0)
                mCountView.setText(mcount + " " + min);
            else
                mCountView.setText(non);

            TextView tCountView = listItem.findViewById(R.id.TxtExamTryCount);
            // Attempt limit: 3 shows "3", exactly 1 shows the none label, and 0 or less shows the
            // infinity label.
            int tcount = BaseDatabase.getInt("try", exam);
            if (tcount > 0) {

                String value = "" + tcount;

                if (tcount == 1)
                    value = non;

                tCountView.setText(value);
            } else
                tCountView.setText(infinity);

            TextView lastStateView = listItem.findViewById(R.id.TxtLastBadge);

            JSONObject results = hostActivity.getDatabase().query(examId, "Exam_Results", null);

            if (results == null || results.length() == 0) {

                lastStateView.setText(doubleDash);
            } else {

                String[] keys = JsonUtils.keys(results);

                if (keys == null || keys.length == 0) {
                    lastStateView.setText(doubleDash);
                } else {
                    // Only the last key, in the order JsonUtils.keys returns them, is read, so
                    // which result counts as the latest depends on that order.
                    String last = keys[keys.length - 1];
                    JSONObject lastModel = JsonUtils.getObject(last, results);

                    if (lastModel != null) {
                        // Falls back from badges to points to progress; if none is present, or the
                        // last entry is not an object, the double dash is shown.
                        String badge = JsonUtils.getString("badges", lastModel);

                        if (badge == null)
                            badge = JsonUtils.getString("points", lastModel);

                        if (badge == null)
                            badge = JsonUtils.getString("progress", lastModel);

                        if (badge != null)
                            lastStateView.setText(badge);
                        else
                            lastStateView.setText(doubleDash);

                    } else
                        lastStateView.setText(doubleDash);

                }


            }

            // Only cards for an existing exam become clickable.
            listItem.setOnClickListener(clickListener);

        }

        // Reached from both branches.
        progressLayout.setVisibility(View.GONE);
    }
}
