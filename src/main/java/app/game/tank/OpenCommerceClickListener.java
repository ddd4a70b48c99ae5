package app.game.tank;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.commerce.MainActivity;
import app.core.BaseApplication;

import telvorix.routers.RouterTempCommerce;

public final class OpenCommerceClickListener implements DialogInterface.OnClickListener {
	public final String routeName;
	public final Context context;

	public OpenCommerceClickListener(Context c, String r) {
		routeName = r;
		context = c;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The product is put in the cart (quantity 1) and the cart page flag set before the start, so both are
		// in place when the activity begins.
		BaseApplication.offlineSync.putInt(routeName, 1);
		Context c = context;
		Intent temp = new Intent(c, RouterTempCommerce.class);
		MainActivity.cartView = true;
		c.startActivity(temp);
	}
}
