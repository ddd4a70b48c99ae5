/*
 * Shows head-to-head stats from a JSON reply in an alert dialog. It inflates the vs-stats layout,
 * lets a new Contacts.VsStatsFragment bind it, and adds a close button. A null reply shows a
 * no-server-response toast instead.
 */
package app.sync;

import lorretra.activities.Contacts;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import app.core2.BaseApp;
import app.net.ResponseHandler;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

public final class VsStatsCallback extends ResponseHandler
{
	public VsStatsCallback(Context context)
	{
		super(context);
	}

	@Override
	public final void onJson(final JSONObject opponentJson)
	{
		if (opponentJson == null)
		{
			BaseApp.toastResource(R.string.str_no_server_response);
			return;
		}

		// The reply is passed through this static field rather than through the fragment instance,
		// and it is set before bindStats runs on the freshly made fragment.
		Contacts.VsStatsFragment.opponentJson = opponentJson;

		final Contacts.VsStatsFragment vsStatsFragment = new Contacts.VsStatsFragment();
		final Context context = super.context;
		final View view = View.inflate(context, R.layout.telvorix_view_gamer_vs_stats, null);
		vsStatsFragment.bindStats(view);

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_menu_view);
		builder.setTitle(R.string.str_status);
		builder.setView(view);
		builder.setNegativeButton(R.string.str_close, new VsDismissListener());
		builder.create().show();
	}

	@Override
	public final void onText(final String s) {
	}

	@Override
	public final void onBytes(final byte[] array) {
	}
}
