/*
 * Click handler that looks up the item named by the clicked view's tag in the host activity's
 * database and passes the record to the fragment's openJsonItem.
 */
package app.lms;

import android.view.View;

import app.core.BaseDatabase;

import java.io.IOException;

import org.json.JSONObject;

public final class ItemOpenClickListener implements View.OnClickListener {
    public final ComponentFragment fragment;
    public ItemOpenClickListener(ComponentFragment owner) { this.fragment = owner; }

    @Override
    public void onClick(View v) {
        String code = v.getTag().toString();
        BaseDatabase store = fragment.getHostActivity().getDatabase();
        JSONObject item = store.findByKey(code);
        try {
            fragment.openJsonItem(item);
        } catch (IOException e) {
            // onClick cannot declare checked exceptions, so the IOException is rethrown as a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
