/*
 * Hosts the chat screens and ties them to the app-wide chat store. It supplies the chat URL
 * builder and store from static application fields, and it strips title and sender prefixes out of
 * page URLs. Two static fields are shared with the fragments: selectedChatKey marks which chat is
 * open, and syncReceiver holds the one live broadcast receiver. onResume registers that receiver
 * and onPause unregisters and clears it, so sync broadcasts only reach this activity while it is
 * visible. Each broadcast patches the current DiscussionsFragment in place: it reloads the list,
 * updates post status, or adds and refreshes message views.
 */
package app.chat;

import app.core.BaseApplication;
import app.core.FragmentHostActivity;
import app.core.BaseDatabase;
import app.core.ScrollToTop;
import app.core.UrlBuilder;
import app.posts.ListItem;
import app.core2.AppUtils;
import app.core2.BaseApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import calrizo.activities.Launcher;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import org.json.JSONObject;

import telvorix.routers.RouterTempMessenger;

public abstract class MessengerChatActivity extends FragmentHostActivity {
	@Override
	public final UrlBuilder getUrlBuilder() {
		return BaseApplication.chatUrls;
	}

	@Override
	public final ChatTable getDatabase() {
		return BaseApplication.chatStore;
	}

	public final ChatTable getStore() {
		return BaseApplication.chatStore;
	}

	@Override
	public String getPageUrlWithData(String baseUrl, String forcePage, JSONObject chat) {
		String pageUrl = forcePage != null ? forcePage : baseUrl;
		String title = BaseDatabase.getTitle(chat);
		if (title == null) {
			return pageUrl;
		}
		pageUrl = pageUrl.replace(title + "__", "");
		String senderId = BaseDatabase.getSenderId(chat);
		if (senderId == null)
			return pageUrl;
		return pageUrl.replace(senderId + "__", "");
	}

	@Override
	public final String getPageUrl(String baseUrl, String forcePage, String chatKey) {
		// Resolves the chat JSON from the store by key, then delegates to getPageUrlWithData.
		JSONObject chat = BaseApplication.chatStore.findByKey(chatKey);
		return getPageUrlWithData(baseUrl, forcePage, chat);
	}

	/**
	 * A null value means the chat list is showing rather than a single chat. Both onBackPressed
	 * and the sync receiver branch on it.
	 */
	public static String selectedChatKey;
	public static String chatTypeKey;

	/**
	 * onCreate calls this twice: the first result is only tested for null, and the second one is
	 * what gets shown.
	 */
	public abstract RouterTempMessenger.MessengerChatFragment createRouter();

	@Override
	public void onBackPressed() {
		// On the discussions page, back first leaves the open chat by clearing selectedChatKey and
		// reloading the list. With no chat open, the press is consumed and the activity stays.
		// Every other fragment gets the default behaviour.
		if (getCurrentFragment() instanceof DiscussionsFragment) {
			if (selectedChatKey == null) {
				getSupportFragmentManager().getBackStackEntryCount();
				return;
			}
			selectedChatKey = null;
			DiscussionsFragment msgr = (DiscussionsFragment)getCurrentFragment();
			msgr.reloadList(true);
		} else super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Before the app has started, the activity relaunches through Launcher with an extra
		// keyed by this class name and finishes. super.onCreate is not reached in that case.
		if (!BaseApplication.started) {
			Intent intent = new Intent(this, Launcher.class);
			intent.putExtra(MessengerChatActivity.class.toString(), true);
			startActivity(intent);
			finish();
			return;
		}
		super.onCreate(savedInstanceState);
		// When fragmentContainer is null there is nowhere to place a fragment, so the user gets a
		// toast and no router is shown.
		if (fragmentContainer == null) {
			BaseApp.toast(BaseApp.getResourceString(R.string.messenger_router_not_suitable));
			return;
		}
		if (createRouter() != null)
			showFragment(createRouter());
	}

	/**
	 * Holds the single registered receiver. Null means none is registered, which is what onResume
	 * checks before creating one.
	 */
	public static SyncReceiver syncReceiver;
	public static abstract class SyncReceiver extends BroadcastReceiver {

	}
	@Override
	public final void onPause() {
		// Unregistering before super.onPause and nulling the field makes the next onResume build a
		// fresh receiver bound to the current instance.
		if (syncReceiver != null) {
			unregisterReceiver(syncReceiver);
			syncReceiver = null;
		}
		super.onPause();
	}

	@Override
	public final void onResume() {
		if (syncReceiver == null) {
			syncReceiver = new MessengerChatActivity.SyncReceiver() {
				@Override
				public final void onReceive(Context context, Intent intent) {
					// Aborting an ordered broadcast keeps lower-priority receivers from seeing it.
					// Normal broadcasts skip this step.
					if (isOrderedBroadcast()) {
						abortBroadcast();
					}
					if (intent.getExtras() == null)
						return;
					// Another page (an exam opened from a post) updates nothing; the chat is drawn
					// anew from the store when it is back.
					if (!(getCurrentFragment() instanceof DiscussionsFragment))
						return;
					Bundle extras = intent.getExtras();
					final MessengerChatActivity messengerChatActivity = MessengerChatActivity.this;
					// With no chat selected, only list-level keys reload the list.
					if (selectedChatKey == null) {
						if (extras.containsKey("discs") || extras.containsKey("items") || extras.containsKey("profiles")) {
							DiscussionsFragment msgr = (DiscussionsFragment) messengerChatActivity.getCurrentFragment();
							msgr.reloadList(true);
						}
						return;
					}
					// "Designation" carries a post id. With "failed" present the post is marked
					// failed; otherwise, when "code" is present, the status becomes that code.
					// Both paths end handling here.
					if (extras.containsKey("Designation")) {
						final String designation = extras.getString("Designation");
						String code = extras.getString("code");
						if (designation != null && extras.containsKey("failed")) {
							try {
								((DiscussionsFragment) messengerChatActivity.getCurrentFragment()).updatePostStatus(designation, "failed");
							} catch (IOException e) {
								throw new RuntimeException(e);
							}
							return;
						}
						if (designation != null && code != null) {
							try {
								((DiscussionsFragment) messengerChatActivity.getCurrentFragment()).updatePostStatus(designation, code);
							} catch (IOException e) {
								throw new RuntimeException(e);
							}
						}
						return;
					}
					// An edited message is refreshed by its id with a null status.
					if (extras.containsKey("edit_message")) {
						String editedCode = extras.getString("edit_message");
						if (editedCode == null) {
							return;
						}
						try {
							((DiscussionsFragment) messengerChatActivity.getCurrentFragment()).updatePostStatus(editedCode, null);
						} catch (IOException e) {
							throw new RuntimeException(e);
						}
						return;
					}
					// Each id is looked up in the store. Only posts that belong to the open chat
					// are touched; the rest are skipped.
					if (extras.containsKey("updated_messages")) {
						String[] updatedMessages = extras.getStringArray("updated_messages");
						if (updatedMessages != null) {
							for (String postId : updatedMessages) {
								JSONObject info = BaseApplication.chatStore.findByKey(postId);
								String chatKey = BaseDatabase.getSenderId(info);
								if (info != null) {
									if (chatKey == null)
										continue;
									// for own messages the chat is keyed by the receiver
									if (chatKey.equals(BaseApplication.remoteSync.getCode())) {
										chatKey = BaseDatabase.getReceiverId(info);
									}
									if (chatKey == null || !selectedChatKey.equals(chatKey))
											continue;
									// Message views carry their post id as tag. A missing view
									// means the post is new: it is built, appended, and a scroll
									// is scheduled. An existing view is refreshed with the stored
									// data.
									ListItem itemView = (ListItem) messengerChatActivity.currentFragment.getContentView().findViewWithTag(postId);
									if (itemView == null) {
										ListItem newView = null;
										try {
											newView = ((DiscussionsFragment) messengerChatActivity.getCurrentFragment()).createItemView(info);
										} catch (IOException e) {
											throw new RuntimeException(e);
										}
										((DiscussionsFragment) messengerChatActivity.getCurrentFragment()).messageList.addView(newView);
										DiscussionsFragment discussions = (DiscussionsFragment) messengerChatActivity.getCurrentFragment();
										// The scroll runs on the shared handler 200 ms after the
										// view has been appended.
										AppUtils.handler.postDelayed(new ScrollToTop(discussions), 200);
									} else {
										try {
											itemView.updateData(info);
										} catch (IOException e) {
											throw new RuntimeException(e);
										}
									}
								}
							}
						}
					}
				}
			};
			try {
				unregisterReceiver(syncReceiver);
			} catch (Exception e) {
			}
			// One receiver handles all three sync actions, sent by this app alone.
			IntentFilter filter = new IntentFilter("ir.sample_vendor.Messenger.synced");
			filter.addAction("ir.sample_vendor.messenger.messages.synced");
			filter.addAction("ir.sample_vendor.messenger.chat.message.synced");
			ContextCompat.registerReceiver(this, syncReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

		}
		super.onResume();
	}
}
