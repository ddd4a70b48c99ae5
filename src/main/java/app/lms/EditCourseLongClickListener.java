/*
 * Long-press handler that reads an item code from the pressed view's tag, looks the record up in
 * the host activity's database and opens an EditCourseFragment holding that record.
 */
package app.lms;

import android.view.View;

import app.core.BaseDatabase;

import org.json.JSONObject;

public final class EditCourseLongClickListener implements View.OnLongClickListener {
    public final ComponentFragment fragment;
    public EditCourseLongClickListener(ComponentFragment owner) { this.fragment = owner; }

    @Override
    public boolean onLongClick(View v) {
        // The view must carry a tag; a null tag throws here.
        String code = v.getTag().toString();
        BaseDatabase store = fragment.getHostActivity().getDatabase();
        JSONObject item = store.findByKey(code);
        EditCourseFragment editFragment = new EditCourseFragment();
        editFragment.record = item;
        fragment.openFragment(editFragment, "EditCourse-Lms-Action");
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
