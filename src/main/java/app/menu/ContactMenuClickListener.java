package app.menu;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.game.GameInvitesFragment;

import calrizo.activities.MessageCallback;
import calrizo.activities.Profile;
import calrizo.activities.RouterTempClickListener;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import raldalia.activities.Contacts;

/**
 * Actions of the popup menu on an app user's contact row, whose tag is the user's code: head to
 * head stats, chat, game invite and profile picture.
 */
public final class ContactMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final Contacts contacts;
    public final View row;

    public ContactMenuClickListener(Contacts contacts, View row) {
        this.contacts = contacts;
        this.row = row;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String code = row.getTag().toString();
        int id = item.getItemId();
        if (id == R.id.action_contact_stats) {
            try {
                contacts.contactSelectListener.onText(code);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else if (id == R.id.action_contact_chat) {
            new RouterTempClickListener().onClick(row);
        } else if (id == R.id.action_contact_invite) {
            GameInvitesFragment.shareGameInvite(contacts, new MessageCallback(contacts), code);
        } else if (id == R.id.action_contact_photo) {
            Profile.showProfilePhoto(contacts, code);
        }
        return true;
    }
}
