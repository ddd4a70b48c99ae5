package app.profile;

import android.content.Context;

import app.net.ResponseHandler;

import java.util.Arrays;

/**
 * Passes one syncProfile result back to SyncReceiver. An unparsable reply ("false") fetches the
 * profile again; any other outcome removes the entry, and the receiver moves on to the next one.
 */
public final class UserSyncCallback extends ResponseHandler {
    public final String profileId;
    public final UserSync.SyncReceiver receiver;

    public UserSyncCallback(UserSync.SyncReceiver receiver, Context context, String profileId) {
        super(context);
        this.receiver = receiver;
        this.profileId = profileId;
    }

    @Override
    public final void onText(final String response) {
        receiver.pendingProfiles.remove(profileId);
        receiver.processPending();
    }

    @Override
    public final void onBytes(final byte[] bytes) {
        if (Arrays.equals(bytes, "false".getBytes())) {
            UserSync.syncProfile(profileId, this);
        } else {
            receiver.pendingProfiles.remove(profileId);
            receiver.processPending();
        }
    }
}
