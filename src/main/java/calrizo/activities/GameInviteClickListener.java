package calrizo.activities;

import android.content.Context;
import android.view.View;

import app.game.GameInvitesFragment;

public final class GameInviteClickListener
implements View.OnClickListener
{
	@Override
	public final void onClick(View v)
	{
		Context context = v.getContext();
		// The view must carry a non-null tag. Its string names the invite to share.
		String tagName = v.getTag().toString();
		GameInvitesFragment.shareGameInvite(context, new MessageCallback(v.getContext()), tagName);
	}
}
