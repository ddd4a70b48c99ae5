package telvorix.activities;

import android.content.DialogInterface;

import app.core2.BaseApp;

import app.json.JsonUtils;

import org.json.JSONObject;

/**
 * Handles the per-row point choice. Choice i maps to rate i + 1, using the same order as
 * pointLabels.
 */
public final class PointSelectListener implements DialogInterface.OnClickListener
{
	public final ActivitySidaPointsPusher callback ;
	public PointSelectListener( ActivitySidaPointsPusher callback)
	{
		this.callback = callback ;
	}
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		int rate = i+ 1 ;
		// the fifth choice skips the row without filling it
		if(rate == 5){
			dialogInterface.dismiss() ;
			callback.pushRow(null, rate) ;
			return ;
		}
		JSONObject rateJson = JsonUtils.getObject("lv" + rate, callback.pointsJson) ;
        String rateName = JsonUtils.getString("gr_" + callback.gradeIndex, rateJson ) ;
        // A missing name for this rate and grade closes the activity instead of filling the row.
        if(rateName == null){
			BaseApp.toast("Sida Point Pusher Outdated !");
			callback.finish();
			return ;
        }
        callback.pushRow(rateName, rate) ;
	}
}
