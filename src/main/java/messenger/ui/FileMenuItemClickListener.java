package messenger.ui;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.core2.AppUtils;
import app.core2.ShareFileTask;
import app.net.CommonUtils;
import app.net.FileStorage;

import ir.apgol.charpayeriazi.R;

import java.io.File;

import app.json.JsonUtils;

import org.json.JSONObject;

/**
 * Handles the file menu of a post. Purchase opens the item's purchase page on the server.
 */
public final class FileMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
	public final PostView postView;
	public final JSONObject file;
	public final String fragmentTag, path, type, link;
	public final View fileView;

	public FileMenuItemClickListener(PostView postView, JSONObject file, String fragmentTag, String path, String type, String link, View fileView) {
		this.postView = postView;
		this.file = file;
		this.fragmentTag = fragmentTag;
		this.path = path;
		this.type = type;
		this.link = link;
		this.fileView = fileView;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		int id = item.getItemId();
		String name = JsonUtils.getString("name", this.file);
		if (name == null) {
			name = new File(this.path).getName();
		}
		if (id == R.id.fllfm_download || id == R.id.fllfm_open) {
			String code = JsonUtils.getString("code", this.file);
			this.postView.getActivity().openFile(this.fileView, code != null ? code : name);
		} else if (id == R.id.fllfm_openwith) {
			AppUtils.openFile(this.postView.getContainer(), this.path, this.type);
		} else if (id == R.id.fllfm_share_file) {
			AppUtils.handler.post(new ShareFileTask(this.postView.getContainer(), new File(this.path), name, this.postView.postTitle));
		} else if (id == R.id.fllfm_copy_link) {
			AppUtils.copyToClipboard("File Link", this.link);
		} else if (id == R.id.fllfm_save) {
			FileStorage.copyToDownloads(this.path, name, null);
		} else if (id == R.id.fllfm_delete_file) {
			FileStorage.deleteFile(this.path);
		} else if (id == R.id.fllfm_purchase) {
			CommonUtils.openUrl(this.postView.getContainer(), this.postView.getActivity().getUrlBuilder().buildPostUrl(this.postView.postCode));
		}
		return false;
	}
}
