/*
 * Confirming hides the poster image and clears its tag, which is where PosterPickResultListener
 * stores the chosen file path.
 */
package messenger.ui;

import android.content.DialogInterface;
import android.view.View;

public final class PosterDeleteConfirmListener implements DialogInterface.OnClickListener {
	public final PosterDeleteListener outer;
	public PosterDeleteConfirmListener(PosterDeleteListener outer) { this.outer = outer; }
	@Override
	public final void onClick(DialogInterface dialog, int which) { this.outer.editor.posterImage.setVisibility(View.GONE); this.outer.editor.posterImage.setTag(null); }
}
