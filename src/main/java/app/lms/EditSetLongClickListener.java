/*
 * Long-press handler that loads the record named by the pressed view's tag from the host database
 * and opens a SetEditFragment prefilled with that record, its parent code and its "course" field.
 */
package app.lms;

import android.view.View;

import app.core.BaseDatabase;
import app.core.BaseDatabase;

import org.json.JSONObject;

public final class EditSetLongClickListener implements View.OnLongClickListener {
    public final ComponentFragment fragment;
    public EditSetLongClickListener(ComponentFragment owner) { this.fragment = owner; }

    @Override
    public boolean onLongClick(View v) {
        String code = v.getTag().toString();
        BaseDatabase store = fragment.getHostActivity().getDatabase();
        JSONObject item = store.findByKey(code);
        SetEditFragment set = new SetEditFragment();
        set.record = item;
        // Both ids are read from set.record after it is assigned, so they come from the same
        // looked-up item.
        set.parentId = BaseDatabase.getParentCode(set.record);
        set.courseId = BaseDatabase.getField("course", set.record);
        fragment.openFragment(set, "EditSet-Lms-Action");
        // Returning true consumes the long press.
        return true;
    }
}
