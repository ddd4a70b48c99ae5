package calrizo.activities;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.LayoutFragment;
import app.core2.BaseApp;
import app.data.StringUtils;
import app.json.JsonUtils;
import app.menu.ContactMenuClickListener;
import app.profile.UserProfile;
import app.sync.TelvoRixApp;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

public class Contacts extends raldalia.activities.Contacts {

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        contactSelectListener = new ContactsLoginCallback(this, this);
    }

    public static class GamerVsStatsFragment extends LayoutFragment {
        public static JSONObject opponentData;
        public TextView txtP1Grade;
        public TextView txtP2Grade;
        public TextView txtMyWins;
        public TextView txtMyDraws;
        public TextView txtMyLosts;
        public ProgressBar prgP1Download;
        public ProgressBar prgP2Download;
        public ImageView imgP1Profile;
        public ImageView imgP2Profile;
        public TextView txtP1Name;
        public TextView txtP2Name;
        public TextView txtVsState;
        public Button btnSendGameInvite;
        public Button btnGoChat;

        @Override
        public final void onViewInflated() {
            final View rootView = getContentView();
            View incP1Profile = rootView.findViewById(R.id.IncP1Profile);
            View incP2Profile = rootView.findViewById(R.id.IncP2Profile);
            prgP1Download = (ProgressBar)incP1Profile.findViewById(R.id.PrgProfileImageDownload);
            imgP1Profile = (ImageView)incP1Profile.findViewById(R.id.ImgUserProfile);
            txtP1Name = (TextView)incP1Profile.findViewById(R.id.TxtUserName);

            final UserProfile profile = BaseApplication.remoteSync;
            // Load own picture
            profile.loadOwnPicture(imgP1Profile, prgP1Download);
            // Load own name
            txtP1Name.setText(profile.getDefaultName());

            prgP2Download = (ProgressBar)incP2Profile.findViewById(R.id.PrgProfileImageDownload);
            imgP2Profile = (ImageView)incP2Profile.findViewById(R.id.ImgUserProfile);
            txtP2Name = (TextView)incP2Profile.findViewById(R.id.TxtUserName);

            final TextView txtSignWinsCompare = (TextView)rootView.findViewById(R.id.TxtSignWinsCompare);
            final TextView txtSignDrawsCompare = (TextView)rootView.findViewById(R.id.TxtSignDrawsCompare);
            final TextView txtSignLostsCompare = (TextView)rootView.findViewById(R.id.TxtSignLostsCompare);
            txtP1Grade = (TextView)rootView.findViewById(R.id.TxtP1Grade);
            txtMyWins = (TextView)rootView.findViewById(R.id.TxtMyWins);
            txtMyDraws = (TextView)rootView.findViewById(R.id.TxtMyDraws);
            txtMyLosts = (TextView)rootView.findViewById(R.id.TxtMyLosts);
            txtP2Grade = (TextView)rootView.findViewById(R.id.TxtP2Grade);
            txtVsState = (TextView)rootView.findViewById(R.id.TxtVsState);

            if(opponentData == null) {
                txtVsState.setText(R.string.str_information_finding_error);
                return;
            } else {
                JSONObject opponentJson = JsonUtils.getObject("opponent", opponentData);

                // Set own grade
                int gradeIndex = lorretra.activities.Profile.getGradeIndex(
                        profile.userCode != null ? profile.profile : null);
                int gid = TelvoRixApp.getSignNameRes(gradeIndex);
                if(gid == -1)
                    gid = R.string.str_unknown;
                txtP1Grade.setText(gid);

                // Set opponent information
                String opponentCode = BaseDatabase.getCode(opponentJson);
                JSONObject userObject = profile.getUserObject(opponentCode);
                profile.loadPictureFor(opponentCode, imgP2Profile, prgP2Download);
                txtP2Name.setText(UserProfile.getDisplayName(userObject));
                // Set Grade
                gradeIndex = lorretra.activities.Profile.getGradeIndex(userObject);
                gid = TelvoRixApp.getSignNameRes(gradeIndex);
                if(gid == -1)
                    gid = R.string.str_unknown;
                txtP2Grade.setText(gid);

                int myWins = Integer.valueOf(JsonUtils.getString("wins", opponentData));
                int myDraws = Integer.valueOf(JsonUtils.getString("draws", opponentData));
                int myLosts = Integer.valueOf(JsonUtils.getString("losts", opponentData));

                StringUtils.setNumberText(myWins, "", txtMyWins);
                StringUtils.setNumberText(myDraws, "", txtMyDraws);
                StringUtils.setNumberText(myLosts, "", txtMyLosts);

                String status;
                if( myWins <= 0 && myDraws <= 0 && myLosts <= 0)
                    status = BaseApp.getResourceString(R.string.str_game_not_played_yet);
                else {
                    if(myWins > myLosts) {
                        status = BaseApp.getResourceString(R.string.str_game_are_winning);
                        status = (myWins - myLosts) + " " + status;
                        txtVsState.setTextColor(BaseApp.getColorValue(R.color.green_full));
                    } else {
                        if(myWins == myLosts) {
                            status = BaseApp.getResourceString(R.string.str_game_drawing);
                            txtVsState.setTextColor(BaseApp.getColorValue(R.color.blue_navy));
                        } else {
                            status = BaseApp.getResourceString(R.string.str_game_are_losing);
                            status = (myLosts - myWins) + " " + status;
                            txtVsState.setTextColor(BaseApp.getColorValue(R.color.red_light));
                        }
                    }

                }
                txtVsState.setText(status);

                // Go Chat
                btnGoChat = (Button)rootView.findViewById(R.id.btnGoChat);
                btnGoChat.setTag(opponentCode);
                btnGoChat.setOnClickListener(new RouterTempClickListener());
                btnSendGameInvite = (Button)rootView.findViewById(R.id.btnSendGameInvite);
                btnSendGameInvite.setTag(opponentCode);
                btnSendGameInvite.setOnClickListener(new GameInviteClickListener());
            }
        }

        @Override
        public final int getLayoutResId() {
            return R.layout.telvorix_view_gamer_vs_stats;
        }
    }

    @Override
    public final PopupMenu createContextMenu(View view) {
        final PopupMenu contextMenuHolder = new PopupMenu(this, view);
        contextMenuHolder.setGravity(Gravity.LEFT);
        contextMenuHolder.inflate(R.menu.contacts_actions);
        contextMenuHolder
                .setOnMenuItemClickListener(new ContactMenuClickListener(this, view));
        return contextMenuHolder;
    }
}
