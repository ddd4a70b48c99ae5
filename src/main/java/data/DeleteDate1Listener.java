package data;

import android.view.View;
import android.widget.EditText;

import ir.apgol.charpayeriazi.R;

/**
 * Clears the first date field of the publish-date dialog.
 */
public final class DeleteDate1Listener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		EditText target = (EditText) v.getRootView().findViewById(R.id.EdTxtSelectDate1);
		if (target != null) {
			target.setText("");
		}
	}
}
