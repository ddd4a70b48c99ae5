package app.game;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.FragmentHostActivity;
import app.core.LayoutFragment;
import app.core.UrlBuilder;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

/**
 * Host of the game screens: the routes of its sliding menu map to fragments, titles and icons,
 * and it answers the games' charge and match hooks.
 */
public abstract class GameHost extends FragmentHostActivity {

    /** Code of the match being played. */
    public String matchCode;

    public abstract String getScreenName();

    public abstract void setupRouteList();

    public abstract String getRouteTitle(String route);

    public abstract LayoutFragment createFragment(String route);

    public abstract boolean isPrimaryFeatureLocked();

    public abstract boolean isSecondaryFeatureLocked();

    public abstract boolean isTertiaryFeatureLocked();

    public abstract void openMatch(JSONObject params, boolean charge, boolean preMatch);

    public abstract boolean canOpenMatch(JSONObject params);

    public abstract void onMenuShown();

    public abstract void onMenuHidden();

    public abstract int getRouteIcon(int index);

    public abstract void openCharges();

    public abstract void openChargesDialog();

    public abstract void openChargesScreen();

    /** The sliding menu's layout. */
    public abstract int getLayoutId();

    public abstract BaseGameFragment2 createHomeFragment();

    @Override
    public int getMenuResId() {
        return getLayoutId();
    }

    @Override
    public void initViews() {
        setupRouteList();
    }

    @Override
    public LayoutFragment getFragmentByName(String fragmentName) {
        return createFragment(fragmentName);
    }

    @Override
    public String getFragmentTitle(String fragmentName) {
        return getRouteTitle(fragmentName);
    }

    @Override
    public int getItemIconRes(int position) {
        return getRouteIcon(position);
    }

    @Override
    public String getFragmentTag() {
        return getScreenName();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fallon_com_game_router_default_layout;
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.Frm_GameViewer;
    }

    @Override
    public int getProgressViewId() {
        return R.id.IncRouterLoading;
    }

    @Override
    public BaseDatabase getDatabase() {
        // the exams the MyExams route lists and the exam taker saves its results in
        return BaseApplication.examRecords;
    }

    @Override
    public UrlBuilder getUrlBuilder() {
        return BaseApplication.lmsUrls;
    }

    @Override
    public boolean isItemVerified(JSONObject item) {
        return true;
    }

    @Override
    public String getPageUrl(String fragmentName, String action, String id) {
        return null;
    }

    @Override
    public String getPageUrlWithData(String fragmentName, String action, JSONObject item) {
        return null;
    }

    @Override
    public void onProfileUpdated() {
    }

    @Override
    public void onImageSynced() {
    }

    // ── game side: shared state, player, match requests, charges gate ──

    /** The shared dialog slot; the dismiss listeners clear it. */
    public static android.app.Dialog activeDialog;

    /** True while a match request runs; waiting for an invite's match returns at once meanwhile. */
    public static boolean sessionBusy;

    /** The selected game. */
    public static String currentGameName() {
        return app.sync.TelvoRixApp.appTemplate.getApiBase();
    }

    /** True when a signed-in user (not the guest) plays. */
    public boolean isLoggedIn() {
        String code = app.core.BaseApplication.remoteSync.getCode();
        return code != null && !code.equals("555555");
    }

    public void promptLogin() {
        startActivity(new android.content.Intent(this, app.core.BaseApplication.profileActivity));
    }

    public String getCurrentUserId() {
        return app.core.BaseApplication.remoteSync.getCode();
    }

    /** The match name shown in the history rows: the selected game's title. */
    public String getTemplate() {
        return app.sync.TelvoRixApp.appTemplate.getDefaultTitle();
    }

    /** Requests the match of an invite (pairKey = sender_receiver) and opens it. */
    public void openGame(String pairKey, boolean preMatch) {
        sessionBusy = true;
        app.sync.InviteManager.requestMatches(currentGameName(), pairKey, new MatchRequestHandler(this, preMatch));
    }

    /** Requests a match against a stranger of the given mode and opens it. */
    public void startGameMode(String mode, boolean preMatch) {
        openGame(mode, preMatch);
    }

    /** True when a round may start; the check spends its charge (see the router's hooks). */
    public boolean canPlay() {
        return isPrimaryFeatureLocked();
    }

    public void showPlayLimit() {
        openCharges();
    }

    /** True when there is charge enough for a match with a stranger. */
    public boolean canStartStranger() {
        return isSecondaryFeatureLocked();
    }

    public void showStrangerLimit() {
        openChargesDialog();
    }

    /** The first screen is on the back stack too: leaving it closes the activity. */
    @Override
    public void onBackPressed() {
        // A game screen that is not finished keeps the press (it may ask first).
        if (getCurrentFragment() instanceof GameScoreFragment && !((GameScoreFragment) getCurrentFragment()).isFinished()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
            return;
        }
        super.onBackPressed();
    }
}
