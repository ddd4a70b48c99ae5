/*
 * Click handler that opens an item by its tag code. Before opening, it moves the item's last-view
 * time up to its parent, and to the store-wide last-seen marker, when those are older.
 */
package app.lms;

import android.view.View;

import app.core.BaseDatabase;
import app.core.BaseDatabase;

import java.io.IOException;

import org.json.JSONObject;

public final class LastViewClickListener implements View.OnClickListener {
    public final ComponentFragment fragment;
    public LastViewClickListener(ComponentFragment owner) { this.fragment = owner; }

    @Override
    public void onClick(View v) {
        // Unlike the other listeners, a missing tag gives a null code here instead of throwing.
        String code = v.getTag() == null ? null : v.getTag().toString();
        BaseDatabase localStore = fragment.getHostActivity().getDatabase();
        JSONObject item = localStore.findByKey(code);
        String parentCode = BaseDatabase.getParentCode(item);
        if(null!=parentCode){
            // carry the item's last view time over to its parent and the global last seen marker
            BaseDatabase store = fragment.getHostActivity().getDatabase();
            long viewDate = store.readLong(code + "_LastView");
            // Example: the item was viewed at 500 and the parent at 400, so the parent becomes
            // 501. If the global marker is below 500, it becomes 500. If the parent is already at
            // 500 or more, neither value changes.
            if (viewDate > store.readLong(parentCode + "_LastView")) {
                // Storing viewDate + 1 keeps the parent strictly newer than this child.
                store.storeLong(parentCode + "_LastView", viewDate + 1);
                long lastSeen = store.readLong(store.getStoreKey() + "LastSeenItem");
                if (viewDate > lastSeen) {
                    store.storeLong(store.getStoreKey() + "LastSeenItem", viewDate);
                }
            }
        }
        try {
            fragment.openItemByCode(code);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
