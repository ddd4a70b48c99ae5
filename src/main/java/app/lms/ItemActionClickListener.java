/*
 * Click handler that either opens an item or shows its detail. An item missing from the host
 * database, or one the host does not accept as verified, gets its detail shown; a verified item is
 * opened by its code.
 */
package app.lms;

import android.view.View;

import app.core.FragmentHostActivity;
import app.core.BaseDatabase;

import java.io.IOException;

import org.json.JSONObject;

public final class ItemActionClickListener implements View.OnClickListener {
    public final ComponentFragment fragment;
    public ItemActionClickListener(ComponentFragment owner) { this.fragment = owner; }

    @Override
    public void onClick(View v) {
        String code = v.getTag().toString();
        FragmentHostActivity host = fragment.getHostActivity();
        BaseDatabase store = host.getDatabase();
        JSONObject item = store.findByKey(code);
        if (item == null || !host.isItemVerified(item)) {
            // The detail record comes from the fragment's own store, not from the host database
            // checked above, so an item missing there can still be found.
            fragment.showItemDetail(fragment.getStore().findByKey(code));
        } else {
            try {
                fragment.openItemByCode(code);
            } catch (IOException e) {
                // onClick cannot throw checked exceptions, so the IOException is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        }
    }
}
