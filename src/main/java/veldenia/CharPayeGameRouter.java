/*
 * Hosts the math game behind a sliding menu of ten routes: it maps route names to list indices,
 * titles and icons, and hands list taps to RouteClickListener. On create it shows the game route,
 * grants a first-run reward, asks for or syncs contacts, and sets up rewarded ads when online. The
 * reward balance is changed through JsonUtils and UserProfile and shown on the first options-menu
 * item by the static updateScoreTitle, which needs the static optionsMenu set in
 * onCreateOptionsMenu. Permission results go to a pending one-shot AppUtils.permissionRequest if
 * there is one, else to the instance permissionHelper.
 */
package veldenia;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import app.core.BaseApplication;
import app.core.LayoutFragment;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.RemoteConfigStore;
import app.game.GameHost;
import app.game.GameStatsFragment;
import app.game.tank.ContactsPermissionTask;
import app.game.tank.MenuItemRunner;
import app.game.tank.NumberGameFragment;
import app.game.tank.RewardAdListener;
import app.json.JsonUtils;
import app.net.CommonUtils;
import app.net.FileStorage;
import app.net.PermissionUtils;
import app.pages.AboutFragment;
import app.permission.PermissionCallback;
import app.profile.UserProfile;
import app.social.ContactsManager;

import com.adivery.sdk.Adivery;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

/**
 * It extends GameHost and uses onCreate and the options menu. The static fields optionsMenu and
 * contactsObserver are shared by all instances, so a recreated router sees the values an earlier
 * one left.
 */
@SuppressLint("InflateParams")
public class CharPayeGameRouter extends GameHost {

    /**
     * Per-instance guard, so onCreate asks for or syncs contacts at most once for this object; a
     * new instance starts again at false.
     */
    public boolean permissionRequested = false;

    /** The contacts observer, registered once for the process, not again by each new instance. */
    static ContactsManager.ContactsObserver contactsObserver;

    /**
     * Gets permission results only when no one-shot AppUtils.permissionRequest is pending; the
     * Contacts route in RouteClickListener calls request() on it.
     */
    public final PermissionCallback permissionHelper;

    public CharPayeGameRouter() {
        // Built with a ContactsSyncTask, so a grant that comes through this helper starts the
        // sync, opens Contacts and then closes the menu.
        permissionHelper = PermissionUtils.requestContactsPermission(this, new ContactsSyncTask(this));
    }

    @Override
    public final String getScreenName() {
        return "CharPaye_Riazi_GameRouter";
    }

    /**
     * Static so that the static updateScoreTitle and spendRewardPoints can reach the menu; it is
     * null until onCreateOptionsMenu runs, and until then title updates are skipped.
     */
    public static Menu optionsMenu;

    /**
     * Subtracts number from the stored Ads_Rewards value, floors the result at zero, and passes
     * that remaining total to UserProfile.addRewards before the title is refreshed. Example:
     * stored 5, spend 2 gives 3; stored 1, spend 2 gives -1, clamped to 0.
     */
    public static void spendRewardPoints(float number) {
        JSONObject obj = JsonUtils.parse(BaseApplication.storage.readXmupXml());
        // If the stored text is missing or does not parse, an empty object is used, so getFloat
        // reads from an object with no keys.
        if ( obj == null ) {
            obj = new JSONObject();
        }
        float currentRewards = JsonUtils.getFloat("Ads_Rewards", obj);
        currentRewards = currentRewards - number;
        if ( currentRewards < 0 ) {
            currentRewards = 0;
        }
        UserProfile.addRewards(currentRewards);
        updateScoreTitle();
    }

    /**
     * Adds CharPayeHelper.gameNames in order, so the tapped position which indexes both gameNames
     * and getActionImage. The choice goes to GameFragment.selectedGameName and is saved under
     * charPaye_selectedGame, which onCreateOptionsMenu reads back to restore the icon.
     */
    public static void showGameSelectDialog(Context context, MenuItem item) {
        ArrayAdapter<CharPayeHelper.GameNameHolder> adapter = new GameListAdapter(context);
        for ( String gameName : CharPayeHelper.gameNames ) {
            CharPayeHelper.GameNameHolder gameNameHolder = new CharPayeHelper.GameNameHolder();
            gameNameHolder.gameName = gameName;
            adapter.add(gameNameHolder);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GameFragment.selectedGameName = CharPayeHelper.gameNames[which];
                BaseApp.saveInt("charPaye_selectedGame", which);
                item.setIcon(CharPayeHelper.getActionImage(which));
            }
        });
        builder.setTitle(R.string.str_select_game);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public final void setupRouteList() {

        // listView is null only before the first call, so the adapter and the click listener are
        // attached once even if this method runs again.
        if ( listView != null ) {
            return;
        }

        listView = findViewById(R.id.LstRoutes);
        String[] items = getResources().getStringArray(R.array.array_charpaye_riazi_router_menu);

        // For ArrayAdapter an item id equals its position, and RouteClickListener treats that id
        // as a route index. The string array must therefore list the routes in getRouteName order,
        // 0 to 9.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.fallon_adaptor_pattern_item_two_img, R.id.TxtListViewItem, items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new RouteClickListener(this));
    }

    /**
     * Gives a route name's list position; any unknown name falls back to 0, the game route. It
     * must stay the inverse of getRouteName.
     */
    public static int getRouteIndex(String name) {
        switch ( name ) {
            case "RiaziGame":
                return 0;
            case "MyExams":
                return 1;
            case "Chats":
                return 2;
            case "Contacts":
                return 3;
            case "Invite":
                return 4;
            case "Purchase":
                return 5;
            case "Comment":
                return 6;
            case "About_us":
                return 7;
            case "Settings":
                return 8;
            case "Exit":
                return 9;
        }
        return 0;
    }

    /**
     * Inverse of getRouteIndex for 0 to 9; any other index, negatives included, gives RiaziGame.
     */
    public static String getRouteName(int index) {
        switch ( index ) {
            case 0:
                return "RiaziGame";
            case 1:
                return "MyExams";
            case 2:
                return "Chats";
            case 3:
                return "Contacts";
            case 4:
                return "Invite";
            case 5:
                return "Purchase";
            case 6:
                return "Comment";
            case 7:
                return "About_us";
            case 8:
                return "Settings";
            case 9:
                return "Exit";
        }
        return "RiaziGame";
    }

    /**
     * Turns the route into an index and back, so an unknown route such as Foo becomes 0, then
     * RiaziGame, and gets app_title. Chats goes to 2 and back to Chats, which gives str_chats.
     */
    @Override
    public final String getRouteTitle(String route) {

        int index = getRouteIndex(route);
        int res = -1;
        if ( getRouteName(index).equals("RiaziGame") ) {
            res = R.string.app_title;
        }
        if ( getRouteName(index).equals("MyExams") ) {
            res = R.string.str_exams_list;
        }
        if ( getRouteName(index).equals("Chats") ) {
            res = R.string.str_chats;
        }
        if ( getRouteName(index).equals("Contacts") ) {
            res = R.string.str_contacts;
        }
        if ( getRouteName(index).equals("Invite") ) {
            res = R.string.str_invite_friends;
        }
        if ( getRouteName(index).equals("Purchase") ) {
            res = R.string.str_purchase_app;
        }
        if ( getRouteName(index).equals("Comment") ) {
            res = R.string.str_comment_app;
        }
        if ( getRouteName(index).equals("About_us") ) {
            res = R.string.str_about_app;
        }
        if ( getRouteName(index).equals("Settings") ) {
            res = R.string.str_settings;
        }
        if ( getRouteName(index).equals("Exit") ) {
            res = R.string.str_exit;
        }
        if ( res != -1 ) {
            return BaseApp.getResourceString(res);
        }
        return BaseApp.getResourceString(R.string.app_title);
    }

    /**
     * Gives a GameFragment for every route except About_us. route must not be null, because equals
     * is called on it.
     */
    @Override
    public final LayoutFragment createFragment(String route) {
        LayoutFragment fragment = new GameFragment();
        if ( route.equals("About_us") ) {
            fragment = new AboutFragment();
        }
        return fragment;
    }

    /**
     * Each lock check negates CharPayeHelper.requireCharge; the primary and tertiary checks pass
     * the same arguments, (1, true).
     */
    @Override
    public final boolean isPrimaryFeatureLocked() {
        return !CharPayeHelper.requireCharge(1, true);
    }

    @Override
    public final boolean isSecondaryFeatureLocked() {
        return !CharPayeHelper.requireCharge(2, false);
    }

    @Override
    public final boolean isTertiaryFeatureLocked() {
        return !CharPayeHelper.requireCharge(1, true);
    }

    /**
     * Without a network connection it toasts and returns before any points are spent. When charge
     * is false it spends 1 point for a pre-match and 2 otherwise. This happens before params are
     * checked, so params that fail the check below still cost the points.
     */
    @Override
    public final void openMatch(JSONObject params, boolean charge, boolean preMatch) {
        if ( !AppUtils.isNetworkConnected() ) {
            BaseApp.toastResource(R.string.str_please_turn_on_internet);
            return;
        }
        if ( !charge ) {
            spendRewardPoints(preMatch ? 1 : 2);
        }
        String code = JsonUtils.getString("code", params);
        String gameName = JsonUtils.getString("name", params);
        JSONObject data = JsonUtils.getObject("data", params);
        // code, name and data must all be present; otherwise it toasts and opens no match.
        if ( data == null || gameName == null || code == null ) {
            BaseApp.toast("Match Data Not Founded");
            return;
        }
        // Sliding is turned off for the match. slidingMenu is null-checked here, unlike in
        // RouteClickListener.
        if ( slidingMenu != null ) {
            slidingMenu.setSlidingEnabled(false);
        }
        matchCode = code;
        currentFragment = getCurrentFragment();
        // A stats fragment already on screen is reused and restarted through prepareRound(false).
        // Otherwise a new NumberGameFragment is shown with the same single-mode data.
        if ( currentFragment instanceof GameStatsFragment ) {
            GameStatsFragment statsFragment = (GameStatsFragment) currentFragment;
            statsFragment.gameName = "single";
            statsFragment.gameData = data;
            statsFragment.started = true;
            statsFragment.prepareRound(false);
        } else {
            NumberGameFragment gameFragment = new NumberGameFragment();
            gameFragment.gameName = "single";
            gameFragment.gameData = data;
            gameFragment.started = true;
            showFragment(gameFragment);
        }
    }

    @Override
    public final boolean canOpenMatch(JSONObject params) {
        return false;
    }

    /**
     * A pending AppUtils.permissionRequest, set in onCreate, takes the result and is then cleared,
     * so later results reach permissionHelper.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ( AppUtils.permissionRequest != null ) {
            AppUtils.permissionRequest.handleResult(requestCode, permissions, grantResults);
            AppUtils.permissionRequest = null;
        } else {
            permissionHelper.handleResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public final void onMenuShown() {

    }

    @Override
    public final void onMenuHidden() {

    }

    @Override
    public final void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        BaseApp.appContext = this;

        Adivery.configure(BaseApplication.getInstance(), "YOUR_ADIVERY_APP_ID");

        // The game route is shown on every create, before the first-run and permission steps.
        showFragmentByName("RiaziGame");

        String execKey = BaseApplication.execCheckKey("Run1");
        // First-run block. The flag defaults to true, so it runs until it is committed as false
        // below. It posts a MenuItemRunner after 1000 ms and grants a starting reward. The reward
        // is 10 when log2.dat is absent, else the value of randomInt(1, 3). It is added to the
        // current balance, which is first clamped at 0. Example: a balance of -2 and no log gives
        // 0 + 10 = 10.
        if ( BaseApp.prefs.getBoolean(execKey, true) ) {

            AppUtils.handler.postDelayed(new MenuItemRunner(this), 1000);

            String log = FileStorage.readInternalText("log2.dat");
            float amount = 10;
            if ( log == null ) {
                amount = 10;
            } else {
                amount = CommonUtils.randomInt(1, 3);
            }
            float rewardsCount = RemoteConfigStore.getAdsRewardsAmount();
            if ( rewardsCount < 0 ) {
                rewardsCount = 0;
            }
            rewardsCount = rewardsCount + amount;
            if ( amount >= 1 ) {
                UserProfile.addRewards(rewardsCount);
            }

            // The key is fetched again and null-checked before it is written; commit writes
            // synchronously, so the flag is stored before setup goes on.
            execKey = BaseApplication.execCheckKey("Run1");
            if ( execKey != null ) {
                BaseApp.prefsEditor.putBoolean(execKey, false);
                BaseApp.prefsEditor.commit();
            }
        }

        if ( !permissionRequested ) {
            permissionRequested = true;
            // Without READ_CONTACTS, the request is stored in AppUtils.permissionRequest so that
            // onRequestPermissionsResult sends the answer to its ContactsPermissionTask. With the
            // permission, contacts are checked, and the static observer is registered only if none
            // exists yet.
            if ( !PermissionUtils.isPermissionGranted("android.permission.READ_CONTACTS", this) ) {
                AppUtils.permissionRequest = PermissionUtils.requestContactsPermission(this, new ContactsPermissionTask(this));
                AppUtils.permissionRequest.request();
            } else {
                BaseApplication.contactsStore.contacts.checkContacts();
                if ( contactsObserver == null )
                    getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver = new ContactsManager.ContactsObserver());
            }
        }

        // Ad setup runs only when online. A global RewardAdListener is added, and a rewarded ad is
        // loaded only when the android_rewarded_ads remote flag is set.
        if ( AppUtils.isNetworkConnected() ) {
            Adivery.addGlobalListener(new RewardAdListener(this));
            if ( BaseApplication.remoteConfig.readBoolean("android_interstitial_ads") ) {
                boolean networkConnected = AppUtils.isNetworkConnected();
            }
            if ( BaseApplication.remoteConfig.readBoolean("android_rewarded_ads") ) {
                CharPayeHelper.loadRewardedAd(this, false);
            }
        }

    }

    /**
     * Maps the index through getRouteName, so any index outside 0 to 9 gets the game icon; MyExams
     * and Comment share icon_compose.
     */
    @Override
    public final int getRouteIcon(int index) {

        int res = -1;
        if ( getRouteName(index).equals("RiaziGame") ) {
            res = R.drawable.icon_gamecontroller;
        }
        if ( getRouteName(index).equals("MyExams") ) {
            res = R.drawable.icon_compose;
        }
        if ( getRouteName(index).equals("Chats") ) {
            res = R.drawable.icon_chats;
        }
        if ( getRouteName(index).equals("Contacts") ) {
            res = R.drawable.icon_contacts;
        }
        if ( getRouteName(index).equals("Invite") ) {
            res = R.drawable.icon_mail;
        }
        if ( getRouteName(index).equals("Purchase") ) {
            res = R.drawable.icon_creditcard;
        }
        if ( getRouteName(index).equals("Comment") ) {
            res = R.drawable.icon_compose;
        }
        if ( getRouteName(index).equals("About_us") ) {
            res = R.drawable.icon_dev;
        }
        if ( getRouteName(index).equals("Settings") ) {
            res = R.drawable.icon_settings;
        }
        if ( getRouteName(index).equals("Exit") ) {
            res = R.drawable.icon_power;
        }
        return res;
    }

    /**
     * openCharges, openChargesDialog and openChargesScreen all show the same charges dialog.
     */
    @Override
    public final void openCharges() {
        CharPayeHelper.showChargesDialog(this);
    }

    @Override
    public final void openChargesDialog() {
        CharPayeHelper.showChargesDialog(this);
    }

    @Override
    public final void openChargesScreen() {
        CharPayeHelper.showChargesDialog(this);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fallon_view_slidingmenu;
    }

    @Override
    public final NumberGameFragment createHomeFragment() {
        return new NumberGameFragment();
    }

    /**
     * Keeps the menu on the instance and also in the static optionsMenu. Item 1 gets the saved
     * game's icon unless the saved index is 0, which keeps the inflated icon. Item 0 then receives
     * the score title.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.chpr_main_menu, menu);
        this.menu = menu;
        optionsMenu = menu;

        int selectedGame = BaseApp.prefs.getInt("charPaye_selectedGame", 0);
        if ( selectedGame != 0 ) {
            menu.getItem(1).setIcon(CharPayeHelper.getActionImage(selectedGame));
        }
        updateScoreTitle();

        return true;

    }

    /**
     * Shows the balance from RemoteConfigStore.getAdsRewardsAmount on item 0, and does nothing
     * before the menu exists. At 6 or more it shows the truncated number, so 7.8 shows 7. From 1
     * up to 6 the floor picks num_1 to num_5, so 3.5 picks num_3. Anything under 1, negatives
     * included, shows num_0.
     */
    public static void updateScoreTitle() {
        MenuItem item = null;
        if(optionsMenu != null) {
            item = optionsMenu.getItem(0);
        }
        if ( item == null ) {
            return;
        }
        float score = RemoteConfigStore.getAdsRewardsAmount();
        if ( score >= 6 ) {
            item.setTitle("" + (int) score);
            return;
        }
        if ( score >= 5 ) {
            item.setTitle(R.string.num_5);
            return;
        }
        if ( score >= 4 ) {
            item.setTitle(R.string.num_4);
            return;
        }
        if ( score >= 3 ) {
            item.setTitle(R.string.num_3);
            return;
        }
        if ( score >= 2 ) {
            item.setTitle(R.string.num_2);
            return;
        }
        if ( score >= 1 ) {
            item.setTitle(R.string.num_1);
            return;
        }
        item.setTitle(R.string.num_0);

    }

    /**
     * Returns true for every item, handled or not; the slider toggle needs slidingMenu to be set.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if ( item.getItemId() == R.id.action_menu_slider ) {
            slidingMenu.toggle();
        } else
        if ( item.getItemId() == R.id.action_menu_select_game ) {
            showGameSelectDialog(this, item);
        } else
        if ( item.getItemId() == R.id.action_menu_charges ) {
            CharPayeHelper.showChargesDialog(this);
        }
        return true;
    }

    /**
     * Row adapter for the game picker: each row uses the games view layout, with the text in
     * TxtGameName.
     */
    public static final class GameListAdapter extends ArrayAdapter<CharPayeHelper.GameNameHolder> {

        public GameListAdapter(Context context) {
            super(context, R.layout.app_charpaye_riazi_pattern_games_view, R.id.TxtGameName);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {

            // The base class fills TxtGameName with the item's toString(). The row is tagged with
            // the game name, and its picture comes from getActionImage by position, the same index
            // the dialog saves.
            View view = super.getView(position, convertView, parent);
            CharPayeHelper.GameNameHolder nameHolder = getItem(position);
            view.setTag(nameHolder.gameName);

            ImageView imageView = (ImageView) view.findViewById(R.id.ImgGamePicView);
            imageView.setImageResource(CharPayeHelper.getActionImage(position));

            return view;
        }
    }

}
