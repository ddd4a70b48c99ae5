package messenger.ui;

/**
 * Exam tab of the post editor; its text goes out under "exam".
 */
public final class ExamFragment extends BaseFragment {
	@Override
	public String getTextKey() {
		return "exam";
	}
}
