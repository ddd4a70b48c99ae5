package app.lms;

import android.view.View;

import app.core.LocalStore;

import org.json.JSONObject;

public final class EditCourseLongClickListener implements View.OnLongClickListener {
    public final ComponentFragment fragment;
    public EditCourseLongClickListener(ComponentFragment owner) { this.fragment = owner; }

    @Override
    public boolean onLongClick(View v) {
        // The view's tag holds the course record code. Returning true consumes the long press, so
        // no click follows it.
        String code = v.getTag().toString();
        LocalStore store = fragment.getHost().createMenuItems();
        JSONObject item = store.getRecord(code);
        EditCourseFragment editFragment = new EditCourseFragment();
        editFragment.item = item;
        fragment.openFragment(editFragment, "EditCourse-Lms-Action");
        return true;
    }
}
