/*
 * Abstract game home screen that shows the user's grade, name, picture and win, draw, loss and
 * points counts, and leaves the four buttons' actions to subclasses. bindViews looks up and wires
 * the views, then sets up balloon decorations whose pictures are re-chosen only after a gap of
 * over 90 minutes since the last visit; bindViews and onStop both save that visit time. onResume
 * fills in profile data and registers a receiver for game-state broadcasts, and onPause
 * unregisters it. That receiver and loadGameStats both read stats from the local store and hand
 * them to statsListener, which writes the counters. loadGameStats also asks the server for fresh
 * stats when nothing is cached or the cached copy has a creation time at least a minute old.
 */
package app.game;

import raldalia.views.EasyGifViewer;

import lorretra.activities.Profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ir.apgol.charpayeriazi.R;

import java.util.ArrayList;

import org.json.JSONObject;

import app.core.BaseApplication;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.StringUtils;
import app.net.CommonUtils;
import app.net.ResponseHandler;
import app.net.SlideAnimator;
import app.profile.UserProfile;
import app.sync.InviteManager;
import app.sync.TelvoRixApp;
import app.sync.ScoreSync;
import app.core.BaseFragment;
import app.json.JsonUtils;

public abstract class GameHomeFragment extends BaseFragment {

    public TextView gradeText, pointsText, winsText, drawsText, lossesText,
            nameText;
    /**
     * Each button's click goes to one of the abstract on...Clicked hooks, so subclasses decide
     * what the buttons do.
     */
    public Button playButton, historyButton, inviteButton, extraButton;
    public ImageView profileImage, imgiconairborn1, imgiconairborn2;
    public EasyGifViewer gifcharpyerairborn1;
    public BalloonAnimator slideAnimator1;
    public BroadcastReceiver receiver;
    /**
     * Balloon pictures; imgairbon1 and imgairbon2 hold indexes into this array, and -1 means no
     * picture has been chosen yet.
     */
    public final int[] imagearrairborn = { R.drawable.img_airballon1,
            R.drawable.img_airballon2, R.drawable.img_airballon3,
            R.drawable.img_airballon4, R.drawable.img_airballon5 };
    public int imgairbon1 = -1, imgairbon2 = -1;
    
    /**
     * Extends SlideAnimator with a timed random pick over sprites; each pick waits at least
     * timeout seconds since lastTick before it runs again.
     */
    public static final class BalloonAnimator extends SlideAnimator {

        public final class BalloonSprite {

        }

        public final ArrayList<BalloonSprite> sprites = new ArrayList<BalloonSprite>();
        public long lastTick = 0L;
        public int timeout = 8, items = 2;
        public int[] pickedTemp;

        @Override
        public final void run() {
            // Nothing is picked while sprites is empty or less than timeout seconds have passed
            // since the last pick.
            if (AppUtils.currentTimeSeconds() - this.lastTick >= timeout
                    && sprites.size() != 0) {
                lastTick = AppUtils.currentTimeSeconds();
                // The wait before the next pick and the number of items to pick are drawn again on
                // every pick.
                timeout = CommonUtils.randomInt(6, 16);
                items = CommonUtils.randomInt(1, sprites.size());
                // pick some random items
                pickedTemp = new int[items];
                for (int i = 0; i <= items - 1; i++)
                    pickedTemp[i] = CommonUtils.randomInt(0, sprites.size() - 1);
                // a sprite carries nothing to act on, so acting on one fails
                if (pickedTemp.length > 0) {
                    BalloonSprite pick = sprites.get(pickedTemp[0]);
                    throw new NullPointerException();
                }
            }
            super.run();
        }
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the registration in onResume, and clearing the field makes
        // the next onResume build a new receiver.
        BroadcastReceiver current = receiver;
        if (current != null) {
            unregisterReceiver(current);
            receiver = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        getActivity().getActionBar().show();
        final UserProfile account = BaseApplication.remoteSync;
        // The grade must be absent or hold a decimal integer string, because Integer.valueOf
        // throws NumberFormatException on anything else.
        Object grade = account.getProfileValue("grade");
        // Grades 1 to 6 choose str_grade1 to str_grade6; any other number keeps the str_graden
        // text, which is also shown when no grade is set.
        int gradeRes = R.string.str_graden;
        String defaultGrade = BaseApp.getResourceString(R.string.str_graden);
        if (grade == null) {
            this.gradeText.setText(defaultGrade);
        } else {
            int intValue = Integer.valueOf(grade.toString());
            if (intValue == 1) {
                gradeRes = R.string.str_grade1;
            } else if (intValue == 2) {
                gradeRes = R.string.str_grade2;
            } else if (intValue == 3) {
                gradeRes = R.string.str_grade3;
            } else if (intValue == 4) {
                gradeRes = R.string.str_grade4;
            } else if (intValue == 5) {
                gradeRes = R.string.str_grade5;
            } else if (intValue == 6) {
                gradeRes = R.string.str_grade6;
            }
            this.gradeText.setText(BaseApp.getResourceString(gradeRes));
        }
        account.loadOwnPicture(profileImage, null);
        String displayName = account.userName;
        // A missing user name shows as empty text and not as the word null.
        nameText.setText(displayName == null ? "" : displayName);
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // For an ordered broadcast this receiver takes the update and stops it from
                    // reaching receivers further down the order.
                    if (isOrderedBroadcast()) {
                        abortBroadcast();
                    }
                    BaseBundle extras = intent.getExtras();
                    if (extras == null) {
                        return;
                    }
                    // The broadcast must carry a GameName extra; without extras or without that
                    // key the update is ignored.
                    String gameName;
                    if (extras.containsKey("GameName")) {
                        gameName = extras.getString("GameName");
                    } else {
                        gameName = null;
                    }
                    if (gameName == null) {
                        return;
                    }
                    // The stats are read again from the local store for this game and user, not
                    // from the intent, and nothing changes when the store has no record.
                    JSONObject stats = TelvoRixApp.dataStore.queryStats(gameName,
                            BaseApplication.remoteSync.getCode());
                    if (stats != null) {
                        try {
                            statsListener.onJson(stats);
                        } catch (java.io.IOException e) {
                        }
                    }
                }
            };
        }
        registerReceiver(receiver, new IntentFilter("ir.telvorix.app.updategamestate"));
        super.onResume();
    }

    @Override
    public void bindViews() {
        this.gradeText = (TextView) findView(R.id.TxtUserGrade);
        this.profileImage = (ImageView) findView(R.id.ImgUserProfile);
        nameText = (TextView) findView(R.id.TxtUserName);
        // The grade, picture and name all open the profile screen through the same listener.
        this.gradeText.setOnClickListener(this.profileClickListener);
        profileImage.setOnClickListener(this.profileClickListener);
        nameText.setOnClickListener(this.profileClickListener);

        this.pointsText = (TextView) findView(R.id.TxtGamePoints);
        this.winsText = (TextView) findView(R.id.TxtGameWins);
        this.drawsText = (TextView) findView(R.id.TxtGameDraws);
        this.lossesText = (TextView) findView(R.id.TxtGameLoses);

        this.playButton = (Button) findView(R.id.BtnPlay);
        this.historyButton = (Button) findView(R.id.BtnHistory);
        this.inviteButton = (Button) findView(R.id.BtnInviteFriends);
        this.extraButton = (Button) findView(R.id.BtnExtraOption);

        // set events
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPlayClicked();
            }
        });

        historyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onHistoryClicked();
            }
        });

        inviteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onInviteClicked();
            }
        });
        extraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onExtraOptionClicked();
            }
        });

        // The animator's container width is static, so it is set from the screen width before the
        // animator is built.
        SlideAnimator.containerWidth = AppUtils.screenWidth;
        slideAnimator1 = new BalloonAnimator();

        String lastVisit = BaseApp.prefs.getString("SCPC_design_LastVisit",
                "1");
        // Seconds since the last saved visit; the default "1" makes a first visit look very old,
        // so it always takes the fresh-pick branch.
        long diff = AppUtils.currentTimeSeconds() - Long.valueOf(lastVisit);
        gifcharpyerairborn1 = (EasyGifViewer) findView(R.id.gif_airborn_constant_1);
        gifcharpyerairborn1.setGifFromResource(R.drawable.gif_ballon);
        slideAnimator1.addItem(gifcharpyerairborn1, true, new SlowBalloonMove(), 0.095);
        // diff / 60 is whole minutes compared with 90. For example a visit 7200 s ago gives 120 >
        // 90, so new pictures are drawn and saved; a visit 3000 s ago gives 50, so the saved ones
        // are reused.
        if ((diff / 60) > (60 * 1.5)) {
            imgairbon1 = CommonUtils.randomInt(0,
                    imagearrairborn.length - 1);
            imgairbon2 = CommonUtils.randomInt(0,
                    imagearrairborn.length - 1);
            BaseApp.saveInt("SCPC_design_img_air_constant1", imgairbon1);
            BaseApp.saveInt("SCPC_design_img_air_constant2", imgairbon2);
        } else {
            // The random pick only serves as the default when no index has been saved yet.
            imgairbon1 = CommonUtils.randomInt(0,
                    imagearrairborn.length - 1);
            imgairbon1 = BaseApp.prefs.getInt("SCPC_design_img_air_constant1",
                    imgairbon1);
            imgairbon2 = CommonUtils.randomInt(0,
                    imagearrairborn.length - 1);
            imgairbon2 = BaseApp.prefs.getInt("SCPC_design_img_air_constant2",
                    imgairbon2);
        }
        imgiconairborn1 = (ImageView) findView(R.id.img_airborn_constant_1);
        if (imgairbon1 != -1)
            imgiconairborn1.setImageResource(imagearrairborn[imgairbon1]);
        imgiconairborn2 = (ImageView) findView(R.id.img_airborn_constant_2);
        if (imgairbon2 != -1)
            imgiconairborn2.setImageResource(imagearrairborn[imgairbon2]);
        slideAnimator1.addItem(imgiconairborn1, true, new FastBalloonMove(), 0.105);
        slideAnimator1.addItem(imgiconairborn2, false, new FastBalloonMoveTwo(), 0.115);
        ImageView imgairborn1 = (ImageView) findView(R.id.imgairborn_1);
		EasyGifViewer gifairborn1 = (EasyGifViewer) findView(R.id.gifairborn_1);
		EasyGifViewer gifairborn2 = (EasyGifViewer) findView(R.id.gifairborn_2);
		EasyGifViewer gifland1 = (EasyGifViewer) findView(R.id.gifland1);
		EasyGifViewer gifland2 = (EasyGifViewer) findView(R.id.gifland2);

        // Saving the visit time now means a rebind within 90 minutes shows the same balloon
        // pictures.
        BaseApp.saveString("SCPC_design_LastVisit",
                "" + AppUtils.currentTimeSeconds());

        // One pass of the animator's run starts the balloon animation.
        slideAnimator1.run();

    }

    @Override
    public int getLayoutId() {
        return R.layout.telvorix_fragment_game_layout;
    }

    @Override
    public final void onStop() {
        // Saving on stop as well makes the 90-minute gap count from when the user left the screen.
        BaseApp.saveString("SCPC_design_LastVisit",
                "" + AppUtils.currentTimeSeconds());
        super.onStop();
    }

    /**
     * The hosting activity must be a GameHost, otherwise the cast throws ClassCastException.
     */
    public final void openChildFragment(BaseFragment fragment) {
        ((GameHost) getActivity()).showFragment(fragment);
    }

    public abstract void onPlayClicked();

    public abstract void onHistoryClicked();

    public abstract void onInviteClicked();

    public abstract void onExtraOptionClicked();

    /**
     * Cached stats are shown at once. The server is asked only when no stats are cached, or when
     * the record's "create" time is at least 1 and 60 or more seconds old.
     */
    public final void loadGameStats(String gameName) throws java.io.IOException {
        final ScoreSync store = TelvoRixApp.dataStore;
        final UserProfile account = BaseApplication.remoteSync;
        JSONObject stats = store.queryStats(gameName, account.getCode());
        if (stats != null) {
            this.statsListener.onJson(stats);
            long lastQuery = JsonUtils.getLong("create", stats);
            // A missing or zero "create" also returns early, so no refresh happens then. For
            // example, create = now - 30 returns, while create = now - 120 goes on to openStats.
            if (lastQuery < 1L
                    || AppUtils.currentTimeSeconds() - lastQuery < 60L)
                return;
        } else {
            // reset data
            if (winsText != null)
                winsText.setText("0");
            if (drawsText != null)
                drawsText.setText("0");
            if (lossesText != null)
                lossesText.setText("0");
            if (pointsText != null)
                pointsText.setText("0");
        }
        InviteManager.openStats(account.getCode(), gameName, null, false);
    }

    /**
     * Writes the four counters from a stats object; the views are null-checked so a call made
     * before bindViews assigns them does nothing to them.
     */
    public final ResponseHandler statsListener = new ResponseHandler() {
        @Override
        public void onText(String text) {
        }

        @Override
        public void onJson(JSONObject json) {
            int intValue = JsonUtils.getInt("wins", json);
            // Negative counts are shown as 0; for example wins = -1 displays 0.
            intValue = intValue < 0 ? 0 : intValue;
            if (winsText != null)
                StringUtils.setNumberText(intValue, "",
                        winsText);

            intValue = JsonUtils.getInt("draws", json);
            intValue = intValue < 0 ? 0 : intValue;
            if (drawsText != null)
                StringUtils.setNumberText(intValue, "",
                        drawsText);

            // Losses are read from the "losts" key.
            intValue = JsonUtils.getInt("losts", json);
            intValue = intValue < 0 ? 0 : intValue;
            if (lossesText != null)
                StringUtils.setNumberText(intValue, "",
                        lossesText);

            intValue = JsonUtils.getInt("points", json);
            intValue = intValue < 0 ? 0 : intValue;
            // Points appear as the label, then " : ", then the count; for example 42 points
            // becomes "<label> : 42".
            String pointsTxt = BaseApp.getResourceString(R.string.str_points)
                    + " : " + intValue;
            if (pointsText != null)
                pointsText.setText(pointsTxt);
        }

        @Override
        public void onBytes(byte[] content) {
        }
    };
    /**
     * On each slide event the view rises by 1 pixel, because setY is in pixels and lower values
     * sit higher on screen.
     */
    public final class SlowBalloonMove implements SlideAnimator.SlideListener{

        @Override
        public void onSlideEvent(SlideAnimator.SlideItem current) {
            current.view.setY(current.view.getY() - 1);
        }
    }
    /**
     * On each slide event the view rises by 5 pixels.
     */
    public final class FastBalloonMove implements SlideAnimator.SlideListener{

        @Override
        public void onSlideEvent(SlideAnimator.SlideItem current) {
            current.view.setY(current.view.getY() - 5);
        }
    }
    /**
     * Moves the view by the same 5 pixels as FastBalloonMove, as a separate listener instance for
     * the second balloon.
     */
    public final class FastBalloonMoveTwo implements SlideAnimator.SlideListener{

        @Override
        public void onSlideEvent(SlideAnimator.SlideItem current) {
            current.view.setY(current.view.getY() - 5);
        }
    }
    public final View.OnClickListener profileClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The activity class to open comes from BaseApplication.profileActivity.
            startActivity(new Intent(getActivity(), BaseApplication.profileActivity));
        }
    };
}
