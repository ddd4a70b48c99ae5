package exams;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.core.BaseApplication;
import app.pages.AboutFragment;

import ir.apgol.charpayeriazi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import telvorix.activities.ActivityAbout;
import veldenia.CharPayeGameRouter;

public class AboutTest extends ExamsTestBase {

    // The About_us route and the about activity open the page behind a tapped logo.
    @Test
    public void logosOpenTheirPages() {
        CharPayeGameRouter router = openRoute(7);
        AboutFragment about = (AboutFragment) router.getCurrentFragment();
        about.findView(R.id.img_apgol_telegram_logo).performClick();
        Intent page = shadowOf(router).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(BaseApplication.serverRoot + "/About/img_apgol_telegram_logo", page.getDataString());

        ActivityAbout activity = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        activity.findViewById(R.id.img_farsatech_whatsapp_logo).performClick();
        assertEquals(BaseApplication.serverRoot + "/About/img_farsatech_whatsapp_logo", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
