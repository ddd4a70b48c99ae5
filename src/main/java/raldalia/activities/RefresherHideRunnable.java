/*
 * Hides the Contacts screen's loading holder, reached through the search task's owner chain,
 * without showing any results.
 */
package raldalia.activities;

import android.view.View;

public final class RefresherHideRunnable implements Runnable
{
    public final SearchContactsTask owner;

    public RefresherHideRunnable(final SearchContactsTask owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        owner.owner.owner.loadingHolder.setVisibility(View.INVISIBLE);
    }
}
