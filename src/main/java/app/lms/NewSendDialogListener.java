/*
 * Handles a two-choice dialog. Position 0 opens a NewLessonFragment and any other position opens a
 * SendSetFragment. Each form is prefilled from the optional item, using its code as the parent or
 * set id and its "course" field as the course id. An item with no course field that is a course
 * discussion uses its own code as the course id.
 */
package app.lms;

import android.content.DialogInterface;

import app.core.BaseDatabase;
import app.question.BaseFormFragment;

import org.json.JSONObject;

public final class NewSendDialogListener implements DialogInterface.OnClickListener {
    public final ComponentFragment fragment;
    public final JSONObject item;
    public NewSendDialogListener(ComponentFragment owner, JSONObject item) {
        this.fragment = owner;
        this.item = item;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.rootView.bringToFront();
        BaseFormFragment newFrag = null;
        String tag = null;
        // which is the index of the chosen dialog entry: 0 means a lesson, and 1 or any other
        // value means a set.
        if(which==0) {
            newFrag = new NewLessonFragment();
            if(item!=null) {
                NewLessonFragment lf = (NewLessonFragment) newFrag;
                lf.parentId = BaseDatabase.getCode(item);
                lf.courseId = BaseDatabase.getField("course", item);
                // Example: a course discussion item with code "C7" and no "course" field gives
                // both parentId and courseId the value "C7".
                if(lf.courseId ==null && LmsSyncStore.isCourseDiscussion(item)) {
                    lf.courseId = lf.parentId;
                }
            }
            tag = "newPostSendFragment";
        } else {
            newFrag = new SendSetFragment();
            // With no item, setId and courseId stay null.
            if(item!=null) {
                SendSetFragment lf = (SendSetFragment) newFrag;
                lf.setId = BaseDatabase.getCode(item);
                lf.courseId=BaseDatabase.getField("course",item);
                if(lf.courseId ==null && LmsSyncStore.isCourseDiscussion(item)) {
                    lf.courseId = lf.setId;
                }
            }
            tag = "newSetSendFragment";
        }
        // The tag tells the two forms apart for the fragment host.
        fragment.openFragment(newFrag,tag);
    }
}
