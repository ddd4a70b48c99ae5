/*
 * Drives the game home screen. setupViews() picks the game from preferences, loads its stats and
 * wires the icons. onResume() re-enables the sliding menu, registers a receiver for the chat
 * store's sync broadcast and refreshes the messages icon; each broadcast schedules another refresh
 * a second later, and onPause() unregisters the receiver. Each child-screen handler turns off
 * sliding and hides the action bar before opening its fragment.
 */
package veldenia;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;

import app.core.BaseApplication;
import app.core.BaseDatabase;

import app.core2.AppUtils;
import app.core2.BaseApp;

import app.game.BaseGameFragment2;
import app.game.GameHomeFragment;
import app.game.GameHost;
import app.game.GameInvitesFragment;
import app.game.MatchHistoryFragment;

import app.game.tank.ArithmeticTankFragment;
import app.game.tank.MistakesFragment;
import app.game.tank.NumberGameFragment;

import calrizo.activities.Profile;

import farsatech.adk.jeremyfeinstein_slidingmenu.SlidingMenu;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import telvorix.routers.RouterTempMessenger;

public class GameFragment
extends GameHomeFragment
{
	/**
	 * Assigned in setupViews(); the refresh task dereferences it, so the task must not run before
	 * setup.
	 */
	public ImageView messagesIcon;
	//Shows the messages icon while messages newer than the last seen one exist
	public final Runnable refreshMessagesIconTask = new Runnable()
	{
		@Override
		public void run()
		{
			BaseDatabase localStore = BaseApplication.chatStore;
			String currentUserKey = BaseApplication.remoteSync.getCode();
			// Matches Message rows written by the current user's code and created after a time
			// that is appended below.
			String filterPrefix = localStore.database.typeClause("Message") + " AND " + localStore.database.valueFilter("\"writer\":\"" + currentUserKey + "\"") + " AND _create>";
			long lastSeenTime = localStore.readLong(localStore.getStoreKey().concat("LastSeenItem"));
			// With no stored last-seen time (zero or less), the current time is used instead. Only
			// messages created after now would match, so the icon is usually hidden.
			String lastMessageCodeFilter = filterPrefix + (lastSeenTime <= 0 ? AppUtils.currentTimeSeconds() : lastSeenTime);
			// INVISIBLE rather than GONE keeps the icon's space in the layout when the count is
			// zero.
			messagesIcon.setVisibility(localStore.database.countRows("_chats", "_code", lastMessageCodeFilter) < 1 ? View.INVISIBLE : View.VISIBLE);
		}
	};
	/**
	 * The sliding menu is turned back on here after the child screens turn it off. The receiver is
	 * created once and reused until onPause() clears it.
	 */
	@Override
	public final void onResume()
	{
		super.onResume();
		
		// The cast requires the host activity to be a GameHost.
		SlidingMenu slidingMenu = ((GameHost)getActivity()).slidingMenu;
		if(slidingMenu != null)
			slidingMenu.setSlidingEnabled(true);
		
		if(syncReceiver == null)
			syncReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					// Every broadcast posts its own delayed refresh, so several syncs within a
					// second each cause a refresh.
					AppUtils.handler.postDelayed(refreshMessagesIconTask, 1000);
				}
			};
		
		// Registered on every resume; onPause() removes it again so the pair stays balanced.
		registerReceiver(syncReceiver, new IntentFilter(BaseApplication.chatStore.getSyncAction()));
		// Refreshes at once so the icon is correct without waiting for a sync broadcast.
		refreshMessagesIconTask.run();
	}

	@Override
	public final void setupViews()
	{
		View loadingView = findView(R.id.IncLoading);
		
		// Index 0 is used when nothing is stored. Saving it back writes that default on first run,
		// and the index must lie within gameNames.
		int gameId = BaseApp.prefs.getInt("charPaye_selectedGame", 0);
		selectedGameName = CharPayeHelper.gameNames[gameId];
		BaseApp.saveInt("charPaye_selectedGame", gameId);
		
		try
		{
			loadGameStats(selectedGameName);
		}
		catch(IOException e)
		{
			// A stats loading failure is rethrown unchecked and aborts the whole view setup.
			throw new RuntimeException(e);
		}
		
		SlidingMenu slidingMenu = ((GameHost)getActivity()).slidingMenu;
		if(slidingMenu != null)
			slidingMenu.setSlidingEnabled(true);
		
		// Runs after the game name and stats are set, and the custom view steps below run only
		// after it.
		super.setupViews();
		
		//Custom UI construction
		extraButton.setText(R.string.str_games_mistakes);
		
		messagesIcon = (ImageView)findView(R.id.ImgMessagesIcon);
		messagesIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(getActivity(), RouterTempMessenger.class));
			}
		});
		
		ImageView imgTankGame = (ImageView)findView(R.id.ImgTankGame);
		imgTankGame.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When the intro-done flag is true, the purchase dialog appears instead of the
				// game; only a false flag opens the tank fragment.
				boolean isAvailable = BaseApp.prefs.getBoolean("CharPaye_Riazi_Bounes_Game_Tank_2d_done_intro", false);
				if(isAvailable)
				{
					showPurchaseDialog();
					return;
				}
				else
					openChildFragment(new ArithmeticTankFragment());
			}
		});
		ImageView imgShootGame = (ImageView)findView(R.id.ImgShootGame);
		imgShootGame.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same gate as the tank icon but keyed on the shooter flag; this icon also opens
				// ArithmeticTankFragment.
				boolean isAvailable = BaseApp.prefs.getBoolean("CharPaye_Riazi_Bounes_Game_Shooter_2d_done_intro", false);
				if(isAvailable)
				{
					showPurchaseDialog();
					return;
				}
				else
					openChildFragment(new ArithmeticTankFragment());
			}
		});
		
		profileImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Shows the photo of the current user, identified by the sync code.
				Profile.showProfilePhoto(getActivity(), BaseApplication.remoteSync.getCode());
			}
		});
	}
	
	@Override
	public final void onExtraOptionClicked()
	{
		SlidingMenu slidingMenu = ((GameHost)getActivity()).slidingMenu;
		if(slidingMenu != null)
			slidingMenu.setSlidingEnabled(false);
		
		// The action bar is hidden here and is not shown again anywhere in this class; only
		// sliding is restored in onResume().
		getActivity().getActionBar().hide();
		
		openChildFragment(new MistakesFragment());
	}
	
	@Override
	public final void onHistoryClicked()
	{
		SlidingMenu slidingMenu = ((GameHost)getActivity()).slidingMenu;
		if(slidingMenu != null)
			slidingMenu.setSlidingEnabled(false);
		
		getActivity().getActionBar().hide();
		
		openChildFragment(new MatchHistoryFragment());
	}
	
	@Override
	public final void onInviteClicked()
	{
		SlidingMenu slidingMenu = ((GameHost)getActivity()).slidingMenu;
		if(slidingMenu != null)
			slidingMenu.setSlidingEnabled(false);
		
		getActivity().getActionBar().hide();
		
		openChildFragment(new GameInvitesFragment());
	}
	
	@Override
	public final void onPlayClicked()
	{
		SlidingMenu slidingMenu = ((GameHost)getActivity()).slidingMenu;
		if(slidingMenu != null)
			slidingMenu.setSlidingEnabled(false);
		
		getActivity().getActionBar().hide();
		
		BaseGameFragment2 gameFragment = new NumberGameFragment();
		// The play fragment is named "offline" before it is opened.
		gameFragment.gameName = "offline";
		openChildFragment(gameFragment);
	}
	
	public final void showPurchaseDialog()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setIcon(R.drawable.icon_purchase);
		alert.setTitle(R.string.str_notice);
		alert.setMessage(R.string.str_game_will_be_available_after_purchase);
		// Only a positive button is set, so closing the dialog any other way does nothing.
		alert.setPositiveButton(R.string.str_purchase_app, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				CharPayeHelper.showPurchaseDialog(getActivity());
			}
		});
		alert.create().show();
	}
	
	/**
	 * Static, so the last value set by setupViews() is shared by all instances and static callers.
	 */
	public static String selectedGameName;

	public static String getSelectedGameName()
	{
		// Before any setupViews() has run, a fixed default game name is returned.
		if(selectedGameName == null)
			return "CharPaye_Riazi_Natural_Numbers_Games_All";
		
		return selectedGameName;
	}
	
	/**
	 * Non-null only from onResume() until onPause() clears it.
	 */
	public BroadcastReceiver syncReceiver;
	
	/**
	 * Unregisters only when registered, then clears the field so the next onResume() builds a new
	 * receiver.
	 */
	@Override
	public final void onPause()
	{
		super.onPause();
		
		if(syncReceiver != null)
		{
			unregisterReceiver(syncReceiver);
			syncReceiver = null;
		}
	}
	
	@Override
	public final int getLayoutId()
	{
		return R.layout.app_charpaye_riazi_fragment_game_layout;
	}
}
