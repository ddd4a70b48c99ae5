/*
 * Shows the player's friendly game invites in three tabs: my offers, received invites and expired
 * ones. Each tab is a ListView filled from chatStore queries, and InviteAdapter.bindInviteRow
 * binds each row, with its mode choosing the buttons and listeners. bindViews builds the tabs and
 * runs the first loads. While the fragment is resumed, a broadcast receiver handles sync notices:
 * it rebinds the matching row in place through updateInviteView, or reloads the list that lacks
 * that row. Accepted, recalled or returned invites start waitForSyncedMatch, which polls chatStore
 * once a second and opens the game when the invite is marked executed. The static pendingSyncId
 * and pendingSyncResponse hold that wait's state across ticks.
 */
package app.game;

import raldalia.activities.Contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ir.apgol.charpayeriazi.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.DialogUtils;
import app.net.CommonUtils;
import app.net.ProgressDialogBuilder;
import app.net.ResponseHandler;
import app.profile.UserProfile;
import app.sync.InviteManager;
import app.sync.TelvoRixApp;
import app.core.BaseFragment;
import app.json.JsonUtils;

public class GameInvitesFragment extends BaseFragment
{
	/**
	 * Id of the invite a wait is polling for. While it is non-null, waitForSyncedMatch refuses to
	 * start another wait. It is cleared on timeout, on failure and when the game opens.
	 */
	public static String pendingSyncId = null;
	/**
	 * This class only resets it to null. A value equal to pendingSyncId ends the wait as a
	 * success, and a timeout while it is still null shows the no-response toast.
	 */
	public static String pendingSyncResponse = null;

	/**
	 * Used both as the SQL LIMIT and as the threshold for showing the load-more holders: a full
	 * page read shows them.
	 */
	public final int pageSize = 5;
	public RelativeLayout invitesLoadHolder;
	public RelativeLayout expiredLoadHolder;
	public ListView offersList;
	public ListView invitesList;
	public ListView expiredList;
	/**
	 * Held so onPause unregisters the same instance that onResume registered.
	 */
	public BroadcastReceiver syncReceiver = null;
	/**
	 * Tab 0 is my offers, tab 1 is invites and tab 2 is expired; setTabTitle indexes the tab
	 * widget children in that order.
	 */
	public TabHost tabHost;

	/**
	 * The base ArrayAdapter inflates the row and fills TxtInviteText from the item's toString.
	 * getView then rebinds every field by mode, which replaces that text.
	 */
	public static final class InviteAdapter extends ArrayAdapter<JSONObject>
	{
		/**
		 * Base for the mode values: +1 is my offers, +2 is invitations and +3 is expired.
		 */
		public static final int DEFAULT_MODE = 0;

		/**
		 * Starts in my offers mode; each load method sets the mode before adding rows.
		 */
		public int mode = 1;

		public InviteAdapter(final FragmentActivity activity)
		{
			super(activity, R.layout.telvorix_pattern_invites_view, R.id.TxtInviteText);
		}

		@Override
		public final View getView(final int position, final View contentView, final ViewGroup parent)
		{
			View view = super.getView(position, contentView, parent);
			JSONObject object = getItem(position);
			bindInviteRow(mode, view, object, false);
			return view;
		}

		/**
		 * Rebinds a row from scratch because rows are reused. The invite id goes on both buttons
		 * and on the row, so click listeners and findViewWithTag can find it. The status line
		 * comes from getInviteStatus. The mode then picks the button texts, the listeners and
		 * whose profile is shown: the sender in modes 2 and 3, the receiver otherwise. With
		 * reverseUserNames, an invitation sent by the current user shows its receiver instead.
		 */
		public static void bindInviteRow(final int mode, final View inviteHolder, JSONObject object, boolean reverseUserNames)
		{
			String inviteId = BaseDatabase.getCode(object);
			ImageView profileImage = inviteHolder.findViewById(R.id.ImgUserProfile);

			TextView userName = inviteHolder.findViewById(R.id.TxtUserName);
			TextView inviteText = inviteHolder.findViewById(R.id.TxtInviteText);
			TextView lastAction = inviteHolder.findViewById(R.id.TxtInviteStat);
			Button reject_delete = inviteHolder.findViewById(R.id.BtnReject_Delete_Cancel);
			Button accept_resend = inviteHolder.findViewById(R.id.BtnAccept_Resend);
			String userCode;

			reject_delete.setTag(inviteId);
			accept_resend.setTag(inviteId);
			// A reused row may still hold a hidden accept button and a red reject text.
			accept_resend.setVisibility(View.VISIBLE);
			reject_delete.setTextColor(accept_resend.getTextColors());

			inviteHolder.setTag(inviteId);
			inviteText.setText(BaseDatabase.getInviteText(object));

			// getInviteStatus returns sending for a null object or one with no state flag, which
			// maps to the final else.
			String lastStatus = getInviteStatus(object);
			int resourceId;
			if (lastStatus.equals("canceled")) resourceId = R.string.str_online_games_invite_stat_canceled;
			else if (lastStatus.equals("deleted")) resourceId = R.string.str_online_games_invite_stat_deleted;
			else if (lastStatus.equals("rejected")) resourceId = R.string.str_online_games_invite_stat_rejected;
			else if (lastStatus.equals("accepted")) resourceId = R.string.str_online_games_invite_stat_accepted;
			else if (lastStatus.equals("received")) resourceId = R.string.str_online_games_invite_stat_received;
			else if (lastStatus.equals("expired")) resourceId = R.string.str_online_games_invite_stat_expired;
			else if (lastStatus.equals("sent")) resourceId = R.string.str_online_games_invite_stat_sended;
			else resourceId = R.string.str_online_games_invite_stat_sending;
			lastAction.setText(BaseApp.getResourceString(resourceId));

			if (mode == 3)
			{
				userCode = BaseDatabase.getSenderCode(object);
				reject_delete.setText(R.string.str_delete);
				reject_delete.setOnClickListener(new DeleteExpiredInviteListener());

				accept_resend.setText(R.string.str_online_games_invite_send);
				accept_resend.setOnClickListener(new SendInviteListener());
			}
			else if (mode == 2)// Invitation
			{
				userCode = BaseDatabase.getSenderCode(object);

				reject_delete.setText(R.string.str_reject);
				reject_delete.setOnClickListener(new RejectInviteListener());
				accept_resend.setText(R.string.str_deal);
				accept_resend.setOnClickListener(new AcceptInviteListener());

				// A canceled invitation can only be deleted. Its status line replaces the text set
				// above and says whether the current user or the opponent canceled it.
				if(object.has("canceled"))
				{
					reject_delete.setTextColor(BaseApp.getColorValue(android.R.color.holo_red_light));
					reject_delete.setText(R.string.str_delete);
					reject_delete.setOnClickListener(new DeleteCanceledInvitationListener());

					String canceledBy = BaseDatabase.getFieldValue("canceled", object);
					String msg = BaseApp.getResourceString(R.string.str_online_games_invite_canceled_by_opponent);
					if(canceledBy != null && canceledBy.equals(BaseApplication.remoteSync.getCode()))
					{
						msg = BaseApp.getResourceString(R.string.str_online_games_invite_canceled_by_me);
					}

					lastAction.setText(msg);
					accept_resend.setVisibility(View.GONE);
				}
				else if(object.has("accepted"))
				{
					reject_delete.setText(R.string.str_cancel);
					reject_delete.setOnClickListener(new CancelAcceptedInvitationListener());
					accept_resend.setText(R.string.str_redeal);
					accept_resend.setVisibility(View.VISIBLE);
					accept_resend.setOnClickListener(new ProposeMatchClickListener());
				}

				if(reverseUserNames && userCode.equals(BaseApplication.remoteSync.getCode()))
				{
					userCode = BaseDatabase.getReceiverCode(object);
				}
			}
			else
			{
				userCode = BaseDatabase.getReceiverCode(object);

				reject_delete.setText(R.string.str_cancel);
				reject_delete.setOnClickListener(new CancelOfferListener());
				accept_resend.setVisibility(View.GONE);

				// Creation time in seconds, compared below against a 900 second window. For
				// example, created at 1000 with now at 1901 gives 901 > 900, so the offer counts
				// as old.
				long invite_create_time = CommonUtils.parseLong(BaseDatabase.getFieldValue("create", object));

				// Order matters. Rejected and canceled win over age, and age wins over accepted,
				// so an accepted offer older than 15 minutes shows delete and resend.
				if (object.has("rejected"))
				{
					reject_delete.setTextColor(BaseApp.getColorValue(android.R.color.holo_red_light));
					reject_delete.setText(R.string.str_delete);
					reject_delete.setOnClickListener(new DeleteRejectedOfferListener());

					accept_resend.setText(R.string.str_online_games_invite_resend);
					accept_resend.setVisibility(View.VISIBLE);
					accept_resend.setOnClickListener(new ResendRejectedOfferListener());
				}
				else if (object.has("canceled"))
				{
					reject_delete.setTextColor(BaseApp.getColorValue(android.R.color.holo_red_light));
					reject_delete.setText(R.string.str_delete);
					reject_delete.setOnClickListener(new DeleteCanceledOfferListener());
					accept_resend.setVisibility(View.GONE);
				}
				else if (AppUtils.currentTimeSeconds() - invite_create_time > 900L)//15 min
				{
					reject_delete.setTextColor(BaseApp.getColorValue(android.R.color.holo_red_light));
					reject_delete.setText(R.string.str_delete);
					reject_delete.setOnClickListener(new DeleteOldOfferListener());

					accept_resend.setText(R.string.str_online_games_invite_resend);
					accept_resend.setVisibility(View.VISIBLE);
					accept_resend.setOnClickListener(new ResendOldOfferListener());
				}
				else if (object.has("accepted"))
				{
					reject_delete.setText(R.string.str_cancel);
					reject_delete.setOnClickListener(new CancelAcceptedOfferListener());
					accept_resend.setText(R.string.str_recall);
					accept_resend.setVisibility(View.VISIBLE);
					accept_resend.setOnClickListener(new RecallInviteListener());
				}
			}

			// load user profile
			final UserProfile remoteSync = BaseApplication.remoteSync;
			JSONObject userObject = remoteSync.getUserObject(userCode);
			remoteSync.loadPicture(userObject, profileImage, null);
			userName.setText(UserProfile.getDisplayName(userObject));
			profileImage.setTag(userCode);
			profileImage.setOnClickListener(new ChallengeListener());
		}
	}

	/**
	 * Rebinds the row tagged with id in place and returns null. When the invite is valid but no
	 * row shows it, it returns the sender's code so the caller knows which list to reload. Null
	 * objects, invalid invites and a missing sender also return null, and isValidInvite may delete
	 * the invite from chatStore on the way.
	 */
	public static String updateInviteView(GameInvitesFragment invitesFragment, String id, JSONObject object)
	{
		if(object != null && isValidInvite(object))
		{
			View view = invitesFragment.getView().findViewWithTag(id);
			String myCode = BaseApplication.remoteSync.getCode();
			String code = BaseDatabase.getSenderCode(object);

			if(code == null) return null;

			if(view != null)
			{
				int mode;
				// The sender decides the tab: the current user's own invites are offers (mode 1),
				// and anyone else's are invitations (mode 2).
				if(code.equals(myCode)) mode = InviteAdapter.DEFAULT_MODE + 1;// My Offers
				else mode = InviteAdapter.DEFAULT_MODE + 2;// Invitations

				InviteAdapter.bindInviteRow(mode, view, object, false);
				return null;
			}

			return code;
		}

		return null;
	}

	@Override
	public final int getLayoutId()
	{
		return R.layout.telvorix_fragment_game_friendly_invites;
	}

	/**
	 * Wires the lists, the load-more buttons and the send button, then builds the three tabs in
	 * the order setTabTitle expects. The three loads must come after the tabs because each load
	 * writes its tab title by index.
	 */
	@Override
	public final void bindViews()
	{
		offersList = findView(R.id.LstMyGameOffers);
		invitesList = findView(R.id.LstMyGameInvitations);
		expiredList = findView(R.id.LstMyExpiredInvitations);
		invitesLoadHolder = findView(R.id.TmpRelImgLoadInvitesHolder);
		expiredLoadHolder = findView(R.id.TmpRelImgLoadExpiredHolder);

		ImageView imgLoadInvites = findView(R.id.ImgLoadInvites);
		ImageView imgLoadExpired = findView(R.id.ImgLoadExpired);

		// The load-more buttons fetch the next page and append it to the current adapter.
		imgLoadInvites.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(final View v)
			{
				loadInvites(true);
			}
		});

		imgLoadExpired.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(final View v)
			{
				loadExpiredInvites(true);
			}
		});

		Button sendInvite = findView(R.id.btnSendInvite);
		sendInvite.setOnClickListener(new SendInviteClickListener(this));

		tabHost = findView(R.id.TabHostFriendlyOfferTabs);
		tabHost.setup();

		TabHost.TabSpec spec1 = tabHost.newTabSpec("myOffers");
		spec1.setContent(R.id.tab1);
		spec1.setIndicator("My Offers");
		tabHost.addTab(spec1);

		TabHost.TabSpec spec2 = tabHost.newTabSpec("myInvitations");
		spec2.setContent(R.id.tab2);
		spec2.setIndicator("Invites");
		tabHost.addTab(spec2);

		TabHost.TabSpec spec3 = tabHost.newTabSpec("expiredOffers");
		spec3.setContent(R.id.tab3);
		spec3.setIndicator("Expired");
		tabHost.addTab(spec3);

		loadMyOffers();
		loadInvites(false);
		loadExpiredInvites(false);
	}

	@Override
	public final void onResume()
	{
		// The null check means the receiver is registered only once until onPause() clears it.
		if (syncReceiver == null)
		{
			syncReceiver = new BroadcastReceiver()
			{
				@Override
				public final void onReceive(final Context context, final Intent intent)
				{
					if(intent.getExtras() == null) return;

					BaseBundle extras = intent.getExtras();
					// A failed flag only shows a toast; the other extras are still handled below.
					int failed = extras.containsKey("failed") ? R.string.str_request_faild : 0;

					if (failed != 0)
					{
						BaseApp.showResourceToast(R.string.str_request_faild);
					}

					// synced_list holds a JSON array of invite ids. Each id's row is rebound in
					// place. An id with no visible row marks its list for one reload after the
					// loop, and whether the current user sent that invite decides which list.
					if (extras.containsKey("synced_list"))
					{
						JSONArray jsonArray = JsonUtils.parseJsonArray(extras.getString("synced_list"));
						String[] invites = JsonUtils.jsonArrayToStrings(jsonArray);
						boolean reloadOffers = false,
							reloadInvites = false;

						String myCode = BaseApplication.remoteSync.getCode();

						if (invites != null)
						{
							String inviteCode;
							for (String id : invites)
							{
								JSONObject invite = BaseApplication.chatStore.getChat(id);
								inviteCode = updateInviteView(GameInvitesFragment.this, id, invite);

								if (inviteCode != null)
								{
									if (inviteCode.equals(myCode))
									{
										if(!reloadOffers) reloadOffers = true;
									}
									else
									{
										if(!reloadInvites) reloadInvites = true;
									}
								}
							}
						}

						if (reloadOffers) loadMyOffers();
						if (reloadInvites) loadInvites(false);
					}
					else if (extras.containsKey("synced_invite"))
					{
						// A single synced invite follows the same rebind-or-reload rule.
						String id = extras.getString("synced_invite");
						JSONObject invite = BaseApplication.chatStore.getChat(id);
						String inviteCode = updateInviteView(GameInvitesFragment.this, id, invite);

						if(inviteCode != null)
						{
							if(inviteCode.equals(BaseApplication.remoteSync.getCode())) loadMyOffers();
							else loadInvites(false);
						}

						// Any of these flags starts the wait for this invite's match.
						if (extras.containsKey("accepted") ||
							extras.containsKey("recalled") || extras.containsKey("returned"))
						{
							waitForSyncedMatch(id);
						}
					}
					else
					{
						// Without an id, the offers and invites keys choose which lists to reload,
						// and the expired list is reloaded every time.
						if (extras.containsKey("offers")) loadMyOffers();
						if (extras.containsKey("invites")) loadInvites(false);
						loadExpiredInvites(false);
					}
				}
			};

			registerReceiverSafe(syncReceiver, new IntentFilter("ir.telvorix.app.invitation.sync"));
		}

		// A non-null Contacts.selectedNumber is consumed here. It is sent as an invite when logged
		// in; otherwise the login prompt shows. It is cleared either way, so the next resume does
		// not send it again.
		if (Contacts.selectedNumber != null)
		{
			// selected number
			if (((GameHost) getActivity()).isLoggedIn())
			{
				// Appending an empty string turns the number into the String that shareGameInvite
				// takes.
				shareGameInvite(getActivity(), new InviteActionCallback(), Contacts.selectedNumber + "");
			}
			else ((GameHost) getActivity()).promptLogin();
			Contacts.selectedNumber = null;
		}
		super.onResume();
	}

	@Override
	public final void onPause()
	{
		// The receiver is dropped and nulled so the next onResume() registers a fresh one.
		super.onPause();
		if (syncReceiver != null)
		{
			unregisterReceiverSafe(syncReceiver);
			syncReceiver = null;
		}
	}

	/**
	 * Polls chatStore once a second behind a progress dialog. It returns at once when the host
	 * session is busy or another wait holds pendingSyncId. On success it opens the game named
	 * sender_receiver, for example a1_b2, and deletes the invite from chatStore.
	 */
	public final void waitForSyncedMatch(final String syncId)
	{
		if (GameHost.sessionBusy) return;
		if (pendingSyncId != null) return;

		// The first run happens now on the calling thread; later runs are posted to
		// AppUtils.handler every 1000 ms.
		new Runnable()
		{
			public ProgressDialogBuilder progressDialog = null;
			// Ticks left. After 20 waiting ticks of about one second each, the next run times out,
			// so the wait lasts about 20 seconds.
			public int countdown = 20;

			@Override
			public final void run()
			{
				if (progressDialog == null)
				{
					progressDialog = DialogUtils.showProgressDialog(R.string.str_text, getActivity());

					pendingSyncId = syncId;
					pendingSyncResponse = null;
				}

				// Read again on every tick; null means the invite is gone from the store.
				JSONObject object = BaseApplication.chatStore.getChat(pendingSyncId);

				// Timeout. No further post is made, so the loop ends here.
				if (countdown <= 0)
				{
					pendingSyncId = null;
					progressDialog.dismissDialogs();

					if (pendingSyncResponse == null)
					{
						BaseApp.showResourceToast(R.string.str_online_games_no_response_from_apponent);
					}
				}
				else if ((pendingSyncResponse != null && pendingSyncId != null && pendingSyncResponse.equals(pendingSyncId))
					|| (object != null && object.has("execute")))
				{
					// Ends the wait; returning without a post stops the loop.
					progressDialog.dismissDialogs();
					progressDialog = null;

					// A matching response with no stored invite is reported as a canceled or
					// deleted match.
					if (object == null)
					{
						BaseApp.toast("Error : Match Canceled/Deleted");
						pendingSyncId = null;
						return;
					}

					String sender = BaseDatabase.getSenderCode(object);
					String receiver = BaseDatabase.getReceiverCode(object);

					if (sender == null || receiver == null)
					{
						BaseApp.showResourceToast(R.string.str_online_games_invite_properties_error);
						pendingSyncId = null;
					}
					else
					{
						((GameHost) getActivity()).openGame(sender + "_" + receiver, true);

						BaseApplication.chatStore.deleteChat(pendingSyncId);
						pendingSyncId = null;
						pendingSyncResponse = null;
					}

					return;
				}
				else
				{
					// Shows the seconds left, for example 20 on the first tick, then reschedules
					// this same runnable.
					progressDialog.setMessageText("Waiting For Sync(" + countdown + "s)");
					countdown--;
					if (!progressDialog.isShowing()) progressDialog.show();
					AppUtils.handler.postDelayed(this, 1000);
				}
			}
		}.run();
	}

	/**
	 * Has a side effect. Invites marked deleted, and invites canceled by the current user as
	 * sender, are deleted from chatStore and reported as invalid. Invites canceled by others
	 * stay, so their row can show who canceled. A null object or a missing id returns false.
	 */
	public static boolean isValidInvite(JSONObject object)
	{
		String id = BaseDatabase.getCode(object);
		if (object != null && id != null)
		{
			if (object.has("deleted") || object.has("canceled"))
			{
				if (!object.has("deleted"))
				{
					String code = BaseDatabase.getSenderCode(object);
					if (code == null || !code.equals(BaseApplication.remoteSync.getCode())) return true;
				}
				BaseApplication.chatStore.deleteChat(id);
				return false;
			}
			else return true;
		}

		return false;
	}

	/**
	 * Reads invites created within the last 900 seconds, ordered by last edit. With nextPage, the
	 * OFFSET is the number of rows already shown and new rows are appended. Otherwise a new
	 * adapter replaces the list, starting from the first row.
	 */
	public final void loadInvites(final boolean nextPage)
	{
		StringBuilder selectQuery = new StringBuilder();
		String code = BaseApplication.remoteSync.getCode();

		selectQuery.append(BaseApplication.chatStore.configStore.userClause(code));

		selectQuery.append(" AND ");
		selectQuery.append(BaseApplication.chatStore.configStore.
			whereApp(TelvoRixApp.appTemplate.appIdentifier));

		// For example, at now = 10000 the clause reads `_create`>='9100'.
		selectQuery.append(" AND `_create`>='");
		selectQuery.append(AppUtils.currentTimeSeconds() - 900L);
		/* 15 Min */
		selectQuery.append("'");

		selectQuery.append(" ORDER BY `_edit`");

		StringBuilder limit = new StringBuilder("LIMIT ");
		if (nextPage)
		{
			limit.append(pageSize).append(" OFFSET ").append(invitesList.getCount());
		}
		else
		{
			limit.append(pageSize);
		}

		JSONObject[] invites = BaseApplication.chatStore.queryRaw(selectQuery.toString(), limit.toString());

		String title = "Invites";
		// A null result replaces the whole list with a single not-have text row.
		if (invites == null)
		{
			ArrayAdapter<String> adapter = DialogUtils.createListAdapter(getActivity());
			adapter.add(BaseApp.getResourceString(R.string.str_online_games_not_have));
			invitesList.setAdapter(adapter);
		}
		else
		{
			// The next page is added after the rows already shown.
			InviteAdapter inviteAdapter = nextPage ? (InviteAdapter) invitesList.getAdapter() : new InviteAdapter(getActivity());
			inviteAdapter.mode = InviteAdapter.DEFAULT_MODE + 2;

			// Invalid invites are skipped and may be deleted from chatStore, so a page can add
			// fewer than pageSize rows.
			for (JSONObject invite : invites) if (isValidInvite(invite)) inviteAdapter.add(invite);
			invitesList.setAdapter(inviteAdapter);
			// The title counts every row in the adapter across pages, for example Invites(7).
			title += "(" + inviteAdapter.getCount() + ")";
		}

		setTabTitle(title, 1);

		// A full page read means more may follow.
		if (invites == null || invites.length < pageSize) invitesLoadHolder.setVisibility(View.GONE);
		else invitesLoadHolder.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses the same paging as loadInvites with the complementary window: invites created more than
	 * 900 seconds ago, shown in mode 3 on tab 2. An invite created exactly 900 seconds ago still
	 * belongs to the current list, matching getInviteStatus's strict > 900 test.
	 */
	public final void loadExpiredInvites(final boolean nextPage)
	{
		StringBuilder selectQuery = new StringBuilder();
		String code = BaseApplication.remoteSync.getCode();

		selectQuery.append(BaseApplication.chatStore.configStore.userClause(code));

		selectQuery.append(" AND ");
		selectQuery.append(BaseApplication.chatStore.configStore.
			whereApp(TelvoRixApp.appTemplate.appIdentifier));

		selectQuery.append(" AND `_create`<'");
		selectQuery.append(AppUtils.currentTimeSeconds() - 900L);
		/* 15 Min */
		selectQuery.append("'");

		selectQuery.append(" ORDER BY `_edit`");

		StringBuilder limit = new StringBuilder("LIMIT ");
		if (nextPage)
		{
			limit.append(pageSize).append(" OFFSET ").append(expiredList.getCount());
		}
		else
		{
			limit.append(pageSize);
		}

		JSONObject[] invites = BaseApplication.chatStore.queryRaw(selectQuery.toString(), limit.toString());

		String title = "Expired";
		if (invites == null)
		{
			ArrayAdapter<String> adapter = DialogUtils.createListAdapter(getActivity());
			adapter.add(BaseApp.getResourceString(R.string.str_online_games_not_have));
			expiredList.setAdapter(adapter);
		}
		else
		{
			// The next page is added after the rows already shown.
			InviteAdapter inviteAdapter = nextPage ? (InviteAdapter) expiredList.getAdapter() : new InviteAdapter(getActivity());
			inviteAdapter.mode = InviteAdapter.DEFAULT_MODE + 3;

			for (JSONObject invite : invites) if (isValidInvite(invite)) inviteAdapter.add(invite);
			expiredList.setAdapter(inviteAdapter);
			title += "(" + inviteAdapter.getCount() + ")";
		}

		setTabTitle(title, 2);

		// A full page read means more may follow.
		if (invites == null || invites.length < pageSize) expiredLoadHolder.setVisibility(View.GONE);
		else expiredLoadHolder.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads every matching row at once, with no LIMIT and no time window, and rebuilds the offers
	 * list in mode 1. Tab 0's title counts the valid rows.
	 */
	public final void loadMyOffers()
	{
		StringBuilder selectQuery = new StringBuilder();
		String code = BaseApplication.remoteSync.getCode();

		selectQuery.append(BaseApplication.chatStore.configStore.whereNotUser(code));

		selectQuery.append(" AND ");
		selectQuery.append(BaseApplication.chatStore.configStore.
			whereApp(TelvoRixApp.appTemplate.appIdentifier));

		JSONObject[] offers = BaseApplication.chatStore.queryRaw(selectQuery.toString(), null);

		String title = "My Offers";

		if (offers == null)
		{
			ArrayAdapter<String> adapter = DialogUtils.createListAdapter(getActivity());
			adapter.add(BaseApp.getResourceString(R.string.str_online_games_not_have));

			offersList.setAdapter(adapter);
		}
		else
		{
			InviteAdapter inviteAdapter = new InviteAdapter(getActivity());
			inviteAdapter.mode = InviteAdapter.DEFAULT_MODE + 1;

			for (JSONObject invite : offers) if (isValidInvite(invite)) inviteAdapter.add(invite);
			offersList.setAdapter(inviteAdapter);
			title += "(" + inviteAdapter.getCount() + ")";
		}

		setTabTitle(title, 0);
	}

	/**
	 * index follows the tab order built in bindViews. The text sits in the framework's
	 * android.R.id.title view inside each tab indicator.
	 */
	public final void setTabTitle(String title, int index)
	{
		TextView tabText = tabHost.getTabWidget().getChildAt(index).findViewById(android.R.id.title);
		tabText.setText(title);
	}

	/**
	 * Builds the invite text from the lets-play string, a space and the app name. It sends the
	 * text to number as a single invite through InviteManager, and the outcome goes to
	 * responseHandler.
	 */
	public static void shareGameInvite(final Context context, final ResponseHandler responseHandler, String number)
	{
		StringBuilder msgBuilder = new StringBuilder();
		msgBuilder.append(BaseApp.getResourceString(R.string.str_online_games_lets_play)).append(" ");
		msgBuilder.append(TelvoRixApp.appTemplate.getAppName());

		InviteManager.sendInvite(context,
			TelvoRixApp.appTemplate.getApiBase(),
			"single", number,
			msgBuilder.toString(),
			responseHandler);
	}

	/**
	 * Flags are checked in a fixed order and the first match wins: expiry (the flag or an age over
	 * 900 seconds), then canceled, deleted, rejected, accepted, received and sent. An accepted
	 * invite created 1000 seconds ago therefore reports expired.
	 */
	public static String getInviteStatus(JSONObject object)
	{
		if(object == null) return "sending";

		long create = BaseDatabase.getCreateTime(object);

		if(object.has("expired") || AppUtils.currentTimeSeconds() - create > 900L) return "expired";// 15 min pass

		if(object.has("canceled")) return "canceled";
		if(object.has("deleted")) return "deleted";
		if(object.has("rejected")) return "rejected";
		if(object.has("accepted")) return "accepted";
		if(object.has("received")) return "received";
		if(object.has("sent")) return "sent";

		return "sending";
	}
}
