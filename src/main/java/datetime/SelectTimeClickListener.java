package datetime;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Shows a time picker whose positive button reads acceptText and writes HH:mm into target.
 */
public final class SelectTimeClickListener implements View.OnClickListener {
	public final Activity activity;
	public final String acceptText;
	public final EditText target;

	public SelectTimeClickListener(Activity activity, String acceptText, EditText target) {
		this.activity = activity;
		this.acceptText = acceptText;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		Calendar c = Calendar.getInstance();
		TimePickerDialog dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				target.setText(String.format(Locale.US, "%02d:%02d", hour, minute));
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		dialog.setButton(TimePickerDialog.BUTTON_POSITIVE, acceptText, dialog);
		dialog.show();
	}
}
