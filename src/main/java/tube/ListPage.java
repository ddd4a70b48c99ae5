package tube;

import android.widget.LinearLayout;

import app.core.BaseApplication;
import app.core.LayoutFragment;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import org.json.JSONObject;

import raldalia.com_tube.TubePostView;

/**
 * The list page of the tube: the selected post in full, then every stored post as a list item.
 */
public class ListPage extends LayoutFragment {
	public LinearLayout postsHolder;

	@Override
	public int getLayoutResId() {
		return R.layout.fallon_com_tube_fragment_list;
	}

	@Override
	public void onViewInflated() {
		postsHolder = (LinearLayout) findView(R.id.LinTubePosts);
		TubeRouter router = (TubeRouter) getHostActivity();
		try {
			JSONObject selected = BaseApplication.tubeStore.findByKey(TubeRouter.selectedPostId);
			if (selected != null)
				postsHolder.addView(router.createPostView(selected, true));
			JSONObject[] posts = BaseApplication.tubeStore.database.queryJsonRows(BaseApplication.tubeStore.getTableName(), null, null);
			for (int i = 0; posts != null && i < posts.length; i++)
				postsHolder.addView(router.createPostView(posts[i], false));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
