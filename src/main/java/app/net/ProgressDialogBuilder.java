/*
 * AlertDialog builder for a progress dialog whose content is an inflated layout with a progress
 * bar, message text and an optional counter. All title and message calls go into the message
 * TextView, and icon and setView calls are ignored, so the inflated layout is the only content.
 * create builds the dialog and attaches a newly inflated view that keeps any earlier message text.
 * On show it resets elapsed and posts a CountdownDismisser one second later. setProgress clamps
 * into the bar's range, and dismissDialogs and isShowing cover both the main and the secondary
 * dialog.
 */
package app.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.apgol.charpayeriazi.R;

/*
	takes text from message or title and set to the view
*/
public final class ProgressDialogBuilder extends AlertDialog.Builder
{
	public ProgressBar progressBar = null;
	public TextView counterView = null;
	public TextView messageView = null;
	public AlertDialog dialog = null;
	/**
	 * Only read in this class; dismissDialogs and isShowing also handle it when it is set.
	 */
	public AlertDialog secondaryDialog = null;
	/**
	 * Starts true, but both constructors clear it, so the counter layout is used only if a caller
	 * sets it back.
	 */
	public boolean showCounter = true;
	/**
	 * Holds the caller's choice; create adds a Cancel button when it is true, while the dialog
	 * itself stays non-cancelable.
	 */
	public boolean cancelable = false;

	public ProgressDialogBuilder(Context context)
	{
		super(context);
		// Goes through the override below, so this sets cancelable to false as well.
		this.setCancelable(false);
		showCounter = false;
	}

	public ProgressDialogBuilder(Context context, int themeResId)
	{
		super(context);
		this.setCancelable(false);
		showCounter = false;
	}

	public int progress = 0;
	/**
	 * Reset to 0 each time the dialog is shown.
	 */
	public int elapsed = 0;

	public final void dismissDialogs()
	{
	    if(dialog != null) dialog.dismiss();
	    if(secondaryDialog != null) secondaryDialog.dismiss();
	}

	public final void close()
	{
		dismissDialogs();
	}

	public final boolean isShowing()
	{
		// True when either dialog exists and is showing; with both null it returns false.
		if(dialog == null)
		{
			if(secondaryDialog == null) return false;
			else
			{
				if(secondaryDialog.isShowing()) return true;
				else return false;
			}
		}
		else
		{
			if(dialog.isShowing()) return true;
			else
			{
				return secondaryDialog != null && secondaryDialog.isShowing();
			}
		}
	}

	/**
	 * Picks the counter layout when showCounter is set, and the no-text layout when hasText is -1
	 * or less, or below 1 with no message view yet. Otherwise it uses the text layout. Example:
	 * create passes -1 when no message was set, giving no-text, and 1 when one was, giving the
	 * text layout.
	 */
	public final View inflateView(int hasText)
	{
		int layoutResId;
		if(showCounter)
		{
			layoutResId = R.layout.xprogressdialog_determinated;
		}
		else if(hasText <= -1 || (hasText < 1 && messageView == null))
		{
			layoutResId = R.layout.xprogressdialog_no_text;
		}
		else
		{
			layoutResId = R.layout.xprogressdialog;
		}

		View view = LayoutInflater.from(getContext()).inflate(layoutResId, null);

		String previousText = null;
		if(messageView != null)
		{
			// Read before the fields are repointed to the new views, so a message set earlier
			// survives re-inflation.
			previousText = messageView.getText().toString();
		}

		progressBar = view.findViewById(R.id.PrgBarProgressView);
        messageView = view.findViewById(R.id.TxtProgressText);

		if(previousText != null)
		{
			messageView.setText(previousText);
		}

		// Cleared when the counter is off, so setProgress skips the counter text.
		if(showCounter) counterView = view.findViewById(R.id.TxtProgressCounter);
		else counterView = null;
		return view;
	}

	@Override
	public final AlertDialog create()
	{
		// Added before super.create so the built dialog includes the Cancel button.
		if(cancelable)
		{
			super.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public final void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}

			});
		}
		dialog = super.create();
		// 1 keeps the text layout when a message was set earlier; -1 forces the no-text layout.
		int hasText = messageView != null ? 1 : -1;
		dialog.setView(inflateView(hasText));
		// Runs on every show of this dialog, not just the first.
		dialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				elapsed = 0;

				// The handler uses the calling thread's looper; the CountdownDismisser receives
				// the builder and this handler and first runs one second after showing.
				final Handler handler = new Handler();
				handler.postDelayed(new CountdownDismisser(ProgressDialogBuilder.this, handler), 1000);
			}

		});
		return dialog;
	}

	/**
	 * Does nothing before a view is inflated. Example: with max 100, 150 becomes 100, and -5
	 * becomes the bar's minimum on API 26+ or 0 below it; the counter would then read 100/100.
	 */
	public final void setProgress(int progr)
	{
		if(progressBar == null) return;

		if(progr > progressBar.getMax()) progr = progressBar.getMax();

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			if(progr < progressBar.getMin()) progr = progressBar.getMin();
		}
		else if(progr < 0)
		{
			progr = 0;
		}

		// The two-argument form, API 24+, animates the change.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) progressBar.setProgress(progr, true);
		else progressBar.setProgress(progr);

		if(showCounter && counterView != null)
		{
			counterView.setText(progr + "/" + progressBar.getMax());
		}
	}

	/**
	 * Inflates a view first so there is a TextView to write to; that view joins no dialog until
	 * create inflates again and copies its text.
	 */
	public final void setMessageResource(int resId)
	{
		if(messageView == null) inflateView(1);
		messageView.setText(resId);
	}

	public final void setMessageText(String message)
	{
		// A null message is shown as the literal text "null" instead of throwing.
		if(message == null) message = "null";

		if(messageView == null) inflateView(1);
		messageView.setText(message);
	}

	@Override
	public final AlertDialog.Builder setCancelable(boolean isCancelable)
	{
		// Only the flag is kept; super always gets false, so the dialog is never cancelable and
		// the flag just adds the Cancel button in create.
		cancelable = isCancelable;
		super.setCancelable(false);
		return this;
	}

	/**
	 * Icons are ignored so the inflated layout stays the only content.
	 */
	@Override
	public final AlertDialog.Builder setIcon(int iconId)
	{
		return this;
	}

	@Override
	public final AlertDialog.Builder setIcon(Drawable icon)
	{
		return this;
	}

	@Override
	public final AlertDialog.Builder setMessage(int messageId)
	{
		if(messageView == null) inflateView(1);
		messageView.setText(messageId);
		return this;
	}

	@Override
	public final AlertDialog.Builder setMessage(CharSequence message)
	{
		if(message == null) message = "null";

		if(messageView == null) inflateView(1);
		messageView.setText(message);

		return this;
	}

	/**
	 * Titles go into the same message view, so setTitle and setMessage overwrite each other.
	 */
	@Override
	public final AlertDialog.Builder setTitle(int messageId)
	{
		setMessage(messageId);
		return this;
	}

	@Override
	public final AlertDialog.Builder setTitle(CharSequence message)
	{
		if(message == null) message = "null";
		setMessage(message);
		return this;
	}

	/**
	 * Outside views are ignored; create always sets its own inflated view.
	 */
	@Override
	public final AlertDialog.Builder setView(View view)
	{
		return this;
	}

	@Override
	public final AlertDialog show()
	{
		// The returned field is the same dialog that create just stored and that was shown.
		AlertDialog dialog = create();
		dialog.show();
		return this.dialog;
	}
}
