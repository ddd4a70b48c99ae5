/*
 * Splash activity that fades in and lifts the logo, then shows either the normal content or a
 * token-login screen. It also drives the token login. doRequestLoginToken asks for a token and
 * passes the reply to TokenCallback. onActivityResult reads a token result under request code
 * 55446 and passes it to UserSync.loginWithToken with LoginCallback. On success, LoginCallback's
 * runnable recreates this activity.
 */
package lorretra.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import app.core.BaseApplication;
import app.core.SyncController;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.RequestTask;
import app.json.JsonUtils;
import app.net.ProgressDialogBuilder;
import app.profile.UserSync;
import app.ui.BaseActivity;
import ir.apgol.charpayeriazi.R;
import org.json.JSONObject;

public class Launcher extends BaseActivity {

    /**
     * Milliseconds of animation counted by getAnimationTask. Nothing in this class resets it.
     */
    public int elapsed = 0;

    @Override
    public final void onLaunchReady()
    {
    }

    @Override
    public final void showContent()
    {
        boolean tokenLogin = false;

        Intent intent = getIntent();
        if (intent == null)
        {
            intent = new Intent();
        }

        // Any value under this extra selects the token-login layout, since only its presence is
        // checked.
        if (intent.hasExtra("Request_New_Login_Token"))
        {
            tokenLogin = true;
        }

        if (tokenLogin)
        {
            BaseApplication.getInstance().initializeOnce();

            setContentView(
                    R.layout.telvorix_activity_launcher_token_login_request);
        }else{
            super.showContent();
        }
    }

    @Override
    public final Runnable getAnimationTask()
    {
        // Each tick adds 5 to elapsed, raises alpha by 0.0062 up to 1.0, moves the logo 1 px up
        // and reposts itself after 5 ms. Tick 90 (elapsed 450) shows the content and tick 100
        // (elapsed 500) stops, so the logo rises 100 px and gains 0.62 alpha.
        return new Runnable() {
            @Override
            public final void run()
            {
                ImageView logo = (ImageView) findViewById(R.id.ImgAppLogo);

                elapsed += 5;

                float next = logo.getAlpha() + 0.0062f;
                logo.setAlpha(next > 1.0f ? 1.0f : next);

                logo.setY(logo.getY() - 1.0f);

                // The equality tests work because elapsed grows in steps of 5 from 0.
                if (elapsed == 450) {showContent();}
                if (elapsed == 500) {return;}

                AppUtils.handler.postDelayed(this, 5);
            }
        };
    }

    /* CustomLogin Buttons Methods */

    public void doRequestLoginToken(View source)
    {
        // The dialog is given to the task rather than shown here, and the user can't cancel it.
        ProgressDialogBuilder dialog =
                new ProgressDialogBuilder(this, 0);

        dialog.setMessageText(" Requesting New Token ");
        dialog.setCancelable(false);

        TokenCallback callback = new TokenCallback(this);

        RequestTask task = SyncController.createJsonTask(callback);
        task.dialog = dialog;
        task.execute(UserSync.loginUrl("token"));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only this request code is handled, and super is not called for others.
        if (requestCode == 55446)
        {
            Bundle extras = ((data != null) ? data.getExtras() : null);
            String errorMessage = "Error : Try Again Or Try Other Login Methods";
            // Cancelled results or missing data fall through to the "Error : Empty Data" toast
            // below.
            if (resultCode != RESULT_CANCELED && data != null && extras != null)
            {
                String content = extras.getString(null);
                JSONObject json = JsonUtils.parse(content);

                // A parsed object without "Token", or text that doesn't parse, shows the generic
                // error.
                if (json != null && json.has("Token"))
                {
                    content = JsonUtils.getString("Token", json);
                    // A null token or a "failed" key removes a matching list row, if one is found,
                    // and returns without a toast.
                    if (content == null || json.has("failed"))
                    {
                        ListView list = (ListView) findViewById(R.id.LstAppsList);

                        View row = (list == null) ? null : list.findViewWithTag(null);
                        // An adapter-backed list drops a row through its adapter only
                        if (row != null && list.getAdapter() instanceof ArrayAdapter)
                            ((ArrayAdapter) list.getAdapter()).remove(list.getItemAtPosition(list.getPositionForView(row)));

                        return;
                    }

                    ProgressDialogBuilder dialog =
                            new ProgressDialogBuilder(this, 0);

                    dialog.setMessageText(" Requesting New Login ");
                    dialog.setCancelable(false);

                    LoginCallback callback = new LoginCallback(this);

                    // The token string goes to loginWithToken, and LoginCallback receives the
                    // reply.
                    UserSync.loginWithToken(callback, dialog, content);
                    return;
                }else{
                    BaseApp.toast(errorMessage);
                    return;
                }
            }else{
                errorMessage = "Error : Empty Data";
            }

            BaseApp.toast(errorMessage);
        }
    }
}
