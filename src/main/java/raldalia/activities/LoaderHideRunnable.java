/*
 * Hides the loading holder of the Contacts screen, reached through the load task's owner chain,
 * without applying any data.
 */
package raldalia.activities;

import android.view.View;

public final class LoaderHideRunnable implements Runnable
{
    public final LoadContactsTask owner;

    public LoaderHideRunnable(final LoadContactsTask owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        owner.owner.owner.loadingHolder.setVisibility(View.INVISIBLE);
    }
}
