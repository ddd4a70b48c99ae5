/*
 * Shared base for game fragments that looks up the common progress, counter, timer and
 * start-button views and fills the high-score lists. loadRecords reads the cached personal and
 * global points through ScoreSync. It starts a network refresh of the global list when the last
 * pull is old enough. Half a second later it fills two tabbed ListViews inside pointsHolder.
 * advanceCounter bumps the win count and refreshes the count and points texts. initViews must run
 * before advanceCounter, and loadRecords fills the lists only once pointsHolder is set.
 */
package app.game;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.IOException;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.SyncController;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.DialogUtils;
import app.json.JsonUtils;
import app.net.CommonUtils;
import app.profile.UserProfile;
import app.profile.UserSync;
import app.sync.GlobalPointsRefresh;
import app.sync.InviteManager;
import app.sync.MatchViews;
import app.sync.ScoreSync;
import app.sync.StatsItemClickListener;
import ir.apgol.charpayeriazi.R;

public abstract class BaseGameFragment2 extends StatsBaseFragment {

	/**
	 * Returns a value from min to max, both ends included; for example, (2, 5)
	 * gives nextInt(4) + 2, so 2 to 5. max must be at least min, or nextInt gets
	 * a bound of zero or less and throws.
	 */
	public static int randomInt(int min, int max) {
        return new Random().nextInt(max + 1 - min) + min;
    }

	public TextView countText;
	public TextView correctsText;
	public TextView wrongsText;
	public TextView pointsText;

	public RelativeLayout progressHolder;
	public RelativeLayout counterHolder;
	public RelativeLayout pointsHolder;
	
	public JSONObject gameData;
	public View statsHolder;
	public ProgressBar timerBar;
	public TextView countdownText;
	public RelativeLayout gameHolder;
	public Button singleStartButton;
	public Button replayStartButton;
	public Button strangerStartButton;
	public String gameName;
	public boolean started=false;

	
	/**
	 * The gameName parameter shadows the gameName field for the whole method, including the
	 * delayed runnable that captures it, so the field is not read here.
	 */
	public final void loadRecords(String gameName) {
		ScoreSync.loadMyPoints(gameName);
		ScoreSync.loadGlobalPoints(gameName);
		
		// The key is per game, for example "tank_lastpull" for a game named "tank". An unset key
		// reads as 0, which makes the elapsed time as large as the current clock value.
		String prefString=gameName+"_lastpull";
		long lastDate=BaseApp.prefs.getLong(prefString, 0);
		// pull the global records again at most every three minutes
		if(CommonUtils.currentTimeSeconds()-lastDate>=60*3) {
			// The timestamp is saved before the request starts, so a failed request still blocks
			// another pull for the full 180 seconds.
			BaseApp.saveLong(prefString, CommonUtils.currentTimeSeconds());
			String query="game_name:"+gameName;
	        String url = InviteManager.buildSyncUrl("Records/list_all/" + query);
	        // GlobalPointsRefresh gets the URL both in its constructor and as the execute
	        // argument. Its result is not awaited, so the lists below show whatever ScoreSync
	        // holds when the delayed runnable fires.
	        SyncController.createJsonTask(new GlobalPointsRefresh(BaseApp.appContext,url,gameName)).execute(new String[]{url});
		}
		
		// Runs on AppUtils.handler 500 ms later and reloads both score sets instead of reusing the
		// calls above, so it picks up anything stored in the meantime.
		AppUtils.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				View report=pointsHolder;
				LayoutInflater inflater=getLayoutInflater();
				
				// pointsHolder stays null until initViews has run; in that case the whole block is
				// skipped and the lists are left unchanged.
				if(report!=null && inflater!=null) {
					
					TabHost tabs=(TabHost)report.findViewById(R.id.TabHostHighRecordsTabs);
					// setup() runs on every call, but tabs are added only while the widget has
					// none, so repeated loadRecords calls never duplicate them.
					tabs.setup();
					
					if(tabs.getTabWidget().getChildCount()==0) {
						  
						 TabHost.TabSpec spec=tabs.newTabSpec("globalRecords");
					     spec.setContent(R.id.tab1);
					     spec.setIndicator("My Records");
						 tabs.addTab(spec);
						 spec=tabs.newTabSpec("myRecords");
					     spec.setContent(R.id.tab2);
					     spec.setIndicator("Global Records");
					     tabs.addTab(spec);
					    
					}

					ListView lsv_global=(ListView)report.findViewById(R.id.Lin_GlobalPointsViewer);
					ListView lsv_my=	(ListView)report.findViewById(R.id.Lin_UserPointsViewer);

					ScoreSync.loadGlobalPoints(gameName);
					
					// Rows come from the "bests" array of ScoreSync.globalPoints. When that array
					// is absent, the else branch shows the no-points message.
					JSONArray list=JsonUtils.getArray("bests",ScoreSync.globalPoints);

					if(list!=null) {
						JSONObject record=new JSONObject();
						
						MatchViews.UserPointsAdapter adapter=new MatchViews.UserPointsAdapter(report.getContext());
						// ln is the last index: a list of 3 gives indexes 0 to 2. An empty list
						// skips the loop, leaves the adapter empty and falls to the no-points
						// message.
						int ln=list.length()-1;
						for(int index=0;index<=ln;index++) {
							record=JsonUtils.getObject(list,index);
							if(record!=null) {
								String user= BaseDatabase.getUserCode(record);
								int count=JsonUtils.getInt("counter",record);
								// An uncached profile triggers UserSync.syncProfile with a null
								// second argument, and the row is still added without waiting for
								// it.
								if(!UserProfile.isUserCached(user))
									UserSync.syncProfile(user,null);
								
								MatchViews.UserPoints userPoints=new MatchViews.UserPoints();
								
								// A record with no user code still adds a row, with the UserPoints
								// fields left at their defaults.
								if(user!=null) {
									userPoints.userId=user;
									userPoints.points=count;
									userPoints.isSelf=user.equals(BaseApplication.remoteSync.getCode());
								}
								
								adapter.add(userPoints);
							}
						}
						if(adapter.getCount()!=0) {
							// Only real rows get the game-name tag and StatsItemClickListener; the
							// placeholder list gets neither.
							lsv_global.setAdapter(adapter);
							lsv_global.setTag(gameName);
							lsv_global.setOnItemClickListener(new StatsItemClickListener());
						}
						else {
							ArrayAdapter<String> emptyAdapter=DialogUtils.createListAdapter(report.getContext());
							emptyAdapter.add(BaseApp.getResourceString(R.string.str_game_no_points));
							lsv_global.setAdapter(emptyAdapter);
						}
							
					}else {
						ArrayAdapter<String> adapter=DialogUtils.createListAdapter(report.getContext());
						adapter.add(BaseApp.getResourceString(R.string.str_game_no_points));
						lsv_global.setAdapter(adapter);
					}


					ScoreSync.loadMyPoints(gameName);
					
					JSONObject points=ScoreSync.myPoints;
					
					if(points!=null) {
						
						MatchViews.UserPointsAdapter adapter=new MatchViews.UserPointsAdapter(report.getContext());

						// myPoints is read as a flat object: each key is visited, its int value is
						// the count, and keys whose count is 0 add no row.
						String[] userCodes=JsonUtils.keys(points);
						int len=userCodes.length;
						for(int i=0;i<len;i++) {
							String refuser=userCodes[i];

							int counter=JsonUtils.getInt(refuser,points);

							if(counter!=0) {
								// Each row takes the current user's code rather than the key, so
								// isSelf is true for every row added here.
								String user= BaseApplication.remoteSync.getCode();
								MatchViews.UserPoints userPoints=new MatchViews.UserPoints();
								userPoints.userId=user;
								userPoints.points=counter;
								userPoints.isSelf=user.equals(BaseApplication.remoteSync.getCode());
								adapter.add(userPoints);
							}
						}
						if(adapter.getCount()!=0)
							lsv_my.setAdapter(adapter);
						else {
							ArrayAdapter<String> emptyAdapter=DialogUtils.createListAdapter(report.getContext());
							emptyAdapter.add(BaseApp.getResourceString(R.string.str_game_no_points));
							lsv_my.setAdapter(emptyAdapter);
						}
					}else {
						ArrayAdapter<String> adapter=DialogUtils.createListAdapter(report.getContext());
						adapter.add(BaseApp.getResourceString(R.string.str_game_no_points));
						lsv_my.setAdapter(adapter);
					}
				}
			}
		},500);
	}

	/**
	 * Increments winCount and shows it, then runs calculateScore before displaying score, so the
	 * points text shows score as it stands after that call. countText and pointsText must already
	 * be set by initViews.
	 */
	public final void advanceCounter() {
		winCount++;
		countText.setText(""+winCount);
		calculateScore();

		pointsText.setText(""+score);
	}

	@Override
	public void initViews(int layoutId) throws IOException {
		// The superclass runs first. Each lookup then casts findView's result, so an id bound to a
		// different widget type throws ClassCastException here.
		super.initViews(layoutId);

		countText =(TextView)findView(R.id.txt_action_progress_count);
		correctsText =(TextView)findView(R.id.txt_action_progress_corrects);
		wrongsText =(TextView)findView(R.id.txt_action_progress_wrongs);
		pointsText =(TextView)findView(R.id.txt_action_progress_points);
		
		progressHolder =(RelativeLayout)findView(R.id.RelGameProgressHolder);
		statsHolder =findView(R.id.IncGameStatsHolder);
		counterHolder =(RelativeLayout)findView(R.id.RelGameCounterHolder);
		countdownText =(TextView)findView(R.id.TxtGameStartCountDown);
		pointsHolder =(RelativeLayout)findView(R.id.RelPointsHolderContainer);
		
		timerBar =(ProgressBar)findView(R.id.PrgGameTimer);


		singleStartButton =(Button)findView(R.id.btnStartSingleGame);
		replayStartButton =(Button)findView(R.id.btnStartSingleGameReplay);
		strangerStartButton =(Button)findView(R.id.btnStartStrangerGame);
	}
}
