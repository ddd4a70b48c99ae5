package app.dialog;

import android.view.View;

public final class ClearTagRunnable implements Runnable {
	
	public final BaseFragment owner;
	
	public ClearTagRunnable(BaseFragment owner) {
		
		this.owner = owner;
		
	}
	
	@Override
	public void run() {
		BaseFragment owner = this.owner;
		// Detaches the key from the container before hiding it.
		owner.answerContainer.setTag(null);
		owner.answerContainer.setVisibility(View.GONE);
	}
	
}
