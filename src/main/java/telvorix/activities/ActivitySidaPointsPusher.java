/*
 * Drives a WebView through the sida.medu.ir login and onto the teacher's score page, then fills
 * the score inputs of that page's grid by injecting JavaScript. onCreate loads the login page and,
 * when the home page finishes loading, moves on to the score page. Each button then reads the
 * chosen lesson and shift from the page before a grade dialog opens. startPushing loads the rate
 * names for the chosen book from an asset and either fills every row with one rate or walks the
 * rows one at a time through showPointDialog and pushRow, which share rowIndex. pointsJson and
 * gradeIndex are also read back by PointSelectListener.
 */
package telvorix.activities;

import app.data.DialogUtils;

import raldalia.activities.WebBrowser;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import app.core.BaseApplication;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.net.CommonUtils;
import app.net.FileStorage;

import ir.apgol.charpayeriazi.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.dialogs.GradeSelectListener;

import app.json.JsonUtils;

import org.json.JSONObject;

public class ActivitySidaPointsPusher extends WebBrowser{

	public LinearLayout pusherHolder ;
	public Button pushButton , pushAllButton ;
	/**
	 * Chooses the mode in startPushing: true fills every row with one rate, false opens one dialog
	 * per row.
	 */
	public boolean pushAll = false ;
	public String lessonName = "" , shiftName = "" ;
	/**
	 * gradeIndex and bookIndex must be set before startPushing, which indexes the book code array
	 * with bookIndex and builds the "gr_" key from gradeIndex. rowIndex is zero-based and becomes
	 * the 1-based nth-child in the row selectors.
	 */
	public int gradeIndex = -1 , bookIndex = -1 , rowIndex = 0 ;
	public String lessonTitle = null ;
	/**
	 * Holds the object for the chosen book code, with keys "lv1" to "lv4", each mapping
	 * "gr_<gradeIndex>" to a rate name.
	 */
	public JSONObject pointsJson = null ;
	/**
	 * The order matters because both choice listeners turn choice index i into rate i + 1, so the
	 * fifth label is rate 5.
	 */
	public final String [] pointLabels = new String[] {
				BaseApp.getResourceString(R.string.str_point_very_good),
				BaseApp.getResourceString(R.string.str_point_good) ,
				BaseApp.getResourceString(R.string.str_point_acceptable),
				BaseApp.getResourceString(R.string.str_point_need_more_work),
				BaseApp.getResourceString(R.string.str_leave_empty)
			};

	@Override
	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	@SuppressWarnings("deprecation")
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
        JsBridge jsBridge = new JsBridge() ;
        // If logB.dat exists in internal storage, the activity closes before the bridge and page
        // client are attached.
        if(BaseApplication.storage.readInternalText("logB.dat") != null)
        {
            finish();
            return ;
        }
        webView.addJavascriptInterface(jsBridge, "SidaAndroidInterface");
        webView.setWebViewClient(new WebViewClient(){

            // Returning false lets the WebView load every navigation itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false ;
            }
            @Override
            public void onPageFinished(WebView view, final String url) {
                currentUrl = url ;
                addressText.setText("sida.medu.ir");
                if(progressDialog.isShowing())
                    progressDialog.dismissDialogs();
                // The login branch does nothing, so the page stays there until the user logs in
                // and the route changes to #/home.
                if(url.equals("https://sida.medu.ir/#/login") )
                {
                }
                else if(url.equalsIgnoreCase("https://sida.medu.ir/#/home") )
                {
                        // after login, open the teacher's score page
                        AppUtils.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("https://sida.medu.ir/#/scoreClassTosifiForTeacher/");
                            }
                        }, 250);
                }
                else if(url.equalsIgnoreCase("https://sida.medu.ir/#/scoreClassTosifiForTeacher/") )
                {
                }

                // Shown after any page finishes loading, so the buttons become visible only after
                // the first load.
                pusherHolder.setVisibility(View.VISIBLE) ;

            }
        });
		// The login load and the progress dialog go through the shared handler with a 300 ms
		// delay, so they run after onCreate has returned.
		AppUtils.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("https://sida.medu.ir/#/login") ;
				progressDialog.create().show() ;
			}
		}, 300) ;
	}
	@Override
	public final int getLayoutId() {
		return (R.layout.telvorix_activity_sidapointpusher);
	}

	@Override
	public final void initViews() {
		super.initViews();
		pusherHolder = (LinearLayout) findViewById(R.id.LinPusherHolder) ;
		pushButton = (Button) pusherHolder.findViewById(R.id.BtnSidaPusher) ;
		pushAllButton = (Button)pusherHolder.findViewById(R.id.BtnSidaPusherAll) ;
		// Off the score page, a press only navigates there, and the user must press again to
		// start.
		pushButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!webView.getUrl().equalsIgnoreCase("https://sida.medu.ir/#/scoreClassTosifiForTeacher/"))
					webView.loadUrl("https://sida.medu.ir/#/scoreClassTosifiForTeacher/");
				else
				{
					pushAll = false ;
					chooseGrade() ;
				}
			}
		});
		pushAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!webView.getUrl().equalsIgnoreCase("https://sida.medu.ir/#/scoreClassTosifiForTeacher/"))
					webView.loadUrl("https://sida.medu.ir/#/scoreClassTosifiForTeacher/");
				else
				{
					// Same as the single button except for the mode flag, which startPushing reads
					// later.
					pushAll = true ;
					chooseGrade() ;
				}
			}
		});
	
	}
	public final void chooseGrade()
	{
		// Returns the lesson input's value and the shift combo's value as one object.
		// evaluateJavascript hands it back as a JSON string such as {"item":"...","shift":"..."}.
		String itemScript =
				"(function(){" +
					" return " +
					"{ 'item' : document.querySelector('input#prsname').value ," +
					"'shift' : document.querySelector('#combo-box-shift input.comboBox-main').value }" +
					" })();" ;
		webView.evaluateJavascript(itemScript,
				new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String value) {
                        JSONObject fields = JsonUtils.toJsonObject(value);
                        // Reached when the returned string does not parse as a JSON object.
                        if(fields == null){
                            BaseApp.toast("Sida Point Pusher Code Error");
                            return ;
                        }
                        lessonName = JsonUtils.getString("item", fields);
                        shiftName = JsonUtils.getString("shift", fields);
						AlertDialog.Builder dialogBuilder ;

						// An empty lesson opens the lesson picker, and an empty shift opens the
						// shift combo. No grade dialog is shown, so the user must press again
						// after choosing.
						if(lessonName == null || lessonName.length() == 0	)
						{
							BaseApp.showResourceToast(R.string.str_please_select_a_lesson);
							webView.evaluateJavascript( "document.querySelector('input#prsname').click();" , null);
						}
						else if(shiftName == null || shiftName.length() == 0	)
						{
							BaseApp.showResourceToast(R.string.str_please_select_a_shift);
							webView.evaluateJavascript( "document.querySelector('#combo-box-shift span.k-select').click();" , null);
						}
						else
						{
							// Six grade choices are shown and the selection is handled by
							// GradeSelectListener. The dialog cannot be cancelled, so it must be
							// answered.
							dialogBuilder = DialogUtils.createChoiceBuilder(ActivitySidaPointsPusher.this, new String[]
											{
												BaseApp.getResourceString(R.string.str_grade1) ,
												BaseApp.getResourceString(R.string.str_grade2) ,
												BaseApp.getResourceString(R.string.str_grade3) ,
												BaseApp.getResourceString(R.string.str_grade4) ,
												BaseApp.getResourceString(R.string.str_grade5) ,
												BaseApp.getResourceString(R.string.str_grade6)
											},
								new GradeSelectListener(ActivitySidaPointsPusher.this) );
							dialogBuilder.setCancelable(false);
							dialogBuilder.create().show();
						}
					}
				} );
	}
	public final void startPushing()
	{
		// bookIndex must be a valid index into this resource array, or the lookup throws.
		String [] books = app.core2.BaseApp.getAppResources().getStringArray(R.array.str_array_side_pusher_book_codes);
		String bookCode = books[bookIndex] ;
        // Reads the whole asset into memory in 4096-byte chunks. An IOException is dropped, and
        // whatever was read so far is parsed.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream() ;
        try {
            InputStream inputStream  = FileStorage.context.getAssets().open("json/pp.json");
            int byteIn ;
            byte[] buffer = new byte[0x1000];
            for (; (byteIn = inputStream.read(buffer)) != -1; )
                outputStream.write(buffer, 0, byteIn );
            outputStream.close();
            inputStream.close() ;
        }
        catch(IOException e){}

		// A missing book code, or a file that did not parse, leaves this null, and the activity
		// closes.
		pointsJson = JsonUtils.getObject( bookCode, JsonUtils.toJsonObject( outputStream.toString() ) )  ;
		if(pointsJson == null)
		{
			BaseApp.toast("Sida Point Pusher Outdated !");
			finish();
			return ;
		}
		if(pushAll)
		{
			DialogInterface.OnClickListener choiceListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// The fifth choice, leave empty, dismisses the dialog without touching the
					// grid.
					int rate = i + 1 ;
					// the fifth choice leaves the rows empty
					if(rate == 5){
						dialogInterface.dismiss() ;
						return ;
					}
					// For example, rate 2 with gradeIndex 3 reads pointsJson.lv2.gr_3.
					JSONObject rateJson = JsonUtils.getObject("lv" + rate, pointsJson) ;
					String rateName = JsonUtils.getString("gr_" + gradeIndex, rateJson ) ;
					if(rateName == null){
						BaseApp.toast("Sida Point Pusher Outdated !");
						finish();
						return ;
					}
					// In every grid row, the inputs in cells 3 up to the second-to-last get the
					// numeric rate, and the last cell gets the rate name. Cells 0 to 2 are left
					// alone. For example, in a row of 8 cells, cells 3 to 6 get '2' and cell 7
					// gets the name.
					String script = "(function(){ " +
							"var tracks = document.querySelectorAll('.k-rtl.main-grid.ng-isolate-scope.k-grid.k-widget .k-selectable tr') ;" +
							"\nfor (var i = 0, len = tracks.length; i < len; i++) { \n" +
							"var tdl = tracks[i].querySelectorAll( 'td' ) ;" +
							"\nfor (var j = 3, len2 = tdl.length - 1 ; j < len2; j++) { " +
							"\ntdl[j].querySelectorAll( 'input' )[0].value='" + rate + "'" +
							"\n}" +
							"\ntdl[tdl.length - 1].querySelectorAll( 'input' )[0].value='" + rateName + "'" +
							"\n}" + " })();";
					webView.evaluateJavascript(script , null);
				}
			} ;
			AlertDialog.Builder dialogBuilder = DialogUtils.createChoiceBuilder(this, pointLabels, choiceListener) ;
			dialogBuilder.setTitle(lessonTitle + " - " + BaseApp.getResourceString(R.string.str_all)) ;
			dialogBuilder.create().show() ;
		}
		else 	showPointDialog();
	}

	public final void showPointDialog()
	{
		// Reads row rowIndex + 1 and returns the text of cell 2, a space, then the text of cell 1,
		// which becomes the dialog title.
		String rowScript =
				"(function(){ "
				+ "var track = document.querySelector('"
				+ ".k-rtl.main-grid.ng-isolate-scope.k-grid.k-widget .k-selectable tr:nth-child( "+(rowIndex + 1)+" )"
				+ "') ;"
				+ "\nvar tdl = track.querySelectorAll( 'td' ) ;"
				+ "\nreturn tdl[2].textContent + \' \' + tdl[1].textContent"
				+ " })();" ;
        webView.evaluateJavascript(rowScript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // no further row: all rows are done
                if(value == null || value.equalsIgnoreCase("null")){
                    // Resetting to 0 makes the next single-row run start again at the first row.
                    rowIndex = 0 ;
                    BaseApp.showResourceToast(R.string.str_finish);
                    return ;
                }
                // The result arrives as a quoted JSON string, so trimming spaces and double quotes
                // leaves plain text.
                value = CommonUtils.trimChars( value," \"") ;
                // PointSelectListener calls pushRow with the chosen rate, which continues the
                // loop.
                AlertDialog.Builder dialogBuilder = DialogUtils.createChoiceBuilder(ActivitySidaPointsPusher.this, pointLabels, new PointSelectListener(ActivitySidaPointsPusher.this) ) ;
                dialogBuilder.setTitle(value + "-" + lessonTitle) ;
                dialogBuilder.create().show() ;
            }
        }) ;
	}

    public final void pushRow(String rateName , int rate)
	{
        // A null rateName means skip: nothing is written, but the row still advances.
        if(rateName != null){
            // Uses the same cell rule as the fill-all script, applied only to the current row.
            String script = "(function(){ " +
                            "var cTrack = document.querySelector('" +
                            ".k-rtl.main-grid.ng-isolate-scope.k-grid.k-widget .k-selectable tr:nth-child(" + (rowIndex + 1) + ")');" +
                            "\nvar tdl = cTrack.querySelectorAll( 'td' ) ;" +
                            "\nfor (var i = 3, len = tdl.length - 1 ; i < len; i++) { " +
                    "\ntdl[i].querySelectorAll( 'input' )[0].value='" + rate + "'" +
                            "\n}" +
                            "\ntdl[tdl.length - 1].querySelectorAll( 'input' )[0].value='" + rateName + "'" +
                            " })();" ;
            webView.evaluateJavascript( script , null);
        }
        // Advancing and reopening the dialog forms the per-row loop, which ends when
        // showPointDialog finds no row.
        rowIndex ++ ;
        showPointDialog();
	}

	/**
	 * Registered as SidaAndroidInterface but exposes no methods to the page.
	 */
	public static final class JsBridge{
	}
}
