/*
 * A commerce router activity that builds a TempCommerceFragment for the root and for every section
 * name, and routes purchaser info and cart pages to the subclasses here. A back press first closes
 * an open sliding menu, then goes to the fragment's handleBack, then to the superclass. JSON
 * responses are passed to offlineSync.
 */
package telvorix.routers;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import app.commerce.AffiliationsFragment;
import app.commerce.CartFragment;
import app.commerce.CartItemView;
import app.commerce.InfoFragment;
import app.commerce.MainActivity;
import app.core.BaseApplication;
import app.core.LayoutFragment;
import app.core2.BaseApp;
import app.net.FileStorage;
import app.posts.ListItem;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import org.json.JSONObject;

public class RouterTempCommerce extends MainActivity
{

	@Override
	public final String getTitleFor(String section) {
		return BaseApp.getResourceString(R.string.app_title);
	}

	@Override
	public final int getMenuResId(int layoutMode) {
		return -1 ;
	}

	public static class TempCommerceFragment extends app.commerce.CommerceFragment
	{
		@Override
		public final void showDefaultPage() {
		}

		// returns true when the back press was consumed
		@Override
		public final boolean handleBack()
		{
			// Falls back to the default section before any other check.
			if(currentSection == null)
				currentSection = MainActivity.defaultSection ;

			// When the content view is hidden, nothing is done and the press still counts as
			// consumed.
			if(contentView.getVisibility() == View.VISIBLE)
			{
				// On the cart page with back not allowed, the page closes and false is returned,
				// so onBackPressed goes on to call super.onBackPressed as well.
				if(getCurrentPage() instanceof CartFragment) {
					if (!cartBackAllowed){
						closeCurrentPage() ;
						return false ;
					}
				}
				else if(getCurrentPage() instanceof InfoFragment) {
					// On the info page with back not allowed, false is returned and the press is
					// left to super.onBackPressed.
					if (!infoBackAllowed) return false ;
				}
				else {
					// On any other page the press is consumed. An affiliations page first handles
					// it itself and closes only when it did not consume the press.
					if(getCurrentPage() instanceof AffiliationsFragment) {
						AffiliationsFragment affiliations = (AffiliationsFragment)getCurrentPage() ;
						boolean consumed = affiliations.handleBack() ;
						if(!consumed) closeCurrentPage() ;
					}
					return true ;
				}
				// Reached only for the cart or info page when back is allowed, and finishes the
				// host activity.
				getHostActivity().finish() ;
			}
			return true;
		}
		@Override
		public final CommerceInfoFragment getPurchaserRouter()
		{
			return new CommerceInfoFragment() ;
		}
		@Override
		public final CommerceListFragment getCartRouter()
		{
			return new CommerceListFragment() ;
		}

		@Override
		public final int getLayoutResId()
		{
			return R.layout.fallon_messenger_fragment_component_viewer ;
		}

		@Override
		public final ListItem processItem(ListItem item)
		{
			return item ;
		}

        @Override
        public final ListItem createItemView(JSONObject json) throws IOException
        {
            return new CartItemView(getHostActivity(), json);
        }
	}
	public static class CommerceInfoFragment extends InfoFragment
	{
		@Override
		public final void onViewInflated() {
			super.onViewInflated();

			// The text replaces infoText only when the file could be read and the view exists.
			String fileName = "affic.dat";
			String info = FileStorage.readInternalText(fileName) ;
			if(info != null && infoText != null)
				infoText.setText(info) ;
		}
	}
	public static class CommerceListFragment extends CartFragment
	{

	}

	@Override
	public final TempCommerceFragment createRootFragment()
	{
		return new TempCommerceFragment() ;
	}

	@Override
	public final LayoutFragment createFragment(String sectionName)
	{
		// Every section name gets a new instance of the same fragment, so sections are not told
		// apart here.
		return new TempCommerceFragment() ;
	}

	@Override
	public final void onSectionSelected(String section) {}

	@Override
	public final void onSectionChanged() {}

	@Override
	public final int getDefaultSectionId() {
		return -1 ;
	}

	@Override
	public final int getLoadingViewId() {
		return R.id.IncRouterLoading ;
	}

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setTitle(R.string.str_commerce);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
	public final int getContainerId() {
		return R.id.Frm_CommerceViewer ;
	}

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow goes through the same back chain as the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
	public final int getLayoutResId()
	{
		return R.layout.fallon_com_commerce_router_default_layout ;
	}

	@Override
	public final String getRouterTag() {
		return "Amouzak_TempCommerceRouter";
	}

	@Override
	public final String resolveSection(String section, String subSection, JSONObject extraData) {
		return null ;
	}

	@Override
	public final void onReady() {

	}


	@Override
	public final void onBackPressed()
	{
		// With the menu open, the press only closes it.
		if(slidingMenu != null && slidingMenu.isMenuShowing())
		{
			slidingMenu.showContent();
			return ;
		}
		LayoutFragment f = getTopFragment();
        // Only a TempCommerceFragment on top gets a say; any other fragment goes straight to the
        // superclass.
        if (f instanceof TempCommerceFragment) {
			if(((TempCommerceFragment) f).handleBack())
				return;
		}
		super.onBackPressed();
	}

	@Override
	public final void onSetup() {

	}

	@Override
	public final boolean handleJson(JSONObject json)
	{
		return BaseApplication.offlineSync.processResponse(json);
	}

	@Override
	public final void onResumeRouter() {

	}

	@Override
	public final void onPauseRouter() {

	}
}
