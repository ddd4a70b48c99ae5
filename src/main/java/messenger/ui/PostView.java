/*
 * List item that renders one post from JSON, formats its timestamp, opens links in the in-app
 * WebBrowser activity and offers long-press popup menus for the post text and attached files. The
 * FragmentActivity and Context constructors both call initFromJson with opposite flags, the other
 * two constructors skip it, and null data also skips it. The file menu is trimmed according to
 * purchase state, whether the local copy is complete and whether the file is marked secure, then
 * FileMenuItemClickListener handles the choice.
 */
package messenger.ui;

import raldalia.activities.WebBrowser;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.core.BaseApplication;
import app.core.BaseListFragment;
import app.core.FragmentHostActivity;
import core.TimeUtils;

import app.core2.AppUtils;
import app.core2.BaseApp;

import app.net.CommonUtils;

import app.posts.ListItem;

import ir.apgol.charpayeriazi.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.json.JsonUtils;

import org.json.JSONObject;

public class PostView extends ListItem {
	/**
	 * Set from the owned argument of initFromJson and false until then.
	 */
	public boolean secure = false;

	/**
	 * A null view is ignored, and a time of -1 hides the view. Otherwise formatTimeRange is tried
	 * first; if it throws, a time of zero or more is treated as seconds and multiplied by 1000 for
	 * Date (1700000000 becomes 1700000000000 ms), while anything below -1 is shown raw.
	 */
	public final void showDate(TextView view) {
		if (view == null) { return; } long time = TimeUtils.getTimeSeconds(this.postTime); if (time != -1) {
			try { view.setText(CommonUtils.formatTimeRange(time)); } catch (Exception e) {
				String[] labels = CommonUtils.labels;
				if (time > -1) { long ms = time * 1000L; Date date = new Date(ms); SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy - HH:mm"); view.setText(sdf.format(date)); }
				else { view.setText("" + time); }
			}
		} else { view.setVisibility(View.INVISIBLE); }
	}

	/**
	 * Treats the item as owned and not as an editor.
	 */
	public PostView(FragmentActivity fragment, JSONObject data) throws IOException {
		super(fragment); if (data == null) { return; } initFromJson(data, false, true);
	}

	/**
	 * Uses the opposite flags: creating an editor and not owned.
	 */
	public PostView(Context context, JSONObject data) throws IOException {
		super(context); if (data == null) { return; } initFromJson(data, true, false);
	}

	public PostView(FragmentActivity fragment) { super(fragment); }

	public PostView(Context context, AttributeSet attrs) { super(context, attrs); }

	@Override
	public int getDefaultPostLayout() { return R.layout.fallon_messenger_pattern_post_view; }

	/**
	 * Always builds through the FragmentActivity constructor, so the new item is treated as owned.
	 */
	@Override
	public final ListItem createPostView(final FragmentHostActivity fragmentHostActivity, final JSONObject data) throws IOException { return new PostView(fragmentHostActivity, data); }

	/**
	 * Returns null, so this class adds no link long-click behavior.
	 */
	@Override
	public View.OnLongClickListener getLinkLongClicked() { return null; }

	@Override
	public final void openLink(String link) { Intent intent = new Intent(this.getActivity(), WebBrowser.class); intent.putExtra("url", link); this.getActivity().startActivity(intent); }

	@Override
	public void showTextMenu(View view) {
		// Menu choices route to reply, edit, copy, share or save, and the click listener returns
		// false for every item.
		TextView txtView = (TextView) view; PopupMenu popupMenu = new PopupMenu(getContainer(), txtView);
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public final boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.action_popup_replay) { PostView.this.startReply(); }
				else if (item.getItemId() == R.id.action_popup_edit) { PostView.this.startEdit(); }
				else if (item.getItemId() == R.id.action_popup_copy) {
					AppUtils.copyToClipboard("Post Text", txtView.getText().toString()); txtView.getContext(); BaseApp.toastResource(R.string.str_text_copyed);
				}
				else if (item.getItemId() == R.id.action_popup_share) { AppUtils.shareText("Post WebLink", txtView.getText().toString()); }
				else if (item.getItemId() == R.id.action_popup_save) {
					// The text is saved under postTitle plus ".txt", so a title of "Notes" gives
					// "Notes.txt".
					String text = txtView.getText().toString(); BaseApplication.storage.saveToStorage(PostView.this.getActivity(), PostView.this.postTitle + ".txt", text);
				}
				return false;
			}
		});
		// Owners get one menu resource and others get a different one, so some actions may be
		// absent for non-owners.
		popupMenu.getMenuInflater().inflate(!this.owned ? R.menu.fallon_postview_text_menu_others : R.menu.fallon_postview_text_menu, popupMenu.getMenu());
		popupMenu.show();
	}

	@Override
	public void onTextLongClick(View v) { this.showTextMenu(v); }

	@Override
	public final View.OnLongClickListener getFileLongClickListener() {
		return new View.OnLongClickListener() {
			@Override
			public final boolean onLongClick(View v) {
				final PostView fv = PostView.this;
				if (fv.getTag() == null) { return true; } String fragmentTag = fv.getTag().toString(); if (v.getTag() == null) { return true; }
				JSONObject fileObj = (JSONObject) v.getTag(); String filePath = JsonUtils.getString("path", fileObj);
				long fileSize = JsonUtils.getLong("size", fileObj); String fileType = JsonUtils.getString("type", fileObj);
				if (BaseListFragment.noTag.equals(fragmentTag)) { return false; }
				PopupMenu popupMenu = new PopupMenu(fv.getContainer(), v); popupMenu.getMenuInflater().inflate(R.menu.fallon_postview_file_menu, popupMenu.getMenu()); Menu menu = popupMenu.getMenu();
				// When not purchased, these seven items are removed, leaving items such as
				// purchase.
				if (!fv.isPurchased()) {
					menu.removeItem(R.id.fllfm_download); menu.removeItem(R.id.fllfm_open); menu.removeItem(R.id.fllfm_openwith); menu.removeItem(R.id.fllfm_share_file); menu.removeItem(R.id.fllfm_copy_link); menu.removeItem(R.id.fllfm_save); menu.removeItem(R.id.fllfm_delete_file);
				} else {
					menu.removeItem(R.id.fllfm_purchase); File file = new File(filePath);
					// The local copy counts as complete when its length reaches the recorded size;
					// a missing file has length 0, so any positive size keeps download. For image
					// types the plain open item is removed even when the copy is complete.
					if (file.length() >= fileSize) {
						menu.removeItem(R.id.fllfm_download);
						if (fileType != null && fileType.indexOf("image") > -1) { menu.removeItem(R.id.fllfm_open); }
					} else { menu.removeItem(R.id.fllfm_open); menu.removeItem(R.id.fllfm_openwith); menu.removeItem(R.id.fllfm_share_file); menu.removeItem(R.id.fllfm_save); menu.removeItem(R.id.fllfm_delete_file); }
					// The mere presence of the "secure" key, whatever its value, removes
					// open-with, share, copy-link and save.
					if (fileObj.has("secure")) { menu.removeItem(R.id.fllfm_openwith); menu.removeItem(R.id.fllfm_share_file); menu.removeItem(R.id.fllfm_copy_link); menu.removeItem(R.id.fllfm_save); }
				}
				fragmentTag = fv.getTag().toString(); filePath = JsonUtils.getString("path", fileObj);
				String link = JsonUtils.getString("link", fileObj); String type = JsonUtils.getString("type", fileObj);
				popupMenu.setOnMenuItemClickListener(new FileMenuItemClickListener(fv, fileObj, fragmentTag, filePath, type, link, v));
				popupMenu.show(); return false;
			}
		};
	}

	/**
	 * secure mirrors owned, and creatingEditor is passed to bindData both negated and unchanged.
	 */
	public final void initFromJson(final JSONObject data, boolean creatingEditor, boolean owned) throws IOException {
		this.secure = owned;
		bindData(data, true, false, !creatingEditor, creatingEditor, true);
	}
}
