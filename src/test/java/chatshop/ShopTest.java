package chatshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idle;
import static testsupport.TestSupport.signIn;
import static testsupport.TestSupport.sync;
import static testsupport.TestSupport.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.commerce.CartItemView;
import app.commerce.MainActivity;
import app.core.BaseApplication;
import app.core.SyncController;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.ShopRoutes;
import standin.StandInServer;
import telvorix.routers.RouterTempCommerce;
import veldenia.CharPayeHelper;

public class ShopTest extends ChatShopTestBase {
    static final String AD_FREE = "charpaye_delete_ads_all", ONE_YEAR = "charpaye_delete_ads_1y";

    // From the purchase dialog to the shop: both products are downloaded, the cart opens with them
    // and syncs each change, checkout lists them and leads to their purchase pages, and its
    // affiliations list leads to joining one and withdrawing its income. The purchase page leaves
    // the item unpaid; only the test's own call marks it paid, and then ads stop. A cart shown
    // empty before the products are added lists them, and leads on, once it is back.
    @Test
    public void purchaseDialogToCartCheckoutAndAffiliations() throws Exception {
        ShopRoutes.records.put(AD_FREE, new JSONObject().put("code", AD_FREE).put("title", "No ads, for life").put("price", 50000)
                .put("input_type", "input_type_product").put("edit", 1));
        ShopRoutes.records.put(ONE_YEAR, new JSONObject().put("code", ONE_YEAR).put("title", "No ads, a year").put("price", 20000)
                .put("input_type", "input_type_product").put("edit", 1));
        ShopRoutes.affiliations.put("a1", new JSONObject().put("affid", "a1").put("title", "Teachers").put("visible", 1)
                .put("published", 1).put("active", 1).put("purchase_cut", 5000).put("about", "For teachers"));
        // a user of its own: the item it pays stays paid on the server for the tests after it
        String me = signIn("9120000014");
        assertTrue(CharPayeHelper.shouldShowAds());
        // the shop's cart, open while still empty, is left for the purchase dialog
        MainActivity.cartView = true;
        ActivityController<RouterTempCommerce> early = Robolectric.buildActivity(RouterTempCommerce.class).setup();
        assertFalse(early.get().findViewById(R.id.BtnGoPurchaser).isEnabled());
        endRequests();
        idle(100);
        early.pause();

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        String[] ids = {ONE_YEAR, AD_FREE};
        for (int option = 0; option < 2; option++) {
            String id = ids[option];
            CharPayeHelper.showPurchaseDialog(home);
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(option);
            idle(100);
            waitFor(() -> BaseApplication.offlineSync.findByKey(id) != null);
            CharPayeHelper.showPurchaseDialog(home);
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(option);
            AlertDialog price = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(shadowOf(price).getMessage().toString().contains(ShopRoutes.records.get(id).getString("price")));
            price.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(100);
        }
        // back to that cart: it lists the products and leads on to the checkout
        early.resume();
        assertTrue(early.get().findViewById(R.id.BtnGoPurchaser).isEnabled());
        endRequests();
        idle(100);
        early.pause();
        Intent shop = shadowOf(home).getNextStartedActivity();
        assertEquals(RouterTempCommerce.class.getName(), shop.getComponent().getClassName());

        RouterTempCommerce commerce = Robolectric.buildActivity(RouterTempCommerce.class, shop).setup().get();
        LinearLayout products = commerce.findViewById(R.id.LinProductHolder);
        waitFor(() -> products.getChildCount() == 2 && products.getChildAt(1) instanceof CartItemView);
        // the sync the screen starts on opening answers before the user changes the cart
        endRequests();
        idle(100);
        CartItemView row = (CartItemView) products.getChildAt(1);
        assertEquals("No ads, for life", text(row, R.id.TxtProductTitle));
        assertEquals("1", text(row, R.id.TxtProductQuantity));
        row.findViewById(R.id.BtnProductAdd).performClick();
        // the cart syncs after a 3 s countdown
        waitFor(() -> ShopRoutes.cartOf(me).optInt(AD_FREE) == 2);
        waitFor(() -> "2".equals(text(products.getChildAt(1), R.id.TxtProductQuantity)));

        commerce.findViewById(R.id.BtnGoPurchaser).performClick();
        idle(200);
        assertEquals("No ads, a year x 1\nNo ads, for life x 2", ((TextView) commerce.findViewById(R.id.TxtCommerceInfo)).getText().toString());
        ((LinearLayout) commerce.findViewById(R.id.LinCommercePurchases)).getChildAt(1).performClick();
        String page = fetch(shadowOf(commerce).getNextStartedActivity().getDataString());
        assertTrue(page.contains("Purchase " + AD_FREE) && page.contains("unpaid"));
        sync();
        assertTrue(CharPayeHelper.shouldShowAds());

        commerce.findViewById(R.id.BtnCommerceAffiliations).performClick();
        LinearLayout holder = commerce.findViewById(R.id.LinAffiliationsHolder);
        waitFor(() -> holder.getChildCount() == 1 && holder.getChildAt(0).findViewById(R.id.TxtAffiliationTitle) != null);
        assertEquals("Teachers", text(holder.getChildAt(0), R.id.TxtAffiliationTitle));
        holder.getChildAt(0).performClick();
        waitFor(() -> holder.findViewById(R.id.BtnAffiliationRegister) != null && holder.findViewById(R.id.BtnAffiliationRegister).getVisibility() == View.VISIBLE);
        holder.findViewById(R.id.BtnAffiliationRegister).performClick();
        waitFor(() -> holder.findViewById(R.id.LinIncomeHolder) != null && holder.findViewById(R.id.LinIncomeHolder).getVisibility() == View.VISIBLE);
        assertEquals("Ca1-" + me, text(holder, R.id.TxtAffiliationCoupon));

        ShopRoutes.addIncome(me, "a1", 7000);
        commerce.onBackPressed();
        waitFor(() -> holder.getChildCount() == 1 && holder.getChildAt(0).findViewById(R.id.TxtAffiliationTitle) != null);
        holder.getChildAt(0).performClick();
        waitFor(() -> holder.findViewById(R.id.TxtAffiliationTotalIncome) != null && text(holder, R.id.TxtAffiliationTotalIncome).startsWith("7000"));
        holder.findViewById(R.id.BtnAffiliationWithdraw).performClick();
        waitFor(() -> text(holder, R.id.TxtAffiliationTotalIncome).startsWith("0 "));

        ShopRoutes.markPaid(me, AD_FREE);
        sync();
        assertFalse(CharPayeHelper.shouldShowAds());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A page the app opens in the browser, as the app's session sees it. */
    static String fetch(String url) {
        return testsupport.TestSupport.send(SyncController::createHtmlTask, url, null);
    }
}
