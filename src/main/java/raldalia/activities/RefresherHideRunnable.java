package raldalia.activities;

import android.view.View;

/**
 * Hides the contacts loading holder with INVISIBLE, so it keeps its layout space.
 */
public final class RefresherHideRunnable implements Runnable
{
    public final Contacts.Refresher.Result owner;

    public RefresherHideRunnable(final Contacts.Refresher.Result owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        owner.loader.contacts.loadingHolder.setVisibility(View.INVISIBLE);
    }
}
