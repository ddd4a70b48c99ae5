package datetime;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Locale;

/**
 * Shows a date picker whose positive button reads acceptText and writes yyyy-MM-dd into target.
 */
public final class SelectDateClickListener implements View.OnClickListener {
	public final Activity activity;
	public final String acceptText;
	public final EditText target;

	public SelectDateClickListener(Activity activity, String acceptText, EditText target) {
		this.activity = activity;
		this.acceptText = acceptText;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		Calendar c = Calendar.getInstance();
		final DatePickerDialog dialog = new DatePickerDialog(activity, null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, acceptText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				target.setText(String.format(Locale.US, "%04d-%02d-%02d", dialog.getDatePicker().getYear(), dialog.getDatePicker().getMonth() + 1, dialog.getDatePicker().getDayOfMonth()));
			}
		});
		dialog.show();
	}
}
