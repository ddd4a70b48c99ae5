package messenger.ui;

import app.core.BaseApplication;
import app.posts.ListItem;

/**
 * Saves a post's text as <post code>.txt once storage permission is granted.
 */
public final class SaveTextCallback implements Runnable {
	public final ListItem postView;
	public final String text;

	public SaveTextCallback(ListItem postView, String text) {
		this.postView = postView;
		this.text = text;
	}

	@Override
	public final void run() {
		BaseApplication.storage.saveToStorage(this.postView.getActivity(), this.postView.postCode + ".txt", this.text);
	}
}
