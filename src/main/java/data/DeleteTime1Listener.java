package data;

import android.view.View;
import android.widget.EditText;

import ir.apgol.charpayeriazi.R;

/**
 * Clears the first time field of the publish-date dialog.
 */
public final class DeleteTime1Listener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		EditText target = (EditText) v.getRootView().findViewById(R.id.EdTxtSelectTime1);
		if (target != null) {
			target.setText("");
		}
	}
}
