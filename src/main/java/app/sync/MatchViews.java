/*
 * Fills the row views for matches and for user point lists. bindMatchView reads a match JSON whose
 * p1 and p2 fields hold player codes and whose entries under those codes hold each player's
 * result. It then sets names, pictures, finish and winner marks, per-player counts and the
 * creation time. It tags the row and both player views with the match code, and makes the
 * opponent's picture open head-to-head stats through ChallengeClickListener. UserPoints and
 * UserPointsAdapter feed a list of users with their points, loading names and pictures from
 * BaseApplication.remoteSync.
 */
package app.sync;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.BaseApplication;
import app.core2.AppUtils;
import app.json.JsonUtils;
import app.profile.UserProfile;

import ir.apgol.charpayeriazi.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public final class MatchViews {
    public MatchViews() {
        super();
    }

    /**
     * Returns the same view unchanged when it lacks TxtMatchName, and null when any of code, p1 or
     * p2 is missing. Otherwise it returns the filled view, with matchName shown as the title.
     */
    public static View bindMatchView(final View view, final String matchName, final JSONObject jsonObject) {
        final TextView TxtMatchName = view.findViewById(R.id.TxtMatchName);
        if (TxtMatchName == null) {
            return view;
        }
        TxtMatchName.setText(matchName);
        final View p1View = view.findViewById(R.id.inc_vs_p1);
        final View p2View = view.findViewById(R.id.inc_vs_p2);
        final String matchCode = JsonUtils.getString("code", jsonObject);
        final String p1Code = JsonUtils.getString("p1", jsonObject);
        final String p2Code = JsonUtils.getString("p2", jsonObject);
        // Each player's result is the object stored under that player's code, e.g.
        // {"p1":"a","a":{...}}. A non-null result drives the finish mark and the stat texts below.
        final JSONObject p1Result = JsonUtils.getObject(p1Code, jsonObject);
        final JSONObject p2Result = JsonUtils.getObject(p2Code, jsonObject);
        if (p1Code != null && p2Code != null && matchCode != null) {
            view.setTag(matchCode);
            p1View.setTag(matchCode);
            p2View.setTag(matchCode);
            final ImageView p1Image = p1View.findViewById(R.id.ImgUserProfile);
            final ImageView p2Image = p2View.findViewById(R.id.ImgUserProfile);
            BaseApplication.remoteSync.loadPictureFor(p1Code, p1Image, null);
            BaseApplication.remoteSync.loadPictureFor(p2Code, p2Image, null);
            p1Image.setTag(p1Code);
            p2Image.setTag(p2Code);
            // Only the opponent's picture opens the head-to-head stats
            ImageView opponentImage;
            String opponentCode;
            // If p1 equals the code from remoteSync.getCode(), p2 is the opponent; otherwise p1
            // is, even when neither code matches.
            if (p1Code.equals(BaseApplication.remoteSync.getCode())) {
                opponentImage = p2Image;
                opponentCode = p2Code;
            }
            else {
                opponentImage = p1Image;
                opponentCode = p1Code;
            }
            // ChallengeClickListener reads this tag as the user whose head-to-head stats it
            // requests.
            opponentImage.setTag(opponentCode);
            opponentImage.setOnClickListener(new ChallengeClickListener());
            final TextView txtUserName = p1View.findViewById(R.id.TxtUserName);
            final TextView txtUserName2 = p2View.findViewById(R.id.TxtUserName);
            txtUserName.setText(BaseApplication.remoteSync.getNameOf(p1Code));
            txtUserName2.setText(BaseApplication.remoteSync.getNameOf(p2Code));
            final ImageView p1FinishMark = view.findViewById(R.id.ImgP1_Stat_Finish);
            final ImageView p2FinishMark = view.findViewById(R.id.ImgP2_Stat_Finish);
            // A player with a result gets the darkgreen finish background; without one, the
            // layout's own background stays.
            if (p1Result != null) {
                p1FinishMark.setBackgroundResource(R.drawable.shape_circle_bordered_darkgreen_8dp_background_white);
            }
            if (p2Result != null) {
                p2FinishMark.setBackgroundResource(R.drawable.shape_circle_bordered_darkgreen_8dp_background_white);
            }
            final ImageView p1WonMark = view.findViewById(R.id.ImgP1_Stat_Won);
            // Both won marks start hidden, so a null winner shows neither.
            p1WonMark.setVisibility(View.GONE);
            final ImageView p2WonMark = view.findViewById(R.id.ImgP2_Stat_Won);
            p2WonMark.setVisibility(View.GONE);
            final String winner = JsonUtils.getString("winner", jsonObject);
            if(null!=winner) {
                // Winner cases: equal to p1 shows only p1's mark in darkgreen; equal to p2 shows
                // only p2's mark in darkgreen; any other value shows both marks in darkorange.
                if (winner.equals(p1Code)) {
                    p1WonMark.setBackgroundResource(R.drawable.shape_circle_bordered_darkgreen_8dp_background_white);
                    p1WonMark.setVisibility(View.VISIBLE);
                } else
                {
                    if (winner.equals(p2Code))
                    {
                        p2WonMark.setBackgroundResource(R.drawable.shape_circle_bordered_darkgreen_8dp_background_white);
                    } else
                    {
                        p1WonMark.setBackgroundResource(R.drawable.shape_circle_bordered_darkorange_8dp_background_white);
                        p2WonMark.setBackgroundResource(R.drawable.shape_circle_bordered_darkorange_8dp_background_white);
                        p1WonMark.setVisibility(View.VISIBLE);
                    }
                    // This line runs in both the p2 branch and the other-value branch, so p2's
                    // mark is shown in each.
                    p2WonMark.setVisibility(View.VISIBLE);
                }
            }
            ((LinearLayout)view.findViewById(R.id.LinMatchStatsHolder)).setVisibility(View.GONE);
            if (p1Result != null) {
                final TextView textView = view.findViewById(R.id.TxtP1_Counts);
                try {
                    // A missing or non-numeric value throws and is swallowed, and a negative one
                    // is skipped; either way the text view is left unchanged. "07" is shown as
                    // "7". The same rule holds for every stat below.
                    final int int1 = Integer.valueOf(JsonUtils.getString("count", p1Result));
                    if (int1 > -1) {
                        textView.setText("" + int1);
                    }
                }
                catch (Exception ex) {}
                final TextView textView2 = view.findViewById(R.id.TxtP1_Corrects);
                try {
                    final int int2 = Integer.valueOf(JsonUtils.getString("correct", p1Result));
                    if (int2 > -1) {
                        textView2.setText("" + int2);
                    }
                }
                catch (Exception ex2) {}
                final TextView textView3 = view.findViewById(R.id.TxtP1_Wrongs);
                try {
                    final int int3 = Integer.valueOf(JsonUtils.getString("wrong", p1Result));
                    if (int3 > -1) {
                        textView3.setText("" + int3);
                    }
                }
                catch (Exception ex3) {}
                final TextView textView4 = view.findViewById(R.id.TxtP1_Points);
                try {
                    final int int4 = Integer.valueOf(JsonUtils.getString("points", p1Result));
                    if (int4 > -1) {
                        textView4.setText("" + int4);
                    }
                }
                catch (Exception ex4) {}
            }
            if (p2Result != null) {
                final TextView textView5 = view.findViewById(R.id.TxtP2_Counts);
                try {
                    final int int5 = Integer.valueOf(JsonUtils.getString("count", p2Result));
                    if (int5 > -1) {
                        textView5.setText("" + int5);
                    }
                }
                catch (Exception ex5) {}
                final TextView textView6 = view.findViewById(R.id.TxtP2_Corrects);
                try {
                    final int int6 = Integer.valueOf(JsonUtils.getString("correct", p2Result));
                    if (int6 > -1) {
                        textView6.setText("" + int6);
                    }
                }
                catch (Exception ex6) {}
                final TextView textView7 = view.findViewById(R.id.TxtP2_Wrongs);
                try {
                    final int int7 = Integer.valueOf(JsonUtils.getString("wrong", p2Result));
                    if (int7 > -1) {
                        textView7.setText("" + int7);
                    }
                }
                catch (Exception ex7) {}
                final TextView textView8 = view.findViewById(R.id.TxtP2_Points);
                try {
                    final int int8 = Integer.valueOf(JsonUtils.getString("points", p2Result));
                    if (int8 > -1) {
                        textView8.setText("" + int8);
                    }
                }
                catch (Exception ex8) {}
            }
            if (p1Result != null && p2Result != null) {
                // Once both players have results, the root tag changes from the match code to
                // "done"; the two player views keep the match code.
                view.setTag("done");
            }
            // create holds seconds, multiplied by 1000 for Date's milliseconds; e.g. "60" gives
            // 60000 ms. A missing value falls back to AppUtils.currentTimeSeconds().
            String numberText = JsonUtils.getString("create", jsonObject);
            if (numberText == null) {
                numberText = "" + AppUtils.currentTimeSeconds();
            }
            final long long1 = Long.valueOf(numberText);
            final Date date = new Date(1000L * long1);
            // The pattern has two spaces between the date and the time, and uses the default
            // locale and time zone.
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
            ((TextView)view.findViewById(R.id.TxtMatchDate)).setText((CharSequence)simpleDateFormat.format(date).toString());
            return view;
        }
        return null;
    }

    /**
     * One row of the points list: the user id, that user's points, and whether the row uses the
     * app's own picture and default name instead of a looked-up user.
     */
    public static final class UserPoints
    {
        public boolean isSelf;
        public String userId;
        public int points;

        public UserPoints() {
            this.isSelf = false;
            this.userId = null;
            this.points = 0;
        }

        @Override
        public final String toString() {
            // ArrayAdapter writes this value into TxtUserName first; getView then replaces it with
            // the display name.
            return this.userId;
        }
    }

    public static final class UserPointsAdapter extends ArrayAdapter<UserPoints>
    {
        public UserPointsAdapter(final Context context) {
            // TxtUserName is the text view the base adapter fills from each item's toString.
            super(context, R.layout.telvorix_pattern_user_point_viewer, R.id.TxtUserName);
        }

        @Override
        public final View getView(final int n, final View view, final ViewGroup viewGroup) {
            // super.getView handles view recycling and inflation of the row layout before its
            // child views are looked up.
            final View view2 = super.getView(n, view, viewGroup);
            final ImageView imageView = view2.findViewById(R.id.ImgUserProfile);
            final TextView textView = view2.findViewById(R.id.TxtUserName);
            final TextView textView2 = view2.findViewById(R.id.TxtUserPoints);
            final UserPoints userPoints = this.getItem(n);
            String name;
            // Self rows use remoteSync's own picture and default name. Other rows look up the user
            // object by userId for the picture and display name. Points are written as plain
            // decimal text.
            if (userPoints.isSelf) {
                BaseApplication.remoteSync.loadOwnPicture(imageView, null);
                name = BaseApplication.remoteSync.getDefaultName();
            }
            else {
                final JSONObject userObject = BaseApplication.remoteSync.getUserObject(userPoints.userId);
                BaseApplication.remoteSync.loadPicture(userObject, imageView, null);
                name = UserProfile.getDisplayName(userObject);
            }
            textView.setText(name);
            textView2.setText("" + userPoints.points);
            return view2;
        }
    }
}
