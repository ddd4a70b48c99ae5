/*
 * Click handler for the send invite button. It refuses once the offers list holds eight rows.
 * Otherwise it opens the Contacts screen in select mode, first asking for contacts read permission
 * when that permission is not granted.
 */
package app.game;

import raldalia.activities.Contacts;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import app.core2.AppUtils;
import app.core2.BaseApp;
import app.net.PermissionUtils;

public final class SendInviteClickListener implements View.OnClickListener
{
	public final GameInvitesFragment fragment;

	public SendInviteClickListener(final GameInvitesFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v)
	{
		if(fragment.offersList.getCount() >= 8)
		{
			BaseApp.toast("You Can Send 8 Invites For Each Game");
			return;
		}

		if (!PermissionUtils.isPermissionGranted(Manifest.permission.READ_CONTACTS, fragment.getActivity()))
		{
			// The request is stored in AppUtils.permissionRequest before request() is called, and
			// StartContactsRunnable is the action handed to it.
			AppUtils.permissionRequest = PermissionUtils.requestContactsPermission(fragment.getActivity(),
				new StartContactsRunnable(this));

			AppUtils.permissionRequest.request();
		}
		else
		{
			Intent intent = new Intent(fragment.getActivity(), Contacts.class);
			intent.putExtra("SELECT_MODE", true);
			fragment.getActivity().startActivity(intent);
		}
	}
}
