/*
 * Resets the owner's editor by clearing the key tag that ItemDialogListener puts on it, then hides
 * it.
 */
package app.dialog;

import android.view.View;

public final class ClearTagRunnable implements Runnable {
	
	public final BaseFragment owner;
	
	public ClearTagRunnable(BaseFragment owner) {
		
		this.owner = owner;
		
	}
	
	@Override
	public void run() {
		owner.editorContainer.setTag(null);
		owner.editorContainer.setVisibility(View.GONE);
	}
	
}
