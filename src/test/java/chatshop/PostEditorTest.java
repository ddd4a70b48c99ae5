package chatshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.idle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import app.lms.NewLessonFragment;

import ir.apgol.charpayeriazi.R;

import messenger.ui.BaseFragment;
import messenger.ui.MessageFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import telvorix.routers.RouterTempLMS;

public class PostEditorTest extends ChatShopTestBase {

    // The LMS new-lesson screen's editor tabs: the message tab with a publish date typed in the
    // date dialog and its poster picked among the pictures, the exam tab with a badge (an empty
    // point is refused), and what each tab hands to the send button.
    @Test
    public void editorTabsCollectTextDatesAndBadges() throws Exception {
        RouterTempLMS lms = Robolectric.buildActivity(RouterTempLMS.class).setup().get();
        NewLessonFragment lesson = new NewLessonFragment();
        lms.showFragmentWithTitle(lesson, null);
        idle(600);
        TabHost tabs = lms.findViewById(R.id.TabHostSendPost);
        for (String tag : new String[]{lesson.messageTag, lesson.examTag, lesson.questionTag, lesson.pollTag})
            assertNotNull(tag, lesson.getChildFragmentManager().findFragmentByTag(tag));

        MessageFragment message = (MessageFragment) lesson.getChildFragmentManager().findFragmentByTag(lesson.messageTag);
        ((EditText) message.getContentView().findViewById(R.id.EdTxtSendPostText)).setText("Fractions, part one");
        message.getContentView().findViewById(R.id.BtnSendPostAddDate).performClick();
        AlertDialog dates = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dates.findViewById(R.id.EdTxtSelectDate1)).setText("2026-12-20");
        ((EditText) dates.findViewById(R.id.EdTxtSelectTime1)).setText("08:00");
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(1, message.publishDateContainer.getChildCount());
        assertEquals("From 2026-12-20 08:00", ((TextView) message.publishDateContainer.getChildAt(0)).getText().toString());
        org.robolectric.Shadows.shadowOf(lms.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        message.pickPosterButton.performClick();
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(lms).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ((android.content.Intent) pick.getParcelableExtra(android.content.Intent.EXTRA_INTENT)).getData());

        tabs.setCurrentTab(1);
        BaseFragment exam = (BaseFragment) lesson.getChildFragmentManager().findFragmentByTag(lesson.examTag);
        ((EditText) exam.getContentView().findViewById(R.id.EdTxtSendPostText)).setText("2 + 2 = ?");
        exam.getContentView().findViewById(R.id.BtnSendPostAddBadge).performClick();
        AlertDialog badge = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) badge.findViewById(R.id.EdTxtBadgeTitle)).setText("Gold");
        badge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(badge.isShowing());
        assertEquals(View.GONE, exam.badgeContainer.getVisibility());
        ((EditText) badge.findViewById(R.id.EdTxtBadgePoint)).setText("5");
        badge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, exam.badgeContainer.getChildCount());

        message.itemKey = "new-lesson";
        JSONObject sent = message.toJson();
        assertEquals("Fractions, part one", sent.getString("new-lesson[text]"));
        JSONObject pub = new JSONObject(sent.getString("new-lesson[publish_dates]")).getJSONObject("pub1");
        assertEquals("2026-12-20", pub.getString("from_day"));
        assertEquals("08:00", pub.getString("from_hour"));
        exam.itemKey = "new-lesson";
        JSONObject asked = exam.toJson();
        assertEquals("2 + 2 = ?", asked.getString("new-lesson[exam]"));
        JSONObject gold = new JSONObject(asked.getString("new-lesson[badges]")).getJSONObject("badge1");
        assertEquals("Gold", gold.getString("title"));
        assertEquals("5", gold.getString("point"));
    }

    // The plain counter given a title shows the titled counter alone, not beside the old one.
    @Test
    public void counterGivenATitleShowsOneCounter() {
        app.posts.NumberPickerView picker = new app.posts.NumberPickerView((android.content.Context) org.robolectric.RuntimeEnvironment.getApplication());
        picker.setTitle("Copies");
        assertEquals(1, picker.getChildCount());
        picker.addButton.performClick();
        assertEquals(1, picker.getNumber());
    }
}
