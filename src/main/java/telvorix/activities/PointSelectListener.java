/*
 * Handles a choice in the per-row point dialog by turning index i into rate i + 1, looking up the
 * rate name in the pusher's pointsJson under "lv<rate>" then "gr_<gradeIndex>", and passing it to
 * pushRow.
 */
package telvorix.activities;

import android.content.DialogInterface;

import app.core2.BaseApp;

import app.json.JsonUtils;

import org.json.JSONObject;

public final class PointSelectListener implements DialogInterface.OnClickListener
{
	public final ActivitySidaPointsPusher pusher ;
	public PointSelectListener( ActivitySidaPointsPusher pusher)
	{
		this.pusher = pusher ;
	}
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		int rate = i+ 1 ;
		// the fifth choice skips the row without filling it
		if(rate == 5){
			dialogInterface.dismiss() ;
			pusher.pushRow(null, rate) ;
			return ;
		}
		JSONObject rateJson = JsonUtils.getObject("lv" + rate, pusher.pointsJson) ;
        String rateName = JsonUtils.getString("gr_" + pusher.gradeIndex, rateJson ) ;
        // A missing level or grade key means the asset does not match, so the activity closes
        // instead of writing.
        if(rateName == null){
			BaseApp.toast("Sida Point Pusher Outdated !");
			pusher.finish();
			return ;
        }
        pusher.pushRow(rateName, rate) ;
	}
}
