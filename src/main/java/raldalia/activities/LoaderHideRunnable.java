package raldalia.activities;

import android.view.View;

/**
 * Hides the contacts loading holder with INVISIBLE, so it keeps its layout space.
 */
public final class LoaderHideRunnable implements Runnable
{
    public final Contacts.Loader.Result owner;

    public LoaderHideRunnable(final Contacts.Loader.Result owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        owner.loader.contacts.loadingHolder.setVisibility(View.INVISIBLE);
    }
}
