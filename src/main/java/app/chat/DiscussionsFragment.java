/*
 * Runs the messenger screen in two modes that share one scroll view and message list. One mode
 * lists discussions, built from the encrypted me_discs.xml cache plus the newest local messages.
 * The other shows one open chat, whose messages come from the ChatTable of the host
 * MessengerChatActivity. The static MessengerChatActivity.selectedChatKey sets the mode:
 * reloadList clears it, openChat sets it, and setupView, RefreshRunnable and the send button read
 * it. Sends and edits go out as SyncController tasks and show the post at half opacity. Four
 * broadcast receivers drive scroll locking, editing and replies.
 */
package app.chat;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.BaseListFragment;
import app.core.ScrollToTop;
import app.core.SyncController;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.ConfigStore;
import app.data.RequestTask;
import app.net.CommonUtils;
import app.net.ResponseHandler;
import app.posts.ListItem;
import app.profile.UserProfile;

import raldalia.views.BouncableScrollView;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ir.apgol.charpayeriazi.R;

import app.json.JsonUtils;

import org.json.JSONObject;

import java.io.IOException;

@SuppressLint({"NewApi"})
public abstract class DiscussionsFragment extends BaseListFragment {
	public static JSONObject placeholder;

	// When this input has a tag, the tag holds the code of the post being edited, and the next
	// send becomes an edit.
	public EditText messageInput;
	// This view's tag holds the code of the post being replied to, or null when there is no reply.
	public TextView replyText;
	public ImageButton sendButton;
	public RelativeLayout replyBar;
	public LinearLayout attachmentsHolder;
	public View messageView;

	// Each receiver is created and registered in onResume only while null, then unregistered and
	// set back to null in onPause, so a resume never registers a second copy.
	public BroadcastReceiver scrollReceiver = null;
	public BroadcastReceiver editReceiver = null;
	public BroadcastReceiver replyClickReceiver = null;
	public BroadcastReceiver replyReceiver = null;

	public ActionBar actionBar;

	// Called by showChat after the header row is bound and before the action bar and messages are
	// set.
	public abstract void bindView();

	// Called first in reloadList, before the shared views are cleared.
	public abstract void resetState();

	@Override
	public final void showChat(JSONObject object) throws IOException {
		// openChat sets the key before calling here. With no key, this method only hides the input
		// and clears the header.
		if (MessengerChatActivity.selectedChatKey == null) {
			inputHolder.setVisibility(View.GONE);
			resetHeader(null, null);
			return;
		}
		// Refresh stays off while a chat is shown, and reloadList turns it back on.
		scrollView.setRefreshEnabled(false);
		scrollView.setRunOnScrollUpBounce(null);

		String chatType;
		// A channeled chat is Channels. Otherwise category Groups gives Groups and anything else
		// gives Private. createItemView later picks the post view class from this key.
		if (ChatTable.isChanneled(object)) {
			chatType = "Channels";
		} else {
			String category = JsonUtils.getString("category", object);
			chatType = (category != null && category.equals("Groups")) ? "Groups" : "Private";
		}
		MessengerChatActivity.chatTypeKey = chatType;
		// A user entry is keyed by its writer field and anything else by its code, so the key can
		// differ from the one openChat set.
		MessengerChatActivity.selectedChatKey = JsonUtils.getString(
				object.has("isUser") ? "writer" : "code", object);

		View headerView = getInflater().inflate(
				R.layout.fallon_view_profile_inline_chats_micro, null);
		// The header reuses the list row binder with the title update on.
		DiscussionsFragment.DiscussionItem headerItem = new DiscussionsFragment.DiscussionItem(MessengerChatActivity.selectedChatKey, BaseDatabase.getTitle(object), "On Going", MessengerChatActivity.chatTypeKey);
		// A user chat gets no imageUrl, so bindItemView loads its picture by code or falls back to
		// a fixed icon.
		if(!object.has("isUser"))
			headerItem.imageUrl = BaseDatabase.getImageUrl(object, true);
		DiscussionsFragment.DiscussionAdapter.bindItemView(headerView, headerItem,  true);

		bindView();

		if (getHostActivity() != null) {
			actionBar = getHostActivity().getActionBar();
			if (actionBar != null) {
				actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
				actionBar.setCustomView(headerView);
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		}

		// buildHistoryFilter turns a cleared or destroyed chat into an SQL condition, or returns
		// null for no filter.
		String condition = buildHistoryFilter(getStore().getSettingsOrChat(object));

		// Offset 0 asks for the newest page. Older pages come from the scroll-reach-up task, which
		// uses the child count as the offset.
		JSONObject[] messages = getStore().queryMessages(MessengerChatActivity.selectedChatKey, 0, condition);

		JSONObject peer = object;
		if (MessengerChatActivity.selectedChatKey != null && messages != null) {
			messageList.removeAllViews();
			// The peer passed on has its code replaced by the selected key, which for a user is
			// the writer.
			peer = JsonUtils.put(object, "code", MessengerChatActivity.selectedChatKey);
			renderMessages(messages, peer, true, false, false, true);
		} else {
			inputHolder.setVisibility(View.GONE);
			resetHeader(null, null);
		}

		// users and groups may always write; channels and other chats only for their owner
		boolean canWrite;
		if (peer == null) {
			canWrite = false;
		} else if (!peer.has("isUser")) {
			if (!ChatTable.isChanneled(peer)) {
				String category = JsonUtils.getString("category", peer);
				if (category != null && category.equals("Groups")) {
					canWrite = true;
				} else {
					canWrite = BaseDatabase.isOwner(BaseApplication.remoteSync.getCode(), peer);
				}
			} else {
				canWrite = BaseDatabase.isOwner(BaseApplication.remoteSync.getCode(), peer);
			}
		} else {
			canWrite = true;
		}
		// Root accounts see the input even in chats where they cannot write.
		boolean canManage = canWrite || BaseApplication.remoteSync.isRoot();
		if (canManage) {
			inputHolder.setVisibility(View.VISIBLE);
		} else {
			inputHolder.setVisibility(View.GONE);
		}
	}

	// A null status reloads the post from the store, "failed" marks it as failed, anything else is its new tag
	public final void updatePostStatus(String code, String status) throws IOException {
		// Posts are found by their view tag. A pending post keeps its local Post_ tag until a
		// status replaces it.
		PostViewHolder post = (PostViewHolder) messageList.findViewWithTag(code);
		if (post == null)
			return;
		if (status != null) {
			post.setAlpha(1.0F);
			if (status.equals("failed")) {
				// Only private posts show the failure and sent icons. Other post views just return
				// to full opacity.
				if (post instanceof PrivatePostView) {
					((ImageView) post.findViewById(R.id.PostActionView_Replay))
							.setImageResource(R.drawable.icon_uncheck_original);
				}
			} else {
				// After retagging, lookups by the old local tag no longer find this view.
				post.setTag(status);
				if (post instanceof PrivatePostView) {
					ImageView sentView = (ImageView) post.findViewById(R.id.PostStatView_Sent);
					sentView.setImageResource(R.drawable.img_clipart_checkmark);
					sentView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			JSONObject message = getStore().getChat(code);
			if (message != null)
				post.updateData(message);
			post.setAlpha(1.0F);
		}
	}

	// Shows the discussion list from the cached me_discs.xml, updating each entry from the newest
	// local message. With an empty cache it pulls from the server. Otherwise it pulls only when an
	// hour has passed or an entry lacks data. Either pull happens only when forcePull is false.
	public final void reloadList(boolean forcePull) {
		// The subclass state is reset before the shared views are cleared.
		resetState();

		scrollView.setRefreshEnabled(true);
		scrollView.setRunOnScrollUpBounce(new RefreshRunnable(this));

		// Clearing the key switches to list mode, which RefreshRunnable and setupView test for.
		MessengerChatActivity.selectedChatKey = null;
		messageInput.setText("");
		attachmentsHolder.removeAllViews();

		inputHolder.setVisibility(View.GONE);
		((MessengerChatActivity) getHostActivity()).setProgressVisibility(View.VISIBLE);
		messageList.removeAllViews();
		// The cache maps each discussion code to its last known message object.
		JSONObject data = JsonUtils.parse(BaseApplication.storage.readDecrypted("me_discs.xml"));
		if ((data != null) && (data.length() >= 1)) {
			View listLayout = View.inflate(getHostActivity(),
					R.layout.fallon_layout_listview, null);
			ListView listView = (ListView) listLayout
					.findViewById(R.id.Fallon_Layout_ListView);
			((MessengerChatActivity) getHostActivity()).setProgressVisibility(View.VISIBLE);

			String[] codes = JsonUtils.keys(data);
			DiscussionAdapter adapter = new DiscussionAdapter(getHostActivity());

			long lastPull = BaseApp.prefs.getLong("fallon_messenger_discussions_last_pull", 0);
			// Example: a last pull at 10000 and a current time of 13700 gives 3700, which is at
			// least 3600, so a pull is due. An unset preference reads 0, so a first run qualifies.
			boolean shouldSync = (AppUtils.currentTimeSeconds() - lastPull) >= (60 * 60);

			boolean dirty = false;
			for (String code : codes) {
				JSONObject cached = JsonUtils.getObject(code, data);
				if (cached == null) continue;
				long cachedTime = BaseDatabase.getLastTime(cached);

				ChatTable store = getStore();
				JSONObject msg;
				if (code == null) {
					msg = null;
				} else {
					// newest message of this discussion
					String me = BaseApplication.remoteSync.getCode();
					// The newest message either matches the discussion filter together with the
					// current user's clause, or matches the peer's user clause. For the user's own
					// code, only the discussion filter and own-user clause apply.
					String where = "( " + ConfigStore.discussionFilter(code) + " AND " + ConfigStore.userClause(me) + " )" + " OR " + ConfigStore.userClause(code);
					if (code.equals(BaseApplication.remoteSync.getCode())) {
						where = ConfigStore.discussionFilter(code) + " AND " + ConfigStore.userClause(code);
					}
					where = "( " + where + " ) AND " + ConfigStore.categoryClause("Message") + " ORDER By `_create` DESC";
					// ORDER BY _create DESC with LIMIT 1 makes queryFirst return the newest row,
					// or null.
					msg = store.store.queryFirst("_chats", where, "LIMIT 1");
				}
				String text = BaseDatabase.getLastText(cached);

				// A local message as new as the cached one, or newer, replaces the cache entry.
				// dirty makes the cache file be rewritten once, after the loop.
				if (msg != null && (BaseDatabase.getLastTime(cached) <= BaseDatabase.getLastTime(msg))) {
					cachedTime = BaseDatabase.getLastTime(msg);
					text = BaseDatabase.getLastText(msg);
					data = JsonUtils.put(data, code, msg);
					dirty = true;
				}

				// An entry without contact info is left out of the list and marks a pull as due.
				JSONObject info = getStore().getContactInfo(code);
				if (info == null) {
					shouldSync = true;
					continue;
				}

				String title = info.has("isUser") ? (UserProfile.getDisplayName(info)) : BaseDatabase.getTitle(info);
				JSONObject settings = getStore().getSettingsOrChat(info);
				if (settings != null) {
					// Deleted or destroyed chats are hidden. A history clear newer than the last
					// message, and a block state of 1 or more, each replace the preview text. The
					// block note wins when both hold.
					if (settings.has("delete") || settings.has("destroy"))
						continue;
					if (settings.has("history") && ChatTable.getHistoryId(settings) > cachedTime)
						text = "** Chat History Cleared **";
					if (settings.has("block") && ChatTable.getBlockState(settings) >= 1)
						text = "** You Blocked This User **";
				}

				if (title == null) {
					title = "UnTitled Conversation";
					shouldSync = true;
				}
				if (text == null) text = "** No Messages **";

				String type = BaseDatabase.getField("category", info);
				// Any category other than Channels or Groups becomes Private. A null category
				// stays null, so the row gets no type icon and no picture lookup by code.
				if (type != null && !type.equals("Channels") && !type.equals("Groups"))
					type = "Private";

				DiscussionItem item = new DiscussionItem(code, title, text, type);
				item.imageUrl = BaseDatabase.getImageUrl(info, true);
				adapter.add(item);
			}

			if (dirty)
				BaseApplication.storage.writeEncrypted(data.toString(), "me_discs.xml");
			// Run an async sync to fetch any discussion updates while we render from cache
			if (shouldSync && !forcePull) {
				loadDiscussions(false);
			}

			// A row click opens the chat whose code is stored in the row's tag.
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						openChat(view.getTag().toString());
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}
			});
			listView.setOnItemLongClickListener(new ChatLongClickListener(DiscussionsFragment.this));
			messageList.addView(listLayout);
			((MessengerChatActivity) getHostActivity())
					.setProgressVisibility(View.INVISIBLE);
		} else if (!forcePull) {
			loadDiscussions(true);
		} else {
			// forcePull skips the pull here too: a pull that brought no discussions is not
			// started again and again.
			((MessengerChatActivity) getHostActivity()).setProgressVisibility(View.INVISIBLE);
		}
	}

	public final void openChat(String code) throws IOException {
		JSONObject chat = getStore().getContactInfo(code);
		// The last-view time stored here is the point DiscussionAdapter.getView counts unread
		// messages from. An unknown code only shows the progress bar.
		if (chat != null) {
			MessengerChatActivity.selectedChatKey = code;
			getStore().storeLong(code + "_LastView", AppUtils.currentTimeSeconds());
			showChat(chat);
		} else {
			((MessengerChatActivity)getHostActivity()).setProgressVisibility(View.VISIBLE);
		}
	}

	@Override
	public final ChatTable getStore() {
		return ((MessengerChatActivity) getHostActivity()).getStore();
	}

	public final void loadDiscussions(final boolean update) {
		// Offline, nothing happens: there are no placeholder rows and no request.
		if (!AppUtils.isNetworkConnected())
			return;
		// With update set, five placeholder Loading rows replace the list, and the action bar
		// shows the syncing title while the request runs.
		if (update) {
			messageList.removeAllViews();

			View listLayout = View.inflate(getHostActivity(),
					R.layout.fallon_layout_listview, null);
			ListView listView = (ListView) listLayout
					.findViewById(R.id.Fallon_Layout_ListView);

			DiscussionAdapter adapter = new DiscussionAdapter(getHostActivity());
			for(int i = 1; i <= 5; i++)
				adapter.add(new DiscussionItem("non", "-", "Loading", "Unknown"));

			listView.setAdapter(adapter);
			messageList.addView(listLayout);

			if (getHostActivity() != null) {
				actionBar = getHostActivity().getActionBar();
				if (actionBar != null) {
					actionBar.setDisplayShowHomeEnabled(true);
					actionBar.setDisplayShowTitleEnabled(true);
					actionBar.setTitle(R.string.str_syncing);
					actionBar.setIcon(R.drawable.img_clipart_refresh);
				}
			}
		}

		ResponseHandler callback = new ResponseHandler() {
			@Override
			public void onText(String data) {
			}

			@Override
			public void onJson(JSONObject json) {
				// A null reply, or one without discs, reloads from the cache with forcePull true
				// when update is set, so an empty pull does not start another.
				if ((json == null) || !json.has("discs")) {
					if (update)
						reloadList(true);
					return;
				}
				// A good reply restores the chats title and records the time that reloadList's
				// one-hour check reads. This handler does not read the discs payload itself.
				if (getHostActivity() != null)
					getHostActivity().getActionBar().setTitle(R.string.str_chats);
				BaseApp.saveLong("fallon_messenger_discussions_last_pull", AppUtils.currentTimeSeconds());
			}

			@Override
			public void onBytes(byte[] data) {
			}
		};
		String url = ChatApi.buildSyncUrl("chats/face/show_items:1");
		SyncController.createJsonTask(new MessagesSyncCallback(callback)).execute(url);
	}

	@Override
	public final void onPause() {
		if (this.scrollReceiver != null) {
			unregisterReceiverSafe(this.scrollReceiver);
			this.scrollReceiver = null;
		}

		if (this.editReceiver != null) {
			unregisterReceiverSafe(this.editReceiver);
			this.editReceiver = null;
		}

		if (this.replyClickReceiver != null) {
			unregisterReceiverSafe(this.replyClickReceiver);
			this.replyClickReceiver = null;
		}

		if (this.replyReceiver != null) {
			unregisterReceiverSafe(this.replyReceiver);
			this.replyReceiver = null;
		}

		super.onPause();
	}

	@Override
	public final void onResume() {
		if (this.scrollReceiver == null) {
			// Only an intent with the disabled extra and without the enabled extra locks
			// scrolling. Every other intent, including one with no extras, unlocks it.
			this.scrollReceiver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					Bundle extras = intent.getExtras();
					if (extras == null) {
						DiscussionsFragment.this.scrollView.setScrollEnabled(true);
						return;
					}
					if (intent.hasExtra("enabled")) {
						DiscussionsFragment.this.scrollView.setScrollEnabled(true);
						return;
					}
					if (intent.hasExtra("disabled")) {
						DiscussionsFragment.this.scrollView.setScrollEnabled(false);
						return;
					}
					DiscussionsFragment.this.scrollView.setScrollEnabled(true);
				}
			};

			registerReceiverSafe(this.scrollReceiver,
					new IntentFilter("ir.zentrik.MessengerFragment.set.scroll.stat"));
		}

		if (this.editReceiver == null) {
			// Copies the tagged post's text into the input and tags the input with the post code,
			// which makes the next send an edit.
			this.editReceiver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					if (!intent.hasExtra("code")) return;

					String code = intent.getExtras().getString("code");
					View pview = DiscussionsFragment.this.getRootView().findViewWithTag(code);
					if(pview != null){
						TextView txtView = (TextView) pview.findViewById(R.id.TxtPostText);
						if(txtView != null) messageInput.setText(txtView.getText());
						messageInput.setTag(code);
					}
				}
			};

			registerReceiverSafe(this.editReceiver, new IntentFilter("raldaLia.action.edit.post"));
		}
		if (this.replyClickReceiver == null) {
			// Scrolls so the replied-to post sits 150 pixels below the top, gives it a border and
			// clears that highlight 850 ms later.
			this.replyClickReceiver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					if (!intent.hasExtra("code")) {
						BaseApp.toast("Replay Message Not Founded");
						return;
					}
					String code = intent.getExtras().getString("code");
					View pview = messageList.findViewWithTag(code);
					if(pview != null){
						scrollView.scrollTo(0, (pview.getTop() - 150));
						pview.setBackgroundResource(R.drawable.shape_square_border_non_background_8833cc99);
						AppUtils.handler.postDelayed(new ResetBackgroundRunnable(pview), 850L);
					} else {
						BaseApp.toast("Replay Message Not Founded");
					}
				}
			};

			registerReceiverSafe(this.replyClickReceiver, new IntentFilter("raldaLia.action.post.replay.clicked"));
		}
		if (this.replyReceiver == null) {
			// Starts a reply: the reply bar shows the post's text and keeps its code as its tag
			// for the next send. The post is scrolled to mid-screen and highlighted, and the
			// keyboard opens.
			this.replyReceiver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					if (!intent.hasExtra("code")) {
						BaseApp.toast("Replay Error : No Replay Post Code");
						return;
					}
					String code = intent.getExtras().getString("code");
					PostViewHolder pview = (PostViewHolder) messageList.findViewWithTag(code);
					if(pview != null){
						replyText.setTag(code);
						replyText.setText((pview.postText));
						replyBar.setVisibility(View.VISIBLE);
						scrollView.scrollTo(0, (pview.getTop() - (AppUtils.screenHeight / 2)));
						messageInput.requestFocus();
						AppUtils.inputMethodManager.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
						pview.setBackgroundResource(R.drawable.shape_square_border_non_background_8833cc99);
					} else {
						BaseApp.toast("Replay Error : Replay Post View Not Founded");
					}
				}
			};

			registerReceiverSafe(this.replyReceiver, new IntentFilter("raldaLia.action.post.replay"));
		}
		super.onResume();
	}

	@Override
	public void setupView() throws IOException {

		actionBar = getHostActivity().getActionBar();

		super.setupView();
		
		// The send bar is inflated on every setupView call and placed into inputHolder, replacing
		// what it held.
		messageView = View.inflate(getHostActivity(), R.layout.fallon_view_send_message_single, null);
		attachmentsHolder = (LinearLayout) messageView.findViewById(R.id.TmpMessengeFilesHolder);
		messageInput = (EditText) messageView.findViewById(R.id.EdTxtMessageText);
		sendButton = (ImageButton) messageView.findViewById(R.id.BtnSendMessage);

		replyBar = (RelativeLayout) messageView.findViewById(R.id.Rel_PostReplayHolder);
		replyText = (TextView) replyBar.findViewById(R.id.TxtReplayMessage);
		ImageView signView = (ImageView) replyBar.findViewById(R.id.ImgReplaySign);
		// Cancelling a reply hides the bar, closes the keyboard and removes the highlight from the
		// replied-to post, then drops its tag.
		signView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				replyBar.setVisibility(View.GONE);
				replyText.setText("");
				messageInput.clearFocus();
				AppUtils.inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);

				if(replyText.getTag() != null) {
					View pview = messageList.findViewWithTag(replyText.getTag().toString());
					if(pview != null)
						pview.setBackgroundColor(Color.TRANSPARENT);
				}
				replyText.setTag(null);
			}
		});

		messageInput.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Send is enabled while there is text or at least one attachment. It starts
				// disabled because the input begins empty.
				if ((s.length() == 0) && (attachmentsHolder.getChildCount() == 0))
					sendButton.setEnabled(false);
				else {
					sendButton.setEnabled(true);
				}
			}
		});
		sendButton.setEnabled(false);
		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Without contact info for the selected chat, nothing is sent.
				JSONObject chat = getStore().getContactInfo(MessengerChatActivity.selectedChatKey);
				if(chat == null) {
					BaseApp.toast("Sth Went Wrong : Problem With Chat Data");
					return;
				}

				View popView = messageList.findViewWithTag("NO_POST_ERROR");
				if(popView != null)
					messageList.removeAllViews();

				replyBar.setVisibility(View.GONE);

				if((messageInput.getText().length() == 0) && (attachmentsHolder.getChildCount() == 0))
					return;

				String editCode = null;
				// With no tag, toString throws. The catch leaves editCode null, which means a new
				// message.
				try {
					editCode = messageInput.getTag().toString();
				} catch (Exception ignored) {}

				if(editCode != null) {
					FragmentActivity activity = getHostActivity();
					String text = messageInput.getText().toString();
					JSONObject edit = JsonUtils.put(JsonUtils.put(new JSONObject(), "edit-msg[code]", editCode), "edit-msg[text]", text);
					String url = ChatApi.buildSyncUrl("chat/edit");
					RequestTask task = SyncController.createJsonTask(new ChatEditCallback(activity));
					task.setParams(edit);
					task.execute(url);

					// The edited post dims to half opacity and the input leaves edit mode. If the
					// post view is not found, the input keeps its edit tag.
					View v = messageList.findViewWithTag(editCode);
					if(v != null) {
						v.setBackgroundColor(Color.TRANSPARENT);
						v.setAlpha(0.5F);
						messageInput.setText("");
						scrollView.scrollTo(0, v.getTop());

						messageInput.setTag(null);
					}

				} else {
					// The random Post_ tag marks the local pending view and is also sent to the
					// server as Designation, which ChatSendCallback receives.
					String tag = "Post_" + CommonUtils.randomInt(1000, 9999999);

					String replyTag = null;
					if (replyText.getTag() != null) {
						replyTag = replyText.getTag().toString();
						// the reply goes with this message only
						replyText.setTag(null);
					}
					FragmentActivity activity = getHostActivity();
					String chatKey = MessengerChatActivity.selectedChatKey;
					String text = messageInput.getText().toString();
					JSONObject message = JsonUtils.put(new JSONObject(), ChatTable.newMessageKey("writer"), BaseApplication.remoteSync.getCode());
					message = JsonUtils.put(message, ChatTable.newMessageKey("discussion"), chatKey);
					message = JsonUtils.put(message, ChatTable.newMessageKey("category"), "Message");
					message = JsonUtils.put(message, ChatTable.newMessageKey("replay"), replyTag);
					message = JsonUtils.put(message, ChatTable.newMessageKey("text"), text);
					message = JsonUtils.put(message, ChatTable.newMessageKey("Designation"), tag);
					String url = ChatApi.buildSyncUrl("chat/send");
					// The designation is read back under new-msg[Designation], so newMessageKey
					// must produce that key for Designation.
					String designation = JsonUtils.getString("new-msg[Designation]", message);
					RequestTask task = SyncController.createJsonTask(new ChatSendCallback(activity, designation));
					task.setParams(message);
					task.execute(url);

					// The local copy uses plain field names, with is_sending set to 1 and creation
					// and edit times of now.
					JSONObject data = JsonUtils.put(new JSONObject(), "writer", (BaseApplication.remoteSync.getCode()));
					data = JsonUtils.put(data, "replay", replyTag);
					data = JsonUtils.put(data, "text", text);
					data = JsonUtils.put(data, "create", (AppUtils.currentTimeSeconds()));
					data = JsonUtils.put(data, "edit", AppUtils.currentTimeSeconds());
					data = JsonUtils.put(data, "is_sending", 1);

					View v = null;
					try {
						v = createItemView(data);
					} catch (IOException e) {
						throw new RuntimeException(e);
					}

					v.setBackgroundColor(Color.TRANSPARENT);
					v.setTag(tag);
					v.setAlpha(0.5F);
					messageList.addView(v);
					messageInput.setText("");

					// The scroll to the new post runs 300 ms later, after the view has been added.
					AppUtils.handler.postDelayed(new ScrollToTop(DiscussionsFragment.this), 300);
				}
			}
		});
		inputHolder.removeAllViews();
		inputHolder.addView(messageView);
		headerHolder.setVisibility(View.GONE);

		scrollView.setRunOnScrollUpBounce(null);
		scrollView.setRefreshEnabled(false);
		// When the list reaches the top in chat mode, the next older page is loaded. The offset is
		// the current child count, and the same history filter as showChat applies.
		scrollView.setRunOnScrollReachUp(new Runnable() {
			@Override
			public void run() {
				String chatCode = MessengerChatActivity.selectedChatKey;
				JSONObject chat = getStore().getContactInfo(chatCode);
				if (chat == null) return;

				JSONObject chatSettings = getStore().getSettingsOrChat(chat);
				String condition = buildHistoryFilter(chatSettings);

				int offset = messageList.getChildCount();
				JSONObject[] messages = getStore().queryMessages(chatCode, offset, condition);

				if (messages != null) {
					try {
						renderMessages(messages, chat, false, true, true, false);
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}
			}
		});

		// A chat key left set by an earlier call is reopened. Otherwise the discussion list loads
		// and may pull.
		String selectedChat = MessengerChatActivity.selectedChatKey;
		if (selectedChat != null) {
			openChat(selectedChat);
		} else {
			reloadList(false);
		}
	}

	@Override
	public ListItem createItemView(JSONObject post) throws IOException {
		// The post view class follows chatTypeKey from showChat. Channels and Groups have their
		// own classes, and anything else, including null, uses PrivatePostView.
		if (MessengerChatActivity.chatTypeKey == null){
			return new PrivatePostView(getHostActivity(), post);
		}

		if (MessengerChatActivity.chatTypeKey.equals("Channels")){
			return new ChannelPostViewHolder(getHostActivity(), post);
		}

		if (MessengerChatActivity.chatTypeKey.equals("Groups")){
			return new GroupPostViewHolder(getHostActivity(), post);
		}

		return new PrivatePostView(getHostActivity(), post);
	}

	@Override
	public final void bindHeader(TextView titleView, TextView subtitleView, JSONObject chat) {

	}

	@Override
	public final void onListEmpty(){

	}

	@Override
	public final void onDataLoaded(JSONObject result) {

	}

	@Override
	public final void onChatUpdated(JSONObject key, JSONObject item) {

	}

	@Override
	public final Runnable createScrollTask() {
		return new RefreshRunnable(DiscussionsFragment.this);
	}

	// One row of the list. code becomes the row's view tag, and toString supplies the title that
	// ArrayAdapter puts in the row's text view.
	public static final class DiscussionItem {
		public String code;
		public String title;
		public String status;
		public String type;
		public String imageUrl;

		@Override
		public String toString() {
			return title;
		}

		public DiscussionItem(String code, String title, String status, String type) {
			this.code = code;
			this.title = title;
			this.status = status;
			this.type = type;
		}

		public DiscussionItem() {
		}
	}

	public static final class DiscussionAdapter extends ArrayAdapter<DiscussionItem> {

		public static void bindItemView(View view, final DiscussionItem item, final boolean updateTitle) {
			if (updateTitle) {
				String name = item.title.trim();
				TextView nameView = (TextView) view.findViewById(R.id.TxtUserName);
				nameView.setText(name);
			}

			String status = item.status.trim();
			// A status of 80 or more characters is cut to 79; for example, a 120-character preview
			// shows its first 79.
			if (status.length() >= 80)
				status = status.substring(0, 79);

			TextView statusView = (TextView) view.findViewById(R.id.TxtUserNumber);
			statusView.setText(status);

			ImageView userImageView = (ImageView) view.findViewById(R.id.ImgUserProfile);
			ImageView chatTypeImageView = (ImageView) view.findViewById(R.id.ImgChatTypeView);
			// Private rows load the picture by code. Other rows use imageUrl if present, or else a
			// fixed icon chosen by code, with the app tag, System and Admins each getting their
			// own.
			if ((item.type != null) && (item.type.equals("Private"))) {
				BaseApplication.remoteSync.loadPictureFor(item.code, userImageView, null);
			} else if (item.imageUrl != null) {
				BaseApplication.remoteSync.loadPictureUrl(item.imageUrl, null, userImageView, null);
			} else { int imgRes;
				if ((item.code != null) && (item.code.equals(BaseApplication.appTag))) {
					imgRes = R.drawable.ic_launcher;
				} else if ((item.code != null) && (item.code.equals("System"))) {
					imgRes = R.drawable.ic_logo;
				} else if (item.code!= null && item.code.equals("Admins")) {
					imgRes = R.drawable.icon_admin;
				} else {
					imgRes = R.drawable.icon_flag;
				}
				userImageView.setImageResource(imgRes);
			}

			if (chatTypeImageView != null) {
				// The type icon is set only for rows whose type is present and not Private. Other
				// rows leave the icon as it is.
				if (!((item.type != null) && item.type.equals("Private")))
					if ((item.type != null)) {
						int imgRes;
						if (item.type.equals("Channels")) {
							imgRes = R.drawable.icon_megaphone;
						} else if (item.type.equals("Groups")) {
							imgRes = R.drawable.icon_group;
						} else {
							imgRes = R.drawable.icon_question_mark;
						}
						chatTypeImageView.setImageResource(imgRes);
					}

			}

			// The click and long-click listeners read this tag as the chat code.
			view.setTag(item.code);
		}

		/**
		 * Rows use the small chat row layout, with TxtUserName as the text view that ArrayAdapter
		 * fills.
		 */
		public DiscussionAdapter(FragmentActivity ctx) {
			super(ctx, R.layout.fallon_view_profile_inline_chats_small,
					R.id.TxtUserName);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			final DiscussionItem item = getItem(position);

			ChatTable store = BaseApplication.chatStore;
			ImageView updatedView = (ImageView) view.findViewById(R.id.ImgUpdatedItem);

			long lastView = 0;
			int updates = 0;
			if ((item.type != null) && (item.type.equals("Private"))) {
				String code = item.code;
				String user = BaseApplication.remoteSync.getCode();


				// Unread counts start from the last-view time openChat stored. For example, a last
				// view of 5000 counts the discussion's messages with _create above 5000.
				lastView = store.readLong(code + "_LastView");
				if (	lastView < 1)
					lastView = 0;

				String where = ConfigStore.categoryClause("Message") + " AND " + ConfigStore.userClause(user) + " AND " + ConfigStore.discussionFilter(code);
				where += " AND `_create` > '" + lastView + "'";

				updates = store.store.countRows("_chats", "_code", where);
				if(updates < 1) updates = 0;
			} else {
				String code = item.code;
				lastView = (store.readLong(code + "_LastView"));
				// Other chats count rows that match the code as user or as category and are newer
				// than the last view, which has a floor of 1.
				if (lastView < 1) lastView = 1;

				String target = ConfigStore.userClause(code) + " OR " + ConfigStore.categoryClause(code);
				String where = "(" + target + ") AND `_create`>" + lastView;

				updates = store.store.countRows("_chats", "_code", where);
			}

			int imgRes;
			// Counts from 1 to 10 show their own number icon, and 11 or more show the 10-plus
			// icon. With no updates the badge view is left untouched.
			if (updates >= 1) {
				if (updates >= 11) {
					imgRes = R.drawable.icon_number_10p;
				} else if (updates == 10) {
					imgRes = R.drawable.icon_number_10;
				} else if (updates == 9) {
					imgRes = R.drawable.icon_number_9;
				} else if (updates == 8) {
					imgRes = R.drawable.icon_number_8;
				} else if (updates == 7) {
					imgRes = R.drawable.icon_number_7;
				} else if (updates == 6) {
					imgRes = R.drawable.icon_number_6;
				} else if (updates == 5) {
					imgRes = R.drawable.icon_number_5;
				} else if (updates == 4) {
					imgRes = R.drawable.icon_number_4;
				} else if (updates == 3) {
					imgRes = R.drawable.icon_number_3;
				} else if (updates == 2) {
					imgRes = R.drawable.icon_number_2;
				} else if (updates == 1) {
					imgRes = R.drawable.icon_number_1;
				} else {
					imgRes = R.drawable.icon_updated;
				}
				updatedView.setImageResource(imgRes);
				updatedView.setVisibility(View.VISIBLE);
			}

			bindItemView(view, item, false);

			return view;
		}

	}

	// Turns chat settings into an SQL condition for queryMessages. Destroy or delete gives 1=2,
	// which matches nothing. A history time T gives _create > T, so T of 1700 keeps only messages
	// created after 1700. A time of -1, or no history, gives null.
	public static String buildHistoryFilter(JSONObject settings){
		if(settings == null) return null;
		String condition = null;
		if (settings.has("destroy") || settings.has("delete")) {
			condition = "1=2";
		} else if (settings.has("history")) {
			long clearTime = ChatTable.getHistoryId(settings);
			if (clearTime != -1L) {
				condition = "_create > " + clearTime;
			}
		}
		return condition;
	}
}
