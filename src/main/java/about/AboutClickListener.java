package about;

import android.view.View;

import app.core.BaseApplication;
import app.net.CommonUtils;

/**
 * Opens the page behind a logo of the about screen. The pages live under the server root, named
 * after the logo's view id (e.g. .../About/img_apgol_telegram_logo).
 */
public final class AboutClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		String name = v.getResources().getResourceEntryName(v.getId());
		CommonUtils.openUrl(v.getContext(), BaseApplication.serverRoot + "/About/" + name);
	}
}
