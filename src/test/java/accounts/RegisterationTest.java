package accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.waitFor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.core.BaseApplication;
import app.core2.BaseApp;
import app.json.JsonUtils;
import app.net.FileStorage;

import calrizo.activities.Launcher;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import raldalia.activities.Registeration;
import standin.AccountsRoutes;

public class RegisterationTest extends AccountsTestBase {

    /** From the launcher's login screen to the phone screen; types the number and confirms it. */
    private Registeration enterPhone(String phone) {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        click(launcher, R.id.BtnLogin);
        Intent next = nextStarted(launcher);
        assertEquals(Registeration.class.getName(), next.getComponent().getClassName());
        Registeration screen = Robolectric.buildActivity(Registeration.class, next).setup().get();
        type(screen, R.id.InpPhone_numb, "0" + phone);
        assertEquals(phone, screen.<android.widget.TextView>findViewById(R.id.InpPhone_numb).getText().toString());
        click(screen, R.id.ChbxPrivacy);
        click(screen, R.id.BtnCheckNumber);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        return screen;
    }

    // A number and the printed one-time code log the user in: log.dat, the account and the profile
    // are stored (encrypted) and the app restarts through the launcher. A wrong code does not.
    @Test
    public void phoneAndRightCodeLogIn() throws Exception {
        String phone = newPhone();
        Registeration screen = enterPhone(phone);
        String replyTitle = screen.getString(R.string.str_server_response);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && replyTitle.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(screen.findViewById(R.id.EdtTxt_OtpAccept));
        assertTrue(BaseApp.prefs.getLong("last_otp_request", 0) > 0);

        String code = AccountsRoutes.codeFor(phone);
        type(screen, R.id.EdtTxt_OtpAccept, "1234");
        assertFalse(screen.sendOtpButton.isEnabled());
        type(screen, R.id.EdtTxt_OtpAccept, code.charAt(0) == '9' ? "1" + code.substring(1) : "9" + code.substring(1));
        click(screen, R.id.BtnSendOTP);
        waitFor(() -> screen.sendOtpButton.isEnabled());
        assertEquals("The code is not right.", ShadowToast.getTextOfLatestToast());
        assertNull(FileStorage.readInternalText("log.dat"));

        type(screen, R.id.EdtTxt_OtpAccept, code);
        click(screen, R.id.BtnSendOTP);
        waitFor(screen::isFinishing);
        assertEquals("1", FileStorage.readInternalText("log.dat"));
        assertEquals(Launcher.class.getName(), nextStarted(screen).getComponent().getClassName());
        String user = BaseApplication.remoteSync.getCode();
        JSONObject account = JsonUtils.parse(BaseApplication.storage.readDecrypted("users/xmu.xml"));
        assertEquals(user, JsonUtils.getString("code", account));
        assertEquals(phone, JsonUtils.getString("phone", account));
        assertFalse(new String(FileStorage.readInternalBytes("users/xmu.xml")).contains(phone));
        // a new user's profile is made with the default name and kept
        waitFor(() -> BaseApplication.storage.readUserJson(user) != null);
        assertEquals(BaseApp.getResourceString(R.string.str_new_users), BaseApplication.remoteSync.userName);
    }

    // The server's "update" reply marks the forced update and shows its dialog; no code is asked for.
    @Test
    public void updateReplyKeepsTheGate() {
        AccountsRoutes.updateRequired = true;
        Registeration screen = enterPhone(newPhone());
        waitFor(() -> FileStorage.readInternalText(BaseApplication.storage.updateXmlName) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(BaseApp.getResourceString(R.string.str_new_version), shadowOf(dialog).getTitle().toString());
        assertNotNull(screen.findViewById(R.id.InpPhone_numb));
        assertEquals(0, BaseApp.prefs.getLong("last_otp_request", 0));
    }
}
