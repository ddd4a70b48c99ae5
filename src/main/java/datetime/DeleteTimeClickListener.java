package datetime;

import android.view.View;
import android.widget.EditText;

import ir.apgol.charpayeriazi.R;

/**
 * Clears the second time field (EdTxtSelectTime2) of the screen or dialog holding the button.
 */
public final class DeleteTimeClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		EditText target = (EditText) v.getRootView().findViewById(R.id.EdTxtSelectTime2);
		if (target != null) {
			target.setText("");
		}
	}
}
