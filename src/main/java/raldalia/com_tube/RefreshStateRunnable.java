package raldalia.com_tube;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Ends a details refresh: the refresh sign comes back and the spinner hides.
 */
public final class RefreshStateRunnable implements Runnable {
	public final TextView sign;
	public final ProgressBar progress;

	public RefreshStateRunnable(TextView sign, ProgressBar progress) {
		this.sign = sign;
		this.progress = progress;
	}

	@Override
	public final void run() {
		sign.setVisibility(View.VISIBLE);
		progress.setVisibility(View.INVISIBLE);
	}
}
