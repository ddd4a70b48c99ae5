/*
 * Dispatches taps in the router's sliding-menu list. The id is used as the route index, which
 * works because ArrayAdapter ids are positions. Fragment changes, sharing and dialogs are posted
 * with a delay while the menu toggles shut. Activities start at once, and a task posted later
 * closes the menu. Each branch returns, so one tap triggers at most one route.
 */
package veldenia;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.core.LayoutFragment;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.net.PermissionUtils;

import calrizo.activities.Contacts;
import calrizo.activities.Settings;

import telvorix.routers.RouterTempMessenger;

public final class RouteClickListener implements AdapterView.OnItemClickListener {

    public final CharPayeGameRouter router;

    public RouteClickListener(CharPayeGameRouter router) {
        this.router = router;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int gameRouteIndex = CharPayeGameRouter.getRouteIndex("RiaziGame");
        int index = (int) id;
        // A tap on the game route while a GameFragment is already current only closes the menu,
        // with no fragment posted.
        if ( gameRouteIndex == index ) {
            LayoutFragment fragment = router.currentFragment;
            if (fragment == null || !( fragment instanceof GameFragment )) {
                AppUtils.handler.postDelayed(new ShowGameTask(this), 500);
            }
            router.slidingMenu.toggle();
            return;
        }
        // An id outside 0 to 9 is not 0 and maps to RiaziGame, which none of the later names
        // match, so such a tap does nothing.
        if ( CharPayeGameRouter.getRouteName(index).equals("MyExams") ) {
            AppUtils.handler.postDelayed(new OpenFragmentTask(this), 500);
            router.slidingMenu.toggle();
            return;
        }
        if ( CharPayeGameRouter.getRouteName(index).equals("Chats") ) {
            Intent intent = new Intent(router, RouterTempMessenger.class);
            router.startActivity(intent);
            AppUtils.handler.postDelayed(new CloseMenuAfterChatsTask(this), 500);
            return;
        }
        if ( CharPayeGameRouter.getRouteIndex("Contacts") == index ) {
            // Without READ_CONTACTS the tap only asks for it; permissionHelper's ContactsSyncTask
            // then opens Contacts once it is granted.
            if ( !PermissionUtils.isPermissionGranted("android.permission.READ_CONTACTS", router) ) {
                router.permissionHelper.request();
                return;
            }
            Intent intent = new Intent(router, Contacts.class);
            router.startActivity(intent);
            AppUtils.handler.postDelayed(new CloseMenuAfterContactsTask(this), 1000);
            return;
        }
        if ( CharPayeGameRouter.getRouteName(index).equals("Invite") ) {
            router.slidingMenu.toggle();
            AppUtils.handler.postDelayed(new ShareInviteTask(), 400);
            return;
        }
        if ( CharPayeGameRouter.getRouteName(index).equals("Purchase") ) {
            router.slidingMenu.toggle();
            AppUtils.handler.postDelayed(new PurchaseTask(this), 400);
            return;
        }
        if ( CharPayeGameRouter.getRouteName(index).equals("Comment") ) {
            AppUtils.handler.postDelayed(new OpenStoreTask(this), 300);
            router.slidingMenu.toggle();
            return;
        }
        if ( CharPayeGameRouter.getRouteName(index).equals("About_us") ) {
            router.slidingMenu.toggle();
            AppUtils.handler.postDelayed(new OpenAboutTask(this), 500);
            return;
        }
        if ( CharPayeGameRouter.getRouteName(index).equals("Settings") ) {
            router.startActivity(new Intent(router, Settings.class));
            AppUtils.handler.postDelayed(new CloseMenuAfterSettingsTask(this), 1000);
            return;
        }
        if ( CharPayeGameRouter.getRouteName(index).equals("Exit") ) {
            // Exit does not toggle the menu; it hands the router to BaseApp.exitApp.
            BaseApp.exitApp(router);
        }
    }

}
