/*
 * Renders one private-chat message and its interactions on top of PostViewHolder. onLoad places
 * the bubble by whether the local user sent it, shows sent and seen marks, and builds a reply
 * preview from the replied-to post in the store. It also wires a button where one tap starts a
 * reply and a quick double tap toggles a reaction. Reactions are a JSON object that maps a user
 * code to a reaction type, where "-1" means withdrawn. updateReactionIcon draws the icon from that
 * object, and toggleReaction changes it through the server when online or from the icon's tag when
 * offline. A leftward swipe also starts a reply, and broadcasts tell the list to stop and resume
 * scrolling.
 */
package app.chat;

import app.core.SyncController;
import app.core.BaseApplication;
import app.core.FragmentHostActivity;
import app.core.BaseDatabase;
import app.core.UrlBuilder;
import app.data.JsonResponseHandler;
import app.net.PermissionUtils;
import app.net.ResponseHandler;
import app.core2.AppUtils;
import app.core2.BaseApp;

import android.content.Intent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import messenger.ui.SaveTextCallback;

import app.json.JsonUtils;

import org.json.JSONObject;

public final class PrivatePostView extends PostViewHolder {
	@Override
	public final void onLoad() throws IOException {
		// The base load runs first, and everything below reads postData from it.
		super.onLoad();
		String senderId = BaseDatabase.getSenderId(postData);
		// A post whose sender equals the local user's code gets the left-tail bubble with the left
		// placeholder hidden. Any other post gets the right-tail bubble instead.
		if (senderId != null && senderId.equals(BaseApplication.remoteSync.getCode())) {
			findViewById(R.id.tmpTxtFakeLeft).setVisibility(View.GONE);
			contentLayout.setBackgroundResource(R.drawable.shape_round_border_black_background_brightblue_left);
		} else {
			findViewById(R.id.tmpTxtFakeRight).setVisibility(View.GONE);
			contentLayout.setBackgroundResource(R.drawable.shape_round_border_black_background_brightblue_right);
			// Status marks are skipped while "is_sending" is present. "create" or "edit" shows the
			// sent check, and "viewed" shows the seen check.
			if (!postData.has("is_sending")) {
				if (postData.has("create") || postData.has("edit")) {
					ImageView sentIcon = findViewById(R.id.PostStatView_Sent);
					sentIcon.setImageResource(R.drawable.img_clipart_checkmark);
					sentIcon.setVisibility(View.VISIBLE);
				}
				if (postData.has("viewed")) {
					ImageView seenIcon = findViewById(R.id.PostStatView_Seen);
					seenIcon.setImageResource(R.drawable.img_clipart_checkmark);
					seenIcon.setVisibility(View.VISIBLE);
				}
			}
		}
		// "replay" holds the id of the replied-to post. The preview only appears when that post is
		// found in the store.
		if (postData.has("replay")) {
			final String replayTargetId = BaseDatabase.getString("replay", postData);
			final JSONObject replayTargetData = getStore().findByKey(replayTargetId);
			if (replayTargetData != null) {
				String replayMessage = BaseDatabase.getMessageText(replayTargetData);
				if (replayMessage == null) {
					replayMessage = BaseDatabase.getDescription(replayTargetData);
				}
				// The preview text falls back in a fixed order: text, description, video, image,
				// audio, pdf, APK package, exam, title, and finally "Empty Message". Each media
				// kind tries findFiles and findAttachments, each with the flag false then true,
				// and stops at the first non-null result. For example, a post with no text but an
				// image attachment shows "Picture File(s)".
				if (replayMessage == null) {
					boolean hasFiles = false;
					if (!hasFiles && BaseDatabase.findFiles("video", replayTargetData, false, false) != null)
						hasFiles = true;
					if (!hasFiles && BaseDatabase.findFiles("video", replayTargetData, true, false) != null)
						hasFiles = true;
					if (!hasFiles && BaseDatabase.findAttachments("video", replayTargetData, false, false) != null)
						hasFiles = true;
					if (!hasFiles && BaseDatabase.findAttachments("video", replayTargetData, true, false) != null)
						hasFiles = true;
					if (hasFiles) {
						replayMessage = "Video File(s)";
					} else {
                        if (!hasFiles && BaseDatabase.findFiles("image", replayTargetData, false, false) != null)
                            hasFiles = true;
                        if (!hasFiles && BaseDatabase.findFiles("image", replayTargetData, true, false) != null)
                            hasFiles = true;
                        if (!hasFiles && BaseDatabase.findAttachments("image", replayTargetData, false, false) != null)
                            hasFiles = true;
                        if (!hasFiles && BaseDatabase.findAttachments("image", replayTargetData, true, false) != null)
                            hasFiles = true;
                        if (hasFiles) {
                            replayMessage = "Picture File(s)";
                        } else {
                            if (!hasFiles && BaseDatabase.findFiles("audio", replayTargetData, false, false) != null)
                                hasFiles = true;
                            if (!hasFiles && BaseDatabase.findFiles("audio", replayTargetData, true, false) != null)
                                hasFiles = true;
                            if (!hasFiles && BaseDatabase.findAttachments("audio", replayTargetData, false, false) != null)
                                hasFiles = true;
                            if (!hasFiles && BaseDatabase.findAttachments("audio", replayTargetData, true, false) != null)
                                hasFiles = true;
                            if (hasFiles) {
                                replayMessage = "Audio File(s)";
                            } else {
                                if (!hasFiles && BaseDatabase.findFiles("pdf", replayTargetData, false, false) != null)
                                    hasFiles = true;
                                if (!hasFiles && BaseDatabase.findFiles("pdf", replayTargetData, true, false) != null)
                                    hasFiles = true;
                                if (!hasFiles && BaseDatabase.findAttachments("pdf", replayTargetData, false, false) != null)
                                    hasFiles = true;
                                if (!hasFiles && BaseDatabase.findAttachments("pdf", replayTargetData, true, false) != null)
                                    hasFiles = true;
                                if (hasFiles) {
                                    replayMessage = "PDF File(s)";
                                } else {
                                    if (!hasFiles && BaseDatabase.findFiles("application/vnd.android.package", replayTargetData, false, false) != null)
                                        hasFiles = true;
                                    if (!hasFiles && BaseDatabase.findFiles("application/vnd.android.package", replayTargetData, true, false) != null)
                                        hasFiles = true;
                                    if (!hasFiles && BaseDatabase.findAttachments("application/vnd.android.package", replayTargetData, false, false) != null)
                                        hasFiles = true;
                                    if (!hasFiles && BaseDatabase.findAttachments("application/vnd.android.package", replayTargetData, true, false) != null)
                                        hasFiles = true;
                                    if (hasFiles) {
                                        replayMessage = "APK File(s)";
                                    } else {
                                        if (!hasFiles && BaseDatabase.getExam(replayTargetData) != null)
                                            hasFiles = true;
                                        if (hasFiles) {
                                            replayMessage = "Exam File(s)";
                                        } else {
                                            replayMessage = BaseDatabase.getTitle(replayTargetData);
                                        }
                                    }
                                }
                            }
                        }
                    }
				}
				if (replayMessage == null)
					replayMessage = "Empty Message";
				final RelativeLayout replayContainer = findViewById(R.id.Rel_PostReplayHolder);
				final TextView replayMessageText = replayContainer.findViewById(R.id.TxtReplayMessage);
				replayMessageText.setText(replayMessage);
				// The tag keeps the replied-to id, and a click broadcasts it under "code" so a
				// listener can act on that post.
				replayContainer.setTag(BaseDatabase.getString("replay", postData));
				replayContainer.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Object tag = view.getTag();
						if (tag == null)
							return;
						String replayTargetId = tag.toString();
						// notify listeners that the replied message was clicked
						Intent intent = new Intent("raldaLia.action.post.replay.clicked");
						intent.putExtra("code", replayTargetId);
						PrivatePostView.this.getContainer().sendBroadcast(intent);
					}
				});
				replayContainer.setVisibility(View.VISIBLE);
			}
		}
		ImageView postActionLeft = findViewById(R.id.PostActionView_ReplayLeft);
		ImageView postActionRight = findViewById(R.id.PostActionView_ReplayRight);
		BaseDatabase catalog = getStore();
		catalog.getClass();
		// The left button is used when isOwner reports the post as the user's, and the right one
		// otherwise. updateReactionIcon later sets this button's icon.
		ImageView postAction = BaseDatabase.isOwner(null, postData) ? postActionLeft : postActionRight;
		postAction.setVisibility(View.VISIBLE);
		postAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// a single tap starts a reply after a delay, a second tap within it toggles the reaction
				if (lastTapTime == 0L) {
					lastTapTime = AppUtils.currentTime();
					AppUtils.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (lastTapTime == 0L)
								return;
							lastTapTime = 0L;
							startReply();
						}
					}, 500L);
				} else if (AppUtils.currentTime() - lastTapTime <= 499L) {
					lastTapTime = 0L;
					toggleReaction(view);
				}
			}
		});
		// Returning false leaves the long click unconsumed.
		postAction.setOnLongClickListener(new NoopLongClickListener());
		updateReactionIcon(JsonUtils.getObject("reactions", postData), postAction);
	}

	public static final class NoopLongClickListener implements OnLongClickListener {
		@Override
		public final boolean onLongClick(View view) {
			return false;
		}
	}

	public PrivatePostView(FragmentActivity activity, JSONObject data) throws IOException {
		super(activity, data);
		// This is the reaction value toggleReaction sends or stores when adding a reaction.
		defaultReaction = "heart";
	}

	@Override
	public final void onTextLongClick(View postTextView) {
		// Whichever of the two buttons onLoad made visible receives the toggle.
		View leftReplay = findViewById(R.id.PostActionView_ReplayLeft);
		View rightReplay = findViewById(R.id.PostActionView_ReplayRight);
		toggleReaction(leftReplay.getVisibility() == View.VISIBLE ? leftReplay : rightReplay);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Down records the start position and the view's x. A move only counts once the finger is
		// at least 30 px left of the start. The view then shifts by the change since lastRawX. For
		// example, down at 500 and a move to 460 shifts it 40 px left.
		int action = event.getActionMasked();
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				downRawX = lastRawX = event.getRawX();
				originalX = getX();
				return true;
			}
			case MotionEvent.ACTION_MOVE: {
				currentRawX = event.getRawX();
				if (!(downRawX - currentRawX >= 30)) {
					return true;
				}
				float newX;
				if (currentRawX < lastRawX) {
					newX = getX() - Math.abs(currentRawX - lastRawX);
				} else {
					newX = getX() + Math.abs(currentRawX - lastRawX);
				}
				// The view is clamped at x ≤ 0, so it can only slide left.
				setX(newX > 0 ? 0 : newX);
				lastRawX = currentRawX;
				if (!scrollDisabled) {
					// stop the list from scrolling while the post is swiped
					Intent disableIntent = new Intent("ir.zentrik.MessengerFragment.set.scroll.stat");
					disableIntent.putExtra("disabled", 1);
					getActivity().sendBroadcast(disableIntent);
					scrollDisabled = true;
				}
				// A total drag of 350 px starts the reply. The post snaps to 0 and falls through
				// to the scroll re-enable below; the rest of the gesture drags no more.
				if (!(Math.abs(currentRawX - downRawX) >= 350)) {
					return true;
				}
				startReply();
				// Zeroing the positions stops further dragging, as the earlier comment notes.
				downRawX = 0;
				lastRawX = 0;
				currentRawX = 0;
				setX(0);
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				lastRawX = 0;
				currentRawX = 0;
				// Release or cancel puts the view back at its starting x.
				setX(originalX);
				break;
			}
			// Other actions return here. Only a completed 350 px swipe, ACTION_UP or
			// ACTION_CANCEL reaches the re-enable broadcast.
			default:
				return true;
		}
		Intent enableIntent = new Intent("ir.zentrik.MessengerFragment.set.scroll.stat");
		enableIntent.putExtra("enabled", 1);
		getActivity().sendBroadcast(enableIntent);
		scrollDisabled = false;
		return true;
	}

	/**
	 * downRawX is where the gesture began, lastRawX is the last applied position, and currentRawX
	 * is the latest move.
	 */
	public float downRawX = 0;
	public float lastRawX = 0;
	public float currentRawX = 0;
	public float originalX;
	/**
	 * This flag makes the disable broadcast go out once per swipe.
	 */
	public boolean scrollDisabled = false;
	/**
	 * Zero means no tap is pending. It is shared by the click listener and its delayed runnable.
	 */
	public long lastTapTime = 0L;

	/**
	 * Entries with a null or "-1" value are removed from the given object itself. The icon then
	 * follows the remaining count: none gives the reply icon, one gives the heart, and two or more
	 * give the number icon. If keys yields null, nothing is drawn. The tag stores the drawable id
	 * as text, which toggleReaction reads when offline. For example, {"a":"heart","b":"-1"} drops
	 * b and shows the heart.
	 */
	public static void updateReactionIcon(JSONObject reactions, ImageView icon) {
		String[] reactorCodes = JsonUtils.keys(reactions);
		if (reactorCodes == null)
			return;
		String ownerCode = BaseApplication.remoteSync.getCode();
		for (String reactionSenderId : reactorCodes) {
			String reactionType = JsonUtils.getString(reactionSenderId, reactions);
			if (reactionType == null || reactionType.equals("-1"))
				reactions.remove(reactionSenderId);
		}
		reactorCodes = JsonUtils.keys(reactions);
		int reactionIcon;
		if (reactorCodes == null || reactorCodes.length == 0) {
			reactionIcon = R.drawable.img_clipart_replay;
		} else if (reactorCodes.length == 1) {
			reactionIcon = reactorCodes[0].equals(ownerCode) ? R.drawable.img_clipart_heart : R.drawable.img_clipart_heart;
		} else {
			reactionIcon = R.drawable.icon_number_2;
		}
		icon.setImageResource(reactionIcon);
		icon.setTag(reactionIcon + "");
	}

    public final String defaultReaction;

    public final void toggleReaction(View view) {
		String ownerCode = BaseApplication.remoteSync.getCode();
		// The current reactions come from the stored post, not from the view. The new value is
		// "-1" when the user already holds a reaction other than "-1"; otherwise it is
		// defaultReaction.
		JSONObject reactions = JsonUtils.getObject("reactions", getStore().findByKey(postId));
		if (reactions == null)
			reactions = new JSONObject();
		String newReaction = defaultReaction;
		if (reactions.has(ownerCode)) {
			String currentReaction = JsonUtils.getString(ownerCode, reactions);
			if (currentReaction == null || !currentReaction.equals("-1"))
				newReaction = "-1";
		}
		final ImageView icon = (ImageView)view;
		if (AppUtils.isNetworkConnected()) {
			final ResponseHandler callback = new ResponseHandler() {
				@Override
				public final void onJson(JSONObject post) throws IOException {
					if (post != null) {
						PrivatePostView.this.updateData(post);
						((ChatTable)(PrivatePostView.this.getStore())).saveChat(post);
					}
				}

				@Override
				public final void onText(String text) {
				}

				@Override
				public final void onBytes(byte[] bytes) {
				}
			};
			if (AppUtils.isNetworkConnected()) {
				String path = "/Post/Actions/direct_reaction/target:messenger_chats/item:" + postId;
				// For post "p7" and value "-1" the path ends "/item:p7/value:-1", and buildSyncUrl
				// turns it into the request URL.
				String url = SyncController.buildSyncUrl(newReaction != null ? path + "/value:" + newReaction : path);
				SyncController.createJsonTask(new JsonResponseHandler(url, callback)).execute(new String[]{url});
			}
			// The local copy changes right away, so the icon updates before the server answers.
			reactions = JsonUtils.put(reactions, ownerCode, newReaction);
		} else {
			// A view with no tag is treated as showing the reply icon. The next state then follows
			// from the icon: the reply icon adds defaultReaction, and the heart or number icon
			// sets "-1".
			if (icon.getTag() == null)
				icon.setTag(String.valueOf(R.drawable.img_clipart_replay));
			int iconState = Integer.valueOf(icon.getTag().toString());
			if (iconState != R.drawable.img_clipart_replay) {
				if (iconState != R.drawable.img_clipart_heart) {
					if (iconState == R.drawable.img_clipart_heart) {
						reactions = JsonUtils.put(reactions, ownerCode, defaultReaction);
					} else if (iconState == R.drawable.icon_number_2) {
						reactions = JsonUtils.put(reactions, ownerCode, "-1");
					}
				} else {
					reactions = JsonUtils.put(reactions, ownerCode, "-1");
				}
			} else {
				reactions = JsonUtils.put(reactions, ownerCode, defaultReaction);
			}
		}
		updateReactionIcon(reactions, icon);
	}


	@Override
	public final void showTextMenu(View anchor) {
		final TextView textView = (TextView)anchor;
		PopupMenu popupMenu = new PopupMenu(getContainer(), textView);
		PopupMenu.OnMenuItemClickListener listener = new PopupMenu.OnMenuItemClickListener() {
			@Override
			public final boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.popup_action_replay) {
					PrivatePostView.this.startReply();
				} else if(item.getItemId() == R.id.popup_action_edit) {
					PrivatePostView.this.startEdit();
				} else if(item.getItemId() == R.id.popup_action_copy) {
					String msg = "Post Text";
					String string = textView.getText().toString();
					AppUtils.copyToClipboard(msg, string);
					textView.getContext();
					BaseApp.toastResource(R.string.str_text_copyed);
				} else if(item.getItemId() == R.id.popup_action_share) {
					final UrlBuilder mediaHelper = PrivatePostView.this.getActivity().getUrlBuilder();
					final String code = PrivatePostView.this.postId;
					String link = mediaHelper.buildGetUrl(code);
					AppUtils.shareText("Post WebLink", link);
				} else if(item.getItemId() == R.id.popup_action_save) {
				if (PermissionUtils.hasWriteStoragePermission(PrivatePostView.this.getActivity())) {
					final String id = PrivatePostView.this.postId;
					final String string = textView.getText().toString();
					BaseApplication.storage.saveToStorage(PrivatePostView.this.getActivity(), id + ".txt", string);
				} else {
					final FragmentHostActivity activity = PrivatePostView.this.getActivity();
					final String text = textView.getText().toString();
					PermissionUtils.requestStorageFromFragment(activity, new SaveTextCallback(PrivatePostView.this, text)).request();
				}
				}
					return false;
			}
		};
		popupMenu.setOnMenuItemClickListener(listener);
		popupMenu.getMenuInflater().inflate(!isOwnPost ? R.menu.fallon_com_messenger_post_text_popup_menu_private_others : R.menu.fallon_com_messenger_post_text_popup_menu_private, popupMenu.getMenu());
		popupMenu.show();
	}

	public String getChatType() {
		return "Private";
	}

	@Override
	public int getDefaultPostLayout() {
		return R.layout.fallon_com_messenger_pattern_chat_view_private;
	}
}
