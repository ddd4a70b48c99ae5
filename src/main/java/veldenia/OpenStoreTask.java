/*
 * Opens this app's store page. If the store app's package is installed, an EDIT intent with a
 * details URI is pinned to that package; otherwise the web URL is opened through
 * CommonUtils.openUrl. intent stays null exactly in the not-installed case, and that selects the
 * browser path.
 */
package veldenia;

import android.content.Intent;
import android.net.Uri;

import app.core2.AppUtils;
import app.data.StringUtils;
import app.net.CommonUtils;

/**
 * Opens the app's store page, in the Bazaar app if it is installed, else in the browser.
 *
 * @see RouteClickListener#onItemClick(AdapterView, View, int, long)
 */
public final class OpenStoreTask implements Runnable {

    public final RouteClickListener listener;

    public OpenStoreTask(RouteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        CharPayeGameRouter router = listener.router;
        String packageName = router.getPackageName();
        String rateUri = null;
        Intent intent = null;
        boolean storeAppInstalled = AppUtils.isAppInstalled(router, "com.farsitel.bazaar");
        if ( storeAppInstalled ) {
            rateUri = StringUtils.concat("bazaar://details?id=", packageName);
            intent = new Intent("android.intent.action.EDIT");
            intent.setData(Uri.parse(rateUri));
            intent.setPackage("com.farsitel.bazaar");
        } else {
            rateUri = StringUtils.concat("https://cafebazaar.ir/app/", packageName);
        }
        if ( intent != null ) {
            router.startActivity(intent);
        } else {
            CommonUtils.openUrl(router, rateUri);
        }
    }

}
