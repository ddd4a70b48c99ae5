/*
 * Extends the base contacts screen in three ways: it installs ContactsLoadCallback as the
 * contact-select handler, it gives each item a left-aligned popup menu, and it adds a fragment
 * that compares the user with one opponent. The flow runs through shared state.
 * ContactsLoadCallback asks the server for the opponent's stats. ContactsResponseCallback stores
 * the reply in the static VsStatsFragment.opponentJson and then shows the fragment. bindStats
 * reads that static field to fill in both profiles, the grades, the win/draw/loss counts and the
 * chat and invite buttons.
 */
package lorretra.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core2.BaseApp;
import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.LayoutFragment;
import app.data.StringUtils;
import app.json.JsonUtils;
import app.menu.ContactMenuClickListener;
import app.profile.UserProfile;
import app.sync.TelvoRixApp;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

public class Contacts extends raldalia.activities.Contacts {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    // This is set after super.onCreate, so this handler is the one in place once creation
    // finishes. The activity is passed twice: once as the owning Contacts and once as the
    // handler's Context.
    contactSelectListener=new ContactsLoadCallback(this,this);
    }

    @Override
    public final PopupMenu createContextMenu(View v) {
        PopupMenu popup=new PopupMenu(this,v);
        popup.setGravity(Gravity.LEFT);
        popup.inflate(R.menu.contacts_actions);

        // The menu listener gets the clicked view, so menu actions can tell which contact the
        // popup was opened for.
        popup.setOnMenuItemClickListener(new ContactMenuClickListener(this,v));
        return popup;
    }

    public static class VsStatsFragment extends LayoutFragment{
        /**
         * This field is static and shared by every instance. The reply is expected to hold an
         * "opponent" object and the "wins", "draws" and "losts" strings that bindStats reads.
         */
        public static JSONObject opponentJson;
        public ImageView profileImage,opponentImage;
        public ProgressBar profileProgressBar,opponentProgressBar;
        public TextView profileName,opponentName,p1Grade,p2Grade,myWins,myLosts,myDraws,vsState;
        public Button goChatButton,sendInviteButton;

        /**
         * This constructor leaves opponentJson untouched, so the fragment shows whatever reply was
         * stored last.
         */
        public VsStatsFragment(){
            super();
        }

        /**
         * It writes the static field, so it also changes what every other instance will bind.
         */
        public VsStatsFragment(JSONObject json){
            opponentJson=json;
        }
        @Override
        public final int getLayoutResId() {
            return R.layout.telvorix_view_gamer_vs_stats;
        }

        @Override
        public final void onViewInflated() {
            this.bindStats(this.getContentView());
        }

        /**
         * Both player blocks are includes of the same profile layout, so each child view is found
         * inside IncP1Profile for the user or IncP2Profile for the opponent.
         */
        public final void bindStats(View root){
            profileProgressBar =(ProgressBar) root.findViewById(R.id.IncP1Profile).findViewById(R.id.PrgProfileImageDownload);
            profileImage = (ImageView) root.findViewById(R.id.IncP1Profile).findViewById(R.id.ImgUserProfile);
            profileName =(TextView) root.findViewById(R.id.IncP1Profile).findViewById(R.id.TxtUserName);

            //profile
            UserProfile profile=BaseApplication.remoteSync;
            profile.loadOwnPicture(profileImage,profileProgressBar);
            profileName.setText(profile.getDefaultName());

            opponentProgressBar =(ProgressBar) root.findViewById(R.id.IncP2Profile).findViewById(R.id.PrgProfileImageDownload);
            opponentImage = (ImageView) root.findViewById(R.id.IncP2Profile).findViewById(R.id.ImgUserProfile);
            opponentName =(TextView) root.findViewById(R.id.IncP2Profile).findViewById(R.id.TxtUserName);

            TextView
                    signWinsLabel=(TextView)root.findViewById(R.id.TxtSignWinsCompare),
                    signDrawsLabel=(TextView)root.findViewById(R.id.TxtSignDrawsCompare),
                    signLostsLabel=(TextView)root.findViewById(R.id.TxtSignLostsCompare);
            p1Grade=(TextView)root.findViewById(R.id.TxtP1Grade);
            myWins=(TextView)root.findViewById(R.id.TxtMyWins);
            myDraws=(TextView)root.findViewById(R.id.TxtMyDraws);
            myLosts=(TextView)root.findViewById(R.id.TxtMyLosts);
            p2Grade=(TextView)root.findViewById(R.id.TxtP2Grade);
            vsState=(TextView)root.findViewById(R.id.TxtVsState);

            // With no stored reply, only an error message is shown, and the chat and invite
            // buttons get no tag or listener.
            if(opponentJson!=null){
                JSONObject opponent=JsonUtils.getObject("opponent",opponentJson);
                // The user's own grade is computed from null when userCode is null. A
                // getSignNameRes result of -1 falls back to the "unknown" string.
                int gradeResId=Profile.getGradeIndex(profile.userCode!=null ? profile.profile : null);
                gradeResId= TelvoRixApp.getSignNameRes(gradeResId);
                if(gradeResId==-1){
                    gradeResId=R.string.str_unknown;
                }
                p1Grade.setText(gradeResId);

                // This opponent key drives the picture, the name and the grade lookup, and it is
                // also the tag both buttons carry.
                String key=BaseDatabase.getCode(opponent);
                JSONObject contactUser=profile.getUserObject(key);
                profile.loadPictureFor(key,opponentImage,opponentProgressBar);
                opponentName.setText(UserProfile.getDisplayName(contactUser));
                gradeResId=Profile.getGradeIndex(contactUser);
                gradeResId=TelvoRixApp.getSignNameRes(gradeResId);
                if(gradeResId==-1){gradeResId=R.string.str_unknown;}
                p2Grade.setText(gradeResId);

                String myWinsStr=JsonUtils.getString("wins",opponentJson);
                String myDrawsStr=JsonUtils.getString("draws",opponentJson);
                String myLostsStr=JsonUtils.getString("losts",opponentJson);

                // Each count must be a decimal integer string; Integer.valueOf throws
                // NumberFormatException for anything else.
                int
                        myWinsCount=Integer.valueOf(myWinsStr),
                        myDrawsCount=Integer.valueOf(myDrawsStr),
                        myLostsCount=Integer.valueOf(myLostsStr);

                StringUtils.setNumberText(myWinsCount,"", myWins);
                StringUtils.setNumberText(myDrawsCount,"", myDraws);
                StringUtils.setNumberText(myLostsCount,"", myLosts);
                // Counts that are all zero or below mean the two players have no games yet.
                if(myWinsCount<=0 && myDrawsCount<=0 && myLostsCount<=0){
                    vsState.setText(BaseApp.getResourceString(R.string.str_game_not_played_yet));
                }
                else{
                    // The verdict compares only wins with losses, and draws are ignored. With
                    // wins=5 and losts=2 it shows "3 " plus the winning text in green. With wins=1
                    // and losts=4 it shows "3 " plus the losing text in red. Equal wins and losses
                    // show the drawing text in navy.
                    if(myWinsCount==myLostsCount){
                        vsState.setText(BaseApp.getResourceString(R.string.str_game_drawing));
                        vsState.setTextColor(BaseApp.getColorValue(R.color.blue_navy));
                    }
                    else if(myWinsCount>myLostsCount){
                        int dif=myWinsCount-myLostsCount;
                        vsState.setText(new StringBuilder().append(dif).append(" ").append(BaseApp.getResourceString(R.string.str_game_are_winning)).toString());
                        vsState.setTextColor(BaseApp.getColorValue(R.color.green_full));
                    }
                    else{
                        int dif=myLostsCount-myWinsCount;
                        vsState.setText(new StringBuilder().append(dif).append(" ").append(BaseApp.getResourceString(R.string.str_game_are_losing)).toString());
                        vsState.setTextColor(BaseApp.getColorValue(R.color.red_light));
                    }
                }

                // ChatClickListener and InviteClickListener read the opponent key back through
                // getTag().toString().
                goChatButton =(Button) root.findViewById(R.id.btnGoChat);
                goChatButton.setTag(key);
                goChatButton.setOnClickListener(new ChatClickListener());
                sendInviteButton =(Button) root.findViewById(R.id.btnSendGameInvite);
                sendInviteButton.setTag(key);
                sendInviteButton.setOnClickListener(new InviteClickListener());

            }
            else{

            vsState.setText(R.string.str_information_finding_error);

            }
        }
    }
}
