/*
 * Base form fragment that binds the post input fields and sets up a TabHost with message, exam,
 * question and poll tabs, each hosting a child fragment. All four children are added in one
 * child-fragment transaction committed at the end of bindViews, under the tag strings held in the
 * fields. setup is called before any tab is added, as a TabHost inflated from a layout requires.
 */
package messenger.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TabHost;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ir.apgol.charpayeriazi.R;

import app.question.BaseFormFragment;

public abstract class SendPostTabsFragment extends BaseFormFragment {
	/**
	 * Child fragments are registered under these tags, so lookups by tag must use the same
	 * strings.
	 */
	public final String messageTag = "SendMessageFragmentTag", examTag = "SendExamFragmentTag", questionTag = "SendQuestionFragmentTag", pollTag = "SendPollFragmentTag";
	public EditText replyToInput, titleInput, priceInput, tagsInput;
	public TabHost tabHost;
	public FrameLayout examTab, questionTab, pollTab;
	/**
	 * The transaction is committed once in bindViews, and a committed transaction cannot be
	 * reused, so later changes need a new beginTransaction.
	 */
	public FragmentManager fragmentManager; public FragmentTransaction fragmentTransaction;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { super.onCreateView(inflater, container, savedInstanceState); return getContentView(); }

	@Override
	public void bindViews() {
		this.replyToInput = (EditText) findView(R.id.EtxtSendPostReplayTo); this.titleInput = (EditText) findView(R.id.EtxtSendPostTitle); this.priceInput = (EditText) findView(R.id.EdtxtSendPostPrice); this.tagsInput = (EditText) findView(R.id.EdtxtSendPostTags);
		this.tabHost = (TabHost) findView(R.id.TabHostSendPost); this.tabHost.setup(); this.fragmentManager = getChildFragmentManager(); this.fragmentTransaction = this.fragmentManager.beginTransaction();
		TabHost.TabSpec spMessage = this.tabHost.newTabSpec("MessageTab"); spMessage.setContent(R.id.tab1); spMessage.setIndicator("Message"); this.tabHost.addTab(spMessage);
		// The message tab is kept only locally, while the other three tab frames are stored in
		// fields.
		FrameLayout messageTab = (FrameLayout) this.tabHost.findViewById(R.id.tab1); this.fragmentTransaction.add(messageTab.getId(), new MessageFragment(), messageTag);
		TabHost.TabSpec spExam = this.tabHost.newTabSpec("ExamTab"); spExam.setContent(R.id.tab2); spExam.setIndicator("Exam"); this.tabHost.addTab(spExam);
		this.examTab = (FrameLayout) this.tabHost.findViewById(R.id.tab2); this.fragmentTransaction.add(this.examTab.getId(), new ExamFragment(), examTag);
		TabHost.TabSpec spQuestion = this.tabHost.newTabSpec("QuestionTab"); spQuestion.setContent(R.id.tab3); spQuestion.setIndicator("Question"); this.tabHost.addTab(spQuestion);
		// The question tab hosts app.dialog.BaseFragment, a different class from the BaseFragment
		// in this package.
		this.questionTab = (FrameLayout) this.tabHost.findViewById(R.id.tab3); this.fragmentTransaction.add(this.questionTab.getId(), new app.dialog.BaseFragment(), questionTag);
		TabHost.TabSpec spPoll = this.tabHost.newTabSpec("PollTab"); spPoll.setContent(R.id.tab4); spPoll.setIndicator("Poll"); this.tabHost.addTab(spPoll);
		this.pollTab = (FrameLayout) this.tabHost.findViewById(R.id.tab4); this.fragmentTransaction.add(this.pollTab.getId(), new PollFragment(), pollTag); fragmentTransaction.commit();
	}
}
