/*
 * Sets a view's background to transparent. The reply-click receiver posts it 850 ms later to end a
 * highlight.
 */
package app.chat;

import android.graphics.Color;
import android.view.View;

public final class ResetBackgroundRunnable
		implements Runnable
{
	public final View view;

	public ResetBackgroundRunnable(View view)
	{
		this.view = view;
	}

	@Override
	public void run()
	{
		this.view.setBackgroundColor(Color.TRANSPARENT);
	}
}
