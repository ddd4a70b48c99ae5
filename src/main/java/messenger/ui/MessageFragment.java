package messenger.ui;

/**
 * Message tab of the post editor; its text goes out under "text".
 */
public final class MessageFragment extends BaseFragment {
	@Override
	public String getTextKey() {
		return "text";
	}
}
