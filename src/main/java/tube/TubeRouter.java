package tube;

import android.os.Bundle;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.FragmentHostActivity;
import app.core.LayoutFragment;
import app.core.UrlBuilder;
import app.json.JsonUtils;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import org.json.JSONObject;

import raldalia.com_tube.TubePostView;

/**
 * Host of the tube (com_tube) posts: the list page, with the selected post shown in full first.
 */
public class TubeRouter extends FragmentHostActivity {
	public static String selectedPostId;
	/** postId: last pull of its details, in seconds. */
	public static JSONObject pullTimes = new JSONObject();

	public LayoutFragment page;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Started from outside into a new process, the list page needs the stores before onResume.
		BaseApplication.getInstance().initializeOnce();
		super.onCreate(savedInstanceState);
		openPage(new ListPage());
	}

	public TubePostView createPostView(JSONObject post, boolean full) throws IOException {
		TubePostView view = new TubePostView(this);
		view.fullLayout = full;
		view.initFromJson(post, false, false);
		return view;
	}

	public LayoutFragment findPage() {
		return getCurrentFragment();
	}

	public void openPage(LayoutFragment newPage) {
		page = newPage;
		showFragmentWithTitle(newPage, null);
	}

	public void reloadPage() {
		openPage(new ListPage());
	}

	/** The page of the selected post: the list page, which shows it first. */
	public LayoutFragment createPage() {
		return new ListPage();
	}

	public void closePost() {
		selectedPostId = null;
		openPage(new ListPage());
	}

	public TubeRouter getPostStore() {
		return this;
	}

	/** The web link of a stored post. */
	public String findPostLink(String postId) {
		return JsonUtils.getString("link", BaseApplication.tubeStore.findByKey(postId));
	}

	@Override
	public BaseDatabase getDatabase() {
		return BaseApplication.tubeStore;
	}

	@Override
	public UrlBuilder getUrlBuilder() {
		return BaseApplication.chatUrls;
	}

	@Override
	public boolean isItemVerified(JSONObject item) {
		return true;
	}

	@Override
	public int getFragmentContainerId() {
		return R.id.Frm_MessengerViewer;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fallon_com_messenger_router_default_layout;
	}

	@Override
	public int getProgressViewId() {
		return R.id.IncRouterLoading;
	}

	@Override
	public String getPageUrl(String fragmentName, String action, String id) {
		return null;
	}

	@Override
	public String getPageUrlWithData(String fragmentName, String action, JSONObject item) {
		return null;
	}

	@Override
	public LayoutFragment getFragmentByName(String fragmentName) {
		return new ListPage();
	}

	@Override
	public String getFragmentTitle(String fragmentName) {
		return null;
	}

	@Override
	public int getItemIconRes(int position) {
		return -1;
	}

	@Override
	public void initViews() {
	}

	@Override
	public String getFragmentTag() {
		return "TubeRouter";
	}

	@Override
	public void onProfileUpdated() {
	}

	@Override
	public void onImageSynced() {
	}
}
