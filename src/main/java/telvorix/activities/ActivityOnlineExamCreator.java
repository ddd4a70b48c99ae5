/*
 * Builds an online exam from a question set passed in the launching intent and sends it to the
 * server. onCreate parses the questions, drops long-answer ones, reads the course and parent ids,
 * fills the form with fixed values for hidden settings and wires the date, time and create
 * buttons. CreateExamClickListener then validates the form, gathers every setting into one JSON
 * object under new-exam keys, splits it into params and files and runs a request task.
 * ExamCreateCallback reads the new exam id from the reply and shows its link, which the user
 * copies or shares, either of which closes the activity.
 */
package telvorix.activities;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.SyncController;
import app.core.UriPickerActivity;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.DialogUtils;
import app.data.RequestTask;
import app.data.StringUtils;
import datetime.DeleteDateClickListener;
import datetime.DeleteTimeClickListener;
import datetime.SelectDateClickListener;
import datetime.SelectTimeClickListener;
import app.json.JsonUtils;
import app.net.CommonUtils;
import app.net.ProgressDialogBuilder;
import app.net.ResponseHandler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

/**
 * The public view and data fields are read directly by the nested listeners, which keep a
 * reference to this activity rather than copies of the values.
 */
public class ActivityOnlineExamCreator extends UriPickerActivity{
	
	public EditText
		titleInput,
		linkInput,
		durationInput,
		questionTimeInput,
		questionCountInput,
		attemptsInput,
		negativePointsInput;
	public Switch 
		shuffleSwitch, 
		showAnswerSwitch,
		navigateSwitch,
		showProgressSwitch,
		showResultsSwitch,
		solveWrongsSwitch,
		leaveEmptySwitch;
	/**
	 * Enabled in onCreate only after the long-answer check, either at once or when the delayed
	 * notice runs.
	 */
	public Button btnCreate;
	
	//
	public JSONObject questions;
	/**
	 * Course and parent ids from the intent, with placeholder strings when missing, so the request
	 * always carries a cid and an sid.
	 */
	public String mcid, msid;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
	
		setContentView(R.layout.telvorix_activity_exam_creator);
	
		///////////////////////////////////////////////////////////////////////////////////////
		
		String questionsJson = getIntent().getStringExtra("questions");
		// A null parse result ends the activity before any view is looked up.
		questions = JsonUtils.parse(questionsJson);
		if(questions == null) {
			BaseApp.toast("Exam Questions Not Received");
			finish();
			return;
		}else{
			// Set when at least one long-answer question is dropped; it decides whether the
			// delayed notice is shown.
			boolean hasLongQuestions = false;
			for(String k : JsonUtils.keys(questions)){
				JSONObject q = JsonUtils.getObject(k, questions);
				// a question may be wrapped under a "q" key
				if(q.has("q")) q = JsonUtils.getObject("q", q);
				// Type is read from the unwrapped object, so both shapes are filtered the same
				// way; the match ignores case, so LONG-ANSWER is removed too.
				String type = JsonUtils.getString("Type", q);
				if("Long-Answer".equalsIgnoreCase(type)){
					// Removal shrinks questions.length(), which the count field, the notice and
					// the four-question rule all read afterwards.
					questions.remove(k);
					hasLongQuestions = true;
				}
			}
		
			///////////////////////////////////////////////////////////////////////////////////////
			String courseId = getIntent().getStringExtra("cid");
			if(courseId == null) courseId = "unknown_course";
			mcid = courseId;
		
			String parentId = getIntent().getStringExtra("sid");
			if(parentId == null) parentId = "unknown_parent";
			msid = parentId;
		
			///////////////////////////////////////////////////////////////////////////////////////
		
			titleInput = (EditText) findViewById(R.id.EtxtSendExamTitle);
		
			///////////////////////////////////////////////////////////////////////////////////////
		
			linkInput = (EditText) findViewById(R.id.EtxtSendExamSettingLink);
		
			///////////////////////////////////////////////////////////////////////////////////////
		
			durationInput = (EditText) findViewById(R.id.EtxtSendExamSettingMins);
		
			///////////////////////////////////////////////////////////////////////////////////////
		
			questionTimeInput = (EditText) findViewById(R.id.EtxtSendExamSettingEachQTime);
		
			///////////////////////////////////////////////////////////////////////////////////////
			{
			
				questionCountInput = (EditText) findViewById(R.id.EtxtSendExamSettingQsCount);
			
				// The visible text carries a label, so the bare count is kept in the tag; the
				// click listener parses the tag, not this text. With 6 questions left the tag is
				// "6".
				String countText = StringUtils.builderOf(BaseApp.getResourceString(R.string.str_exam_questions_count), " : ").append(questions.length()).toString();
				questionCountInput.setText(countText);
				// Disabled so the count can't be edited; it only reflects the questions left after
				// filtering.
				questionCountInput.setEnabled(false);
				questionCountInput.setTag("" + questions.length());
			}
		
			///////////////////////////////////////////////////////////////////////////////////////
		
			attemptsInput = (EditText) findViewById(R.id.EtxtSendExamSettingTry);
			// Hidden fields are still read and sent: these preset values pass the number check, so
			// every exam goes out with one attempt and a negative-points value of -1.
			attemptsInput.setVisibility(View.GONE);
			attemptsInput.setText("1");
		
			///////////////////////////////////////////////////////////////////////////////////////
		
			negativePointsInput = (EditText) findViewById(R.id.EtxtSendExamSettingNegative);
			negativePointsInput.setVisibility(View.GONE);
			negativePointsInput.setText("-1");
		
			///////////////////////////////////////////////////////////////////////////////////////
		
			shuffleSwitch = (Switch) findViewById(R.id.SwchSendExamSettingShuffle);
			// Every switch below is hidden with a fixed state, so the flags sent never vary:
			// shuffle, navigate and show_results go out as 1 and the other four are left out.
			shuffleSwitch.setChecked(true);
			shuffleSwitch.setVisibility(View.GONE);
		
			///////////////////////////////////////////////////////////////////////////////////////
		
			showAnswerSwitch = (Switch) findViewById(R.id.SwchSendExamSettingAnswer);
			showAnswerSwitch.setChecked(false);
			showAnswerSwitch.setVisibility(View.GONE);
		
			///////////////////////////////////////////////////////////////////////////////////////
		
			navigateSwitch = (Switch) findViewById(R.id.SwchSendExamSettingNavigate);
			navigateSwitch.setChecked(true);
			navigateSwitch.setVisibility(View.GONE);
		
			///////////////////////////////////////////////////////////////////////////////////////
		
			showProgressSwitch = (Switch) findViewById(R.id.SwchSendExamSettingShowProgress);
			showProgressSwitch.setChecked(false);
			showProgressSwitch.setVisibility(View.GONE);
		
			///////////////////////////////////////////////////////////////////////////////////////
		
			showResultsSwitch = (Switch) findViewById(R.id.SwchSendExamSettingShowResults);
			showResultsSwitch.setChecked(true);
			showResultsSwitch.setVisibility(View.GONE);
		
			///////////////////////////////////////////////////////////////////////////////////////
		
			solveWrongsSwitch = (Switch) findViewById(R.id.SwchSendExamSettingSolveWorngs);
			solveWrongsSwitch.setChecked(false);
			solveWrongsSwitch.setVisibility(View.GONE);
		
			///////////////////////////////////////////////////////////////////////////////////////
		
			leaveEmptySwitch = (Switch) findViewById(R.id.SwchSendExamSettingLeaveEmpty);
			leaveEmptySwitch.setChecked(false);
			leaveEmptySwitch.setVisibility(View.GONE);
		
			///////////////////////////////////////////////////////////////////////////////////////
		
			String acceptBtnText = BaseApp.getResourceString(R.string.str_accept);
			
			{
				ImageButton btnDeleteDate = (ImageButton) findViewById(R.id.ImgBtnDeleteDate2);
				ImageButton btnDeleteTime = (ImageButton) findViewById(R.id.ImgBtnDeleteTime2);
				btnDeleteDate.setOnClickListener(new DeleteDateClickListener());
				btnDeleteTime.setOnClickListener(new DeleteTimeClickListener());
		
				// The click listener looks these two fields up again by the same ids at submit
				// time, so the ids must stay in step.
				EditText edTxtDate = (EditText) findViewById(R.id.EdTxtSelectDate2);
				EditText edTxtTime = (EditText) findViewById(R.id.EdTxtSelectTime2);
		
				ImageButton btnDate = (ImageButton) findViewById(R.id.ImgBtnSelectDate2);
				ImageButton btnTime = (ImageButton) findViewById(R.id.ImgBtnSelectTime2);
		
				// Both pickers share the accept label and receive their matching text field, whose
				// text is later sent as the publish day and hour.
				btnDate.setOnClickListener(new SelectDateClickListener(this, acceptBtnText, edTxtDate));
				btnTime.setOnClickListener(new SelectTimeClickListener(this, acceptBtnText, edTxtTime));
			}
		
			///////////////////////////////////////////////////////////////////////////////////////
		
			btnCreate = (Button) findViewById(R.id.BtnCreateOnlineExam);
			// The listener reads every field only when tapped, so values entered after this point
			// are the ones sent.
			btnCreate.setOnClickListener(new CreateExamClickListener(this));
		
			///////////////////////////////////////////////////////////////////////////////////////
			
			if(hasLongQuestions){
				// The notice is posted through AppUtils.handler with a 500 ms delay; until it runs
				// the create button keeps whatever enabled state the layout gave it.
				final Runnable runnable = new Runnable() {
					@Override
					public final void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(ActivityOnlineExamCreator.this);
						builder.setTitle(R.string.str_notice);
						builder.setMessage(R.string.str_long_answer_question_not_allowrd);
						// Not cancelable, so the user must press its single button to go on.
						builder.setCancelable(false);
						
						DialogInterface.OnClickListener positiveListener = null;
						int positiveBtnTextId = 0;
						
						// With questions left the notice is only informational and the button is
						// enabled; with none, the button stays off and Back finishes the activity.
						// Enabling does not ensure creation: with 1 to 3 questions the click
						// listener still refuses the exam.
						if(questions.length() >= 1) {
							btnCreate.setEnabled(true);
							positiveBtnTextId = R.string.str_ok;
							positiveListener = new NoticeOkListener();
						}else {
							btnCreate.setEnabled(false);
							positiveBtnTextId = R.string.str_back;
							positiveListener = new DialogInterface.OnClickListener() {
								@Override 
								public final void onClick(DialogInterface dialog, int which) {
									ActivityOnlineExamCreator.this.finish();
								}
							};
						}
						
						builder.setPositiveButton(positiveBtnTextId, positiveListener);
						
						builder.create().show();
					}
				};
				AppUtils.handler.postDelayed(runnable, 500L);
			}else btnCreate.setEnabled(true);
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	
	public static final class CreateExamClickListener implements View.OnClickListener {
		public final ActivityOnlineExamCreator activity;
		public CreateExamClickListener(ActivityOnlineExamCreator activity){ 
			this.activity = activity; 
		}
		
		@Override
		public final void onClick(View v) {
			// A null json marks failure: each later stage runs only while it is non-null, so the
			// first failed check shows its toast and stops the rest.
			JSONObject json = new JSONObject(); // set to null when a parameter is invalid
					
			////////////////////////////////////////////////////////////////////////////////////////////	
			
			json = JsonUtils.put(json, examKey("ptype"), "exam");
			json = JsonUtils.put(json, examKey("ptype_exam"), "t");
			
			// The whole filtered question set is sent as one JSON string under a plain key, not a
			// new-exam key.
			json = JsonUtils.put(json, "efc_questions", activity.questions.toString());
			
			// cid and sid are each sent twice, once plainly and once as the course and parent
			// settings.
			json = JsonUtils.put(json, "cid", activity.mcid);
			json = JsonUtils.put(json, "sid", activity.msid);
							
			json = JsonUtils.put(json, examKey("course"), activity.mcid);
			json = JsonUtils.put(json, examKey("parent"), activity.msid);
							
			////////////////////////////////////////////////////////////////////////////////////////////	
			
			String title = activity.titleInput.getText().toString();
			// Titles need at least five characters; a four-letter title such as Quiz is refused
			// here.
			if(title.length() >= 5){
				json = JsonUtils.put(json, examKey("title"), title);
			}else{
				BaseApp.toastResource(R.string.str_exam_title_required);
				json = null;
			}
			
			// A number field whose text is not an int (for example one too large) stops creation
			// with a notice.
			if(json != null) try{
				// Checking all four fields up front means the Integer.valueOf calls on them
				// further down can't throw; an empty field is skipped and later left out of the
				// request.
				for(EditText field : new EditText[]{activity.durationInput, activity.questionTimeInput, activity.attemptsInput, activity.negativePointsInput})
					if(field.getText().length() != 0) Integer.valueOf(field.getText().toString());
			}catch(NumberFormatException e){
				BaseApp.toast("Invalid Number");
				json = null;
			}
			
			////////////////////////////////////////////////////////////////////////////////////////////	
			
			if(json != null){
				String link = activity.linkInput.getText().toString();
				// The return link is optional and only sent when not empty.
				if(link.length() >= 1) json = JsonUtils.put(json, examKey("return"), link);
				
				////////////////////////////////////////////////////////////////////////////////////////////	
				{
					String mins = activity.durationInput.getText().toString();
					// An empty timer field is omitted rather than sent as zero.
					if(mins.length() != 0) json = JsonUtils.put(json, examKey("timer"), Integer.valueOf(mins));
	
					////////////////////////////////////////////////////////////////////////////////////////////	
					
					String qs_mins = activity.questionTimeInput.getText().toString();
					if(qs_mins.length() != 0) json = JsonUtils.put(json, examKey("qtimer"), Integer.valueOf(qs_mins));
				
					////////////////////////////////////////////////////////////////////////////////////////////	
					
					String qCount = activity.questionCountInput.getTag().toString();
					// The test uses CommonUtils.parseInt while the value sent comes from
					// Integer.valueOf on the same tag text; with 3 questions left the toast
					// appears and json becomes null.
					int intQCount = CommonUtils.parseInt(qCount);
					if(intQCount >= 4) json = JsonUtils.put(json, examKey("qcount"), Integer.valueOf(qCount));
					else{
						BaseApp.toastResource(R.string.str_exam_4_questions_required);
						json = null;
					}
				}
				
				////////////////////////////////////////////////////////////////////////////////////////////	
				
				if(json != null){
					String attempts = activity.attemptsInput.getText().toString();
					if(attempts.length() != 0) json = JsonUtils.put(json, examKey("try"), Integer.valueOf(attempts));
					
					////////////////////////////////////////////////////////////////////////////////////////////	
					{
						String negPoints = activity.negativePointsInput.getText().toString();
						if(negPoints.length() != 0) json = JsonUtils.put(json, examKey("negative_points"), Integer.valueOf(negPoints));

						// Each checked switch adds its key with value 1; an unchecked one adds
						// nothing, so a missing key means off.
						Integer one = 1;
						if(activity.shuffleSwitch.isChecked()) json = JsonUtils.put(json, examKey("shuffle"), one);
						if(activity.showAnswerSwitch.isChecked()) json = JsonUtils.put(json, examKey("qanswer"), one);
						if(activity.navigateSwitch.isChecked()) json = JsonUtils.put(json, examKey("navigate"), one);
						if(activity.showProgressSwitch.isChecked()) json = JsonUtils.put(json, examKey("show_progress"), one);
						if(activity.showResultsSwitch.isChecked()) json = JsonUtils.put(json, examKey("show_results"), one);
						if(activity.solveWrongsSwitch.isChecked()) json = JsonUtils.put(json, examKey("solve_wrongs"), one);
						if(activity.leaveEmptySwitch.isChecked()) json = JsonUtils.put(json, examKey("leave_empty"), one);

						////////////////////////////////////////////////////////////////////////////////////////////	
					
						JSONObject badges = new JSONObject();
						int[] labelIds = {
								R.string.str_point_need_more_work,
								R.string.str_point_acceptable,
								R.string.str_point_good,
								R.string.str_point_very_good
						}; 
						// The arrays pair by index: label i gets percent i as a string, so the
						// first label maps to "39" and the last to "100"; the loop bound 3 covers
						// exactly these four entries.
						int[] percents = {39, 59, 79, 100};
						for(int i=0; i<= 3; i++){
							int labelId = labelIds[i];
							int percent = percents[i];
							// The badge keys are the text of string resources, not fixed names.
							badges = JsonUtils.put(badges, BaseApp.getResourceString(labelId), "" + percent);
						}
						json = JsonUtils.put(json, examKey("badges"), badges);

						////////////////////////////////////////////////////////////////////////////////////////////	
					
						JSONObject pubDates = new JSONObject();
						
						// Date and time are read by id from the activity rather than from its
						// fields; an empty one is left out, so pubDates can be empty.
						EditText edTxtDate2 = (EditText) activity.findViewById(R.id.EdTxtSelectDate2);
						String date = edTxtDate2.getText().toString();
						if(date.length() >= 1) pubDates = JsonUtils.put(pubDates, "to_day", date);
							
						EditText edTxtTime2 = (EditText) activity.findViewById(R.id.EdTxtSelectTime2);
						String time = edTxtTime2.getText().toString();
						if(time.length() >= 1) pubDates = JsonUtils.put(pubDates, "to_hour", time);
							
						// The publish entry goes through JsonUtils.createObject with the key pub1
						// before being stored under publish_dates.
						pubDates = JsonUtils.createObject(pubDates, "pub1");
						json = JsonUtils.put(json, examKey("publish_dates"), pubDates);							
					}
				}
			}
			
			////////////////////////////////////////////////////////////////////////////////////////////	
			
			if(json != null) {
				JSONObject params = null;
				JSONObject files = null; 
				{
					// splitPayload returns two objects: the first becomes the request params and
					// the second its files.
					JSONObject[] parts = BaseDatabase.splitPayload(json);
					params = parts[0]; 
					files = parts[1];
				}
				
				String url = SyncController.buildSyncUrl("Lms/Exams/New");
				ProgressDialogBuilder pd = DialogUtils.createProgressDialog(R.string.str_creating_exam, activity);
				// The callback gets this listener as well as the activity; its dialog buttons
				// reach the title field and finish the activity through it.
				RequestTask task = SyncController.createJsonTask(new ExamCreateCallback(CreateExamClickListener.this, activity));
				task.setParams(params);
				task.setFiles(files);
				task.progressDialog = pd;
				// The request goes to the Lms/Exams/New sync path; the reply is handled by the
				// callback given to createJsonTask.
				task.execute(new String[]{url});
			}
			
			////////////////////////////////////////////////////////////////////////////////////////////	
		}
		
		///////////////////////////////////////////////////////////////////////////////////////////////
		
		public static final class ExamCreateCallback extends ResponseHandler {
			public final CreateExamClickListener clickListener;
			public ExamCreateCallback(CreateExamClickListener clickListener, ActivityOnlineExamCreator activity){ super(activity); this.clickListener = clickListener; }
			@Override public final void onText(String data) {
				JSONObject json = SyncController.parseJsonObject(data);
				
				String eId = JsonUtils.getString("insert", json);
				// Without an insert id only a failure toast is shown and the activity stays open,
				// so the user can submit again.
				if(eId == null){
					BaseApp.showResourceToast(R.string.str_exam_creation_failed);
				}else{
					// The path is trimmed of a leading or trailing slash and has any double slash
					// deleted, then joined to BaseApplication.baseUrl with one slash. With id 42
					// the result is the base URL followed by /Lms/Exams/Take/eid:42.
					String link = "Lms/Exams/Take/eid:" + eId;
					if(link.startsWith("/")) link = link.substring(1);
					if(link.endsWith("/")) link = link.substring(0, link.length() - 1);
					link = link.replaceAll("//", "");
					link = BaseApplication.baseUrl + "/" + link;

					String message = BaseApp.getResourceString(R.string.str_online_exam_created) + "\n\n" + link;

					AlertDialog.Builder ab = new AlertDialog.Builder(context);
					ab.setTitle(R.string.str_online_exam);
					ab.setMessage(message);
					ab.setPositiveButton(R.string.str_copy_link, new CopyLinkListener(this, link));
					ab.setNeutralButton(R.string.str_share_link, new ShareLinkListener(this, link));
					// The dialog can't be dismissed by back or an outside tap, so it closes only
					// through its two buttons, and both finish the activity.
					ab.setCancelable(false);

					ab.create().show();
				}
			}
			/**
			 * Binary replies are ignored; only the text path handles the result.
			 */
			@Override public final void onBytes(byte[] data) { } 
			//////////////////////////////////////////////////////////////////////////////
			public static final class CopyLinkListener implements DialogInterface.OnClickListener {
				public final ExamCreateCallback callback;
				public final String link;
				public CopyLinkListener(ExamCreateCallback callback, String link){ this.callback=callback;this.link=link;}
				@Override public final void onClick(DialogInterface dialog, int which) {
					EditText edTxtTitle = callback.clickListener.activity.titleInput;
					String title = edTxtTitle.getText().toString();

					String clipboardText = title.length() >= 1
						? StringUtils.join(title, "\n\n", link)
						: StringUtils.concat("Exam Link \n\n", link);

					AppUtils.copyToClipboard("Exam Link", clipboardText);
					BaseApp.showResourceToast(R.string.str_link_copyed);
					// Finishing leaves the creator once the link is on the clipboard.
					callback.clickListener.activity.finish();
				}
			}
			/**
			 * Builds the same text as CopyLinkListener but hands it to AppUtils.shareText instead
			 * of the clipboard, then closes the activity.
			 */
			public static final class ShareLinkListener implements DialogInterface.OnClickListener {
				public final ExamCreateCallback callback;
				public final String link;
				public ShareLinkListener(ExamCreateCallback callback, String link){ this.callback=callback;this.link=link;}
				@Override public final void onClick(DialogInterface dialog, int which) {
					{
						EditText edTxtTitle = callback.clickListener.activity.titleInput;
						String title = edTxtTitle.getText().toString();

						String clipboardText = title.length() >= 1
							? StringUtils.join(title, "\n\n", link)
							: StringUtils.concat("Exam Link \n\n", link);

						AppUtils.shareText("Exam Link", clipboardText);
						callback.clickListener.activity.finish();
					}
				}
			}
		}
	}
	
	/**
	 * Passes the name to StringUtils.surround between "new-exam[" and "]", giving the key form
	 * used for every exam setting in the request.
	 */
	public static String examKey(String name){
		return StringUtils.surround("new-exam[", name, "]");
	}
}
