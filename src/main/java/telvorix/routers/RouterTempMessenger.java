/*
 * Runs the messenger screen: it sets up the action bar, builds a placeholder channel entry and
 * routes back and up presses. onCreate builds a JSON page with code "Products", category
 * "Channels" and a localized title, and stores the object made from it in the static
 * DiscussionsFragment.placeholder. Back first clears an open chat selection and reloads the list,
 * and closes the activity only when one back-stack entry or none is left. The nested fragment
 * hides its progress bar after setup and restores the action bar on resetState.
 */
package telvorix.routers;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;


import app.chat.DiscussionsFragment;
import app.chat.MessengerChatActivity;
import app.core.BaseApplication;
import app.core.LayoutFragment;
import app.core2.BaseApp;
import app.json.JsonUtils;
import app.posts.ListItem;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Messenger activity whose only page is MessengerChatFragment. Access to an item is decided by
 * BaseApplication.chatStore.
 */
public class RouterTempMessenger extends MessengerChatActivity {


    @Override
    public final int getProgressViewId() {
        return R.id.IncRouterLoading;
    }
    @Override
    public final boolean isItemVerified(JSONObject data) {
        return BaseApplication.chatStore.hasAccess(data);
    }

    @Override
    public final int getFragmentContainerId() {
        return R.id.Frm_MessengerViewer;
    }
    @Override
    public final int getLayoutResId() {
        return R.layout.fallon_com_messenger_router_default_layout;
    }

    @Override
    public final void initViews() {
    }


    @Override
    public final void onImageSynced() {

    }
    @Override
    public final int getMenuResId() {
        return -1;
    }

    @Override
    public final void onProfileUpdated() {

    }

    @Override
    public final LayoutFragment getFragmentByName(String page) {
        return new MessengerChatFragment();
    }


    @Override
    public final String getFragmentTag() {
        return "Amouzak_TempMessengerRouter";
    }

    @Override
    public final String getFragmentTitle(String page) {
        return BaseApp.getResourceString(R.string.app_title);
    }

    @Override
    public final int getItemIconRes(int index) {
        return -1;
    }


    @Override
    public final void onBackPressed() {
        // The container holds the fragment, and it is looked up again by id in the reload call
        // below.
        LayoutFragment fragment = (LayoutFragment) getSupportFragmentManager().findFragmentById(R.id.Frm_MessengerViewer);
        if (fragment instanceof DiscussionsFragment){
            // A non-null selectedChatKey means a chat is open. Clearing it and reloading the list
            // returns to the list without leaving.
            if (selectedChatKey != null) {
                selectedChatKey = null;
                ((DiscussionsFragment) getSupportFragmentManager().findFragmentById(R.id.Frm_MessengerViewer)).reloadList(true);
            }
            else {
                int count = getSupportFragmentManager().getBackStackEntryCount();
                // With no chat selected and more than one back-stack entry, the press does
                // nothing.
                if (count <= 1) finish();
            }
        }else
        super.onBackPressed();
    }
    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {

        // The home arrow goes through the same back logic. Every item, handled or not, returns
        // true.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.str_chats);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Each JsonUtils.put result is assigned back to page before the next key is added.
        JSONObject page = new JSONObject();
        page = JsonUtils.put(page, "code","Products");
        page = JsonUtils.put(page, "title" , getString(R.string.str_intro_products));
        page = JsonUtils.put(page, "category" , "Channels");
        // placeholder is static, so every DiscussionsFragment reads the same object.
        DiscussionsFragment.placeholder = JsonUtils.createObject(page,"Products");
    }


    @Override
    public final MessengerChatFragment createRouter() {
        return new MessengerChatFragment();
    }

    @Override
    public final String getPageUrlWithData(String page, String parameter, JSONObject data) {
        // No page or parameter maps to a URL; null is always returned.
        return null;
    }

    public static class MessengerChatFragment extends DiscussionsFragment {

        @Override
        public final int getLayoutResId() {
            return R.layout.fallon_messenger_fragment_component_viewer;
        }

        @Override
        public final void bindView() {

        }

        @Override
        public final void setupView() throws IOException {
            super.setupView();
            // The bar is hidden only after super.setupView() returns; if that throws IOException,
            // this line is skipped.
            findView(R.id.progressBar1).setVisibility(View.GONE);
        }

        @Override
        public final ListItem createItemView(JSONObject data) throws IOException {
            return super.createItemView(data);
        }

        @Override
        public final ListItem processItem(ListItem view) {
            return view;
        }

        @Override
        public final void resetState() {
            // setDisplayOptions(int) replaces all display flags with title-only, which clears the
            // up arrow, so it is turned back on two lines later.
            getHostActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
            getHostActivity().getActionBar().setTitle(R.string.str_chats);
            getHostActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
