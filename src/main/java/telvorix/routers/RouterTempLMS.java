/*
 * Runs an LMS screen that holds one course fragment in the Frm_LmsViewer container, with a fixed
 * title and no menu or item icons. BaseApplication.examRecords decides access to items, and
 * createCourseView uses that to hide the access button. The nested fragment turns JSON into course
 * and set rows. It reads title, code and counts, falls back to the store from getStore() when a
 * count is missing, caps the seen badge at the visible total, and passes itself to each click and
 * long-click listener. On back, the current fragment is reloaded and ComponentFragment.state
 * chooses between showing details and the default behaviour.
 */
package telvorix.routers;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.LayoutFragment;
import app.core2.BaseApp;
import app.json.JsonUtils;
import app.lms.ComponentFragment;
import app.lms.EditCourseLongClickListener;
import app.lms.EditSetLongClickListener;
import app.lms.ItemActionClickListener;
import app.lms.ItemDetailClickListener;
import app.lms.ItemOpenClickListener;
import app.lms.LastViewClickListener;
import app.lms.LmsBaseActivity;
import app.lms.LmsPostView;
import app.lms.VisibilityToggleListener;
import app.posts.ListItem;
import app.data.StringUtils;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import org.json.JSONObject;

public class RouterTempLMS extends LmsBaseActivity {


    @Override
    public final int getProgressViewId() {
        return R.id.IncRouterLoading;
    }
    @Override
    public final boolean isItemVerified(JSONObject data) {
        // Any JSONObject the store accepts counts as verified; the fragment checks this per course
        // row to decide whether the check-access button stays.
        return BaseApplication.examRecords.hasAccess(data);
    }

    @Override
    public final int getFragmentContainerId() {
        return R.id.Frm_LmsViewer;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fallon_com_lms_router_default_layout;
    }

    @Override
    public final void initViews() {

    }

    @Override
    public final void prepareMenu() {
    }
    @Override
    public final void onImageSynced() {

    }
    @Override
    public final int getMenuResId() {
        // Returns -1 in place of a menu resource id; getItemIconRes does the same for every index.
        return -1;
    }

    @Override
    public final void onProfileUpdated() {

    }

    @Override
    public final void refreshView() {

    }

    @Override
    public final void refreshSubjects() {
        // loadContent(null) runs only while the inherited loaded flag is false, so once it is set
        // a refresh does nothing here.
        if (!loaded) loadContent(null);
    }

    @Override
    public final LayoutFragment getFragmentByName(String page) {
        // The page name is ignored, so every request gets a fresh LmsCourseFragment.
        return new LmsCourseFragment();
    }


    @Override
    public final String getFragmentTag() {
        return "Amouzak_TempLmsRouter";
    }

    @Override
    public final String getFragmentTitle(String page) {
        // The same app title is used whatever page is passed.
        return BaseApp.getResourceString(R.string.app_title);
    }

    @Override
    public final int getItemIconRes(int index) {
        return -1;
    }

    /**
     * If slidingMenu exists and isMenuShowing() is true, toggle() is called and nothing else runs. Otherwise the
     * current ComponentFragment is reloaded, and its state then decides whether to show details or
     * leave.
     */
    @Override
    public final void onBackPressed() {
        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        } else {

            // The field is reassigned on each press so the type check below sees the fragment
            // shown at that moment.
            currentFragment = getCurrentFragment();
            if (currentFragment instanceof ComponentFragment) {
                // onBackPressed cannot declare IOException; when the reload fails the screen goes
                // back as it does at the root.
                try {
                    ((ComponentFragment) currentFragment).loadContent();
                } catch (IOException e) {
                    super.onBackPressed();
                    return;
                }
                // state is a static field on ComponentFragment, shared by all its instances, and
                // it is read only after loadContent has returned.
                if (ComponentFragment.state == 2) {
                    ((ComponentFragment) currentFragment).showDetails();
                } else
                    super.onBackPressed();
            } else
                super.onBackPressed();
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        // Turns on the action bar up affordance; unlike the messenger router, no title is set
        // here.
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    public static class LmsCourseFragment extends ComponentFragment {

        @Override
        public final int getLayoutResId() {
            return R.layout.fallon_messenger_fragment_component_viewer;
        }

        @Override
        public final void bindView() {

        }

        @Override
        public final void onAttached() {

        }


        @Override
        public final ListItem createItemView(JSONObject data) throws IOException {
            // Each list entry is an LmsPostView built on the host activity for this item's JSON.
            return new LmsPostView(getHostActivity(), data);
        }

        @Override
        public final View createCourseView(JSONObject data, boolean editable) {

            View courseView;
            // code tags the row, its info panel and the access button; writer selects the name and
            // picture from remoteSync.
            String code = JsonUtils.getString("code", data);
            String writer = JsonUtils.getString("writer", data);

            courseView = getInflater().inflate(R.layout.fallon_com_lms_pattern_view_course_default, null);
            courseView.setTag(code);

            RelativeLayout RelCourseIntel = (RelativeLayout) courseView.findViewById(R.id.Rel_Course_intel);
            // The panel gets the code plus a suffix, so for code "c12" its tag is "c12_Intel",
            // which keeps it apart from the row tagged "c12".
            RelCourseIntel.setTag(code+ "_Intel");

            ImageView ImgProfileImage = (ImageView) RelCourseIntel.findViewById(R.id.ImgUserProfile);

            ProgressBar PrgProfileImageDownlad = (ProgressBar) RelCourseIntel.findViewById(R.id.PrgProfileImageDownload);
            TextView TxtUserName = (TextView) RelCourseIntel.findViewById(R.id.TxtUserName);
            TxtUserName.setText(BaseApplication.remoteSync.getNameOf(writer));
            // The ImageView and ProgressBar go to remoteSync together, so it can fill the picture
            // and handle the progress view for this writer.
            BaseApplication.remoteSync.loadPictureFor(writer, ImgProfileImage, PrgProfileImageDownlad);

            TextView Txt_Course_Intel_Describtion = (TextView) RelCourseIntel.findViewById(R.id.Txt_Course_Intel_Describtion);
            // With no "about" key the description is set to GONE, so it takes up no space in the
            // panel.
            if (data.has("about"))
                Txt_Course_Intel_Describtion.setText(JsonUtils.getString("about", data));
            else
                Txt_Course_Intel_Describtion.setVisibility(View.GONE);

            Button Btn_Course_CheckAcess = (Button) RelCourseIntel.findViewById(R.id.Btn_Course_CheckAcess);
            Btn_Course_CheckAcess.setTag(code);
            // Verified courses hide the button. Otherwise its click goes to
            // ItemDetailClickListener, with the course code in the button's tag.
            if (getLmsActivity().isItemVerified(data)) {
                Btn_Course_CheckAcess.setVisibility(View.GONE);
            } else Btn_Course_CheckAcess.setOnClickListener(new ItemDetailClickListener(this));


            RelativeLayout tempRelativeSetInfoHolder = (RelativeLayout) courseView.findViewById(R.id.tempRelativeSetInfoHolder);
            // Courses use buttonBgA, while set rows use buttonBgB.
            tempRelativeSetInfoHolder.setBackgroundResource(buttonBgA);
            ImageView ImgCoursePoster = (ImageView) tempRelativeSetInfoHolder.findViewById(R.id.ImgCoursePoster);


            TextView TxtCourseName = (TextView) courseView.findViewById(R.id.TxtCourseName);
            TxtCourseName.setText(JsonUtils.getString("title", data));


            // The count falls back in order: JSON "scount", then the store, then 0. If scount is
            // -1 and the store returns 3, the row shows "3"; if both give -1, it shows "0".
            int childSetsCount = JsonUtils.getInt("scount", data);
            if (childSetsCount == -1)
                childSetsCount = getStore().countSetItems(code);
            if (childSetsCount == -1) childSetsCount = 0;
            TextView TxtSetChildsCount = (TextView) courseView.findViewById(R.id.TxtSetChildsCount);
            TxtSetChildsCount.setText(childSetsCount + "");

            // "lcount" goes through the same fallback for lessons: JSON first, then
            // countLessonItems, then 0.
            int lessonsCount = JsonUtils.getInt("lcount", data);
            if (lessonsCount == -1)
                lessonsCount = getStore().countLessonItems(code);
            if (lessonsCount == -1) lessonsCount = 0;
            TextView TxtSetLessonsCount = (TextView) courseView.findViewById(R.id.TxtSetLessonsCount);
            TxtSetLessonsCount.setText(lessonsCount + "");

            // The seen badge is shown only for a positive count and is capped at lessons plus
            // sets. With 4 lessons, 2 sets and 9 seen, it shows 6.
            int seenCount = getStore().getSeenCount(code);
            if (seenCount > 0) {
                int sum = lessonsCount + childSetsCount;
                if (seenCount > sum)
                    seenCount = sum;
                ImageView ImgSeenVideos = (ImageView) courseView.findViewById(R.id.ImgSeenVideos);
                ImgSeenVideos.setVisibility(View.VISIBLE);
                TextView TxtSetSeenCount = (TextView) courseView.findViewById(R.id.TxtSetSeenCount);
                TxtSetSeenCount.setVisibility(View.VISIBLE);
                StringUtils.setNumberText(seenCount, "", TxtSetSeenCount);
            }

            // The update marker is made visible only when the store reports an update for this
            // JSON.
            if (getStore().hasUpdate(data)) {
                ImageView ImgSetIsUpdated = (ImageView) courseView.findViewById(R.id.ImgSetIsUpdated);
                ImgSetIsUpdated.setVisibility(View.VISIBLE);
            }


            // Tapping the poster toggles the info panel; tapping elsewhere on the row opens the
            // course; long-click editing is wired only when editable is true.
            ImgCoursePoster.setOnClickListener(new VisibilityToggleListener(RelCourseIntel));
            courseView.setOnClickListener(new ItemOpenClickListener(this));
            if (editable)
                courseView.setOnLongClickListener(new EditCourseLongClickListener(this));
            return courseView;
        }

        @Override
        public final View createSetView(JSONObject data, boolean editable) {

            View setView = null;
            String code = BaseDatabase.getCode(data);
            // With no code from BaseDatabase.getCode, no view is built and the method returns
            // null.
            if (code == null) return null;
            setView = getInflater().inflate(R.layout.fallon_com_lms_pattern_view_set_default, null);
            setView.setTag(code);

            RelativeLayout tempRelativeSetInfoHolder = (RelativeLayout) setView.findViewById(R.id.tempRelativeSetInfoHolder);
            tempRelativeSetInfoHolder.setBackgroundResource(buttonBgB);

            ImageView ImgSetPicView = (ImageView) setView.findViewById(R.id.ImgSetPicView);
            ImgSetPicView.setTag(code);
            // The picture carries the set code as its tag, and its click goes to
            // ItemActionClickListener, not to the row's listener.
            ImgSetPicView.setOnClickListener(new ItemActionClickListener(this));


            TextView TxtSetName = (TextView) setView.findViewById(R.id.TxtSetName);
            TxtSetName.setText(JsonUtils.getString("title", data));

            // Set counts come from the profile store only, with no JSON value; -1 shows as 0.
            int childSetsCount = getStore().countSetItems(code);
            // The check is below zero rather than equal to -1, so any negative store result shows
            // as 0.
            if (childSetsCount < 0) childSetsCount = 0;
            TextView TxtSetChildsCount = (TextView) setView.findViewById(R.id.TxtSetChildsCount);
            TxtSetChildsCount.setText(childSetsCount + "");

            int lessonsCount = getStore().countLessonItems(code);
            if (lessonsCount < 0) lessonsCount = 0;
            TextView TxtSetLessonsCount = (TextView) setView.findViewById(R.id.TxtSetLessonsCount);
            TxtSetLessonsCount.setText(lessonsCount + "");

            // The seen badge works as it does for courses: shown only when positive, and capped at
            // lessons plus child sets.
            int seenCount = getStore().getSeenCount(code);
            if (seenCount > 0) {
                int sum = lessonsCount + childSetsCount;
                if (seenCount > sum)
                    seenCount = sum;
                ImageView ImgSeenVideos = (ImageView) setView.findViewById(R.id.ImgSeenVideos);
                ImgSeenVideos.setVisibility(View.VISIBLE);
                TextView TxtSetSeenCount = (TextView) setView.findViewById(R.id.TxtSetSeenCount);
                TxtSetSeenCount.setVisibility(View.VISIBLE);
                StringUtils.setNumberText(seenCount, "", TxtSetSeenCount);
            }

            if (getStore().hasUpdate(data)) {
                ImageView ImgSetIsUpdated = (ImageView) setView.findViewById(R.id.ImgSetIsUpdated);
                ImgSetIsUpdated.setVisibility(View.VISIBLE);
            }

            // Set rows open through LastViewClickListener, while course rows use
            // ItemOpenClickListener.
            setView.setOnClickListener(new LastViewClickListener(this));
            if (editable)
                setView.setOnLongClickListener(new EditSetLongClickListener(this));
            return setView;
        }

        @Override
        public final ListItem processItem(ListItem view) {
            // Items pass through unchanged.
            return view;
        }


    }
}
