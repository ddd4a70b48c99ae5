/*
 * Click handler that shows the detail for the item whose code is the clicked view's tag, looked up
 * in the fragment's own store.
 */
package app.lms;

import android.view.View;

public final class ItemDetailClickListener implements View.OnClickListener {

    public final ComponentFragment fragment;
    public ItemDetailClickListener(ComponentFragment owner) {this.fragment = owner; }
    @Override
    public void onClick(View v) {
        String code = v.getTag().toString();
        fragment.showItemDetail(fragment.getStore().findByKey(code));
    }
}
