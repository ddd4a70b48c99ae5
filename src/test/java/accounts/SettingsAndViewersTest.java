package accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.waitFor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import app.core2.BaseApp;

import calrizo.activities.Settings;

import ir.apgol.charpayeriazi.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import raldalia.activities.PdfViewer;
import raldalia.activities.WebBrowser;

public class SettingsAndViewersTest extends AccountsTestBase {

    // The settings screen hides the standard sections; the number pad's key mode is chosen in its
    // dialog, stored and shown.
    @Test
    public void keyModeChosenInSettings() {
        init();
        Settings screen = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(screen.getString(R.string.str_settings), screen.getActionBar().getTitle().toString());
        assertEquals(View.GONE, screen.appSettingsSign.getVisibility());
        assertEquals(View.GONE, screen.informationListHolder.getVisibility());
        TextView summary = screen.findViewById(R.id.TxtKeyModeSummary);
        assertEquals(screen.getString(R.string.str_settings_key_mode_1down), summary.getText().toString());
        click(screen, R.id.LinKeyModeRow);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.ImgKeyUpToDown).performClick();
        assertEquals(-1, BaseApp.prefs.getInt("nnbac_keys_mode_pref", 1));
        assertEquals(screen.getString(R.string.str_settings_key_mode_1up), summary.getText().toString());
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(!dialog.isShowing());
    }

    // A PDF opened with the viewer (a VIEW intent) that cannot be found closes the viewer.
    @Test
    public void missingPdfClosesTheViewer() throws Exception {
        init();
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.pdf");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf");
        PdfViewer viewer = Robolectric.buildActivity(PdfViewer.class, view).setup().get();
        waitFor(viewer::isFinishing);
    }

    // The in-app browser loads the link it is given and shows its address.
    @Test
    public void browserLoadsTheLink() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebBrowser.class).putExtra("url", "http://127.0.0.1:8765/page");
        WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, open).setup().get();
        assertEquals("http://127.0.0.1:8765/page", shadowOf(browser.webView).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:8765/page", browser.addressText.getText().toString());
    }
}
