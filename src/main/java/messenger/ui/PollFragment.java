package messenger.ui;

/**
 * Poll tab of the post editor; its text goes out under "poll".
 */
public final class PollFragment extends BaseFragment {
	@Override
	public String getTextKey() {
		return "poll";
	}
}
