/*
 * Shows search result JSON on the Contacts screen, which it reaches through the search task's
 * owner chain. It then hides that screen's loading holder after a delay based on the result size.
 */
package raldalia.activities;

import android.view.View;

import app.core2.AppUtils;

import org.json.JSONObject;

public final class RefresherApplyRunnable implements Runnable
{
    public final SearchContactsTask owner;
    public final JSONObject json;

    public RefresherApplyRunnable(final SearchContactsTask owner, final JSONObject json)
    {
        this.owner = owner;
        this.json = json;
    }

    @Override
    public final void run()
    {
        final Contacts contacts = owner.owner.owner;
        final JSONObject contactsJson = json;
        contacts.showContacts(contactsJson);
        final long delay;
        // The delay uses the object's top-level key count. For example, 5 keys give 5 × 20 = 100
        // ms, while 101 or more keys give a flat 1000 ms.
        if (contactsJson.length() > 100)
            delay = 1000l;
        else
            delay = contactsJson.length() * 20;
        AppUtils.handler.postDelayed(new Runnable()
        {
            @Override
            public final void run()
            {
                owner.owner.owner.loadingHolder.setVisibility(View.INVISIBLE);
            }
        }, delay);
    }
}
