/*
 * Two-step phone sign-in: the phone screen collects a ten-digit number without its leading zero,
 * confirms it in a dialog and sends it to the login endpoint. The OTP screen takes the code the
 * server sent and submits it, with resend locked behind a countdown. Both screens share one
 * activity and swap layouts with setContentView, so view fields are rebound each time a screen is
 * shown. The time of the last accepted number submission is kept in preferences, which lets a
 * restart within the timeout jump back to the OTP screen with the remaining time.
 */
package raldalia.activities;

import app.data.RequestTask;
import app.data.StringUtils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ui.OtpCodeHandler;

import app.core2.AppUtils;
import app.core2.BaseApp;
import app.core.BaseApplication;
import app.core.SyncController;
import app.core.UriPickerActivity;
import app.net.CommonUtils;
import app.net.FileStorage;
import app.net.ResponseHandler;
import app.net.BuilderDialog;
import app.profile.UserSync;

import ir.apgol.charpayeriazi.R;

import app.json.JsonUtils;

import org.json.JSONObject;

public class Registeration extends UriPickerActivity {
    /**
     * Length in seconds of the resend lock, and of the window in which a restart resumes the OTP
     * screen.
     */
    public final int OTP_TIMEOUT_SECONDS = 240;
    public Button checkNumberButton;
    public Button sendOtpButton;
    public Button resendOtpButton;
    public ProgressBar progressBar;
public CheckBox privacyCheckBox;
    public String phoneNumber;
    public int secondsPart;
    public int minutesPart;
    /**
     * Seconds left before resend is allowed; countdownTimer decrements it and resets it to the
     * full timeout when it reaches zero.
     */
    public int remainingSeconds = OTP_TIMEOUT_SECONDS;
    /**
     * Preference key holding the time, in seconds, of the last number submission that got a
     * non-null response without an update flag.
     */
    public final String otpRequestKey = "last_otp_request";

    // 每秒更新重发按钮上的倒计时
    public final Runnable countdownTimer = new Runnable() {
        @Override
        @SuppressLint({"SetTextI18n", "DefaultLocale"})
        public final void run() {
            // Each tick lowers the count first, so the label shows the value after the current
            // second has passed.
            remainingSeconds -= 1;

            // At zero the count is restored for the next round, send is locked, resend is
            // unlocked, and the method returns without reposting, which ends the chain.
            if (remainingSeconds == 0) {
                remainingSeconds = OTP_TIMEOUT_SECONDS;
                sendOtpButton.setEnabled(false);
                resendOtpButton.setEnabled(true);
                resendOtpButton.setText(R.string.str_resend_otp);
                return;
            }

            // Example: 139 seconds left gives minutes 2 and seconds 19. The %02d format pads
            // single-digit seconds, so 65 gives 1 and 05.
            minutesPart = remainingSeconds / 60;
            secondsPart = remainingSeconds % 60;

            final String leftTimeLabel = BaseApp.getResourceString(R.string.str_resend_otp);
            final String minutesLabel = CommonUtils.toPersianDigits(String.valueOf(minutesPart));
            final String secondsLabel = CommonUtils.toPersianDigits(String.format("%02d", secondsPart));

            final String labelText = leftTimeLabel + " (" + minutesLabel + ":" + secondsLabel + ")";

            resendOtpButton.setText(labelText);
            // Reposts itself every second; only the zero case above stops the chain.
            AppUtils.handler.postDelayed(this, 1000L);
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = BaseApp.prefs;
        // With no stored value, the default 0 makes diff as large as the current time in seconds,
        // so the phone screen is chosen.
        final long lastTime = prefs.getLong(otpRequestKey, 0L);
        final long diff = AppUtils.currentTimeSeconds() - lastTime;

        // 上次请求验证码尚未超时，直接进入验证码界面
        if (diff < OTP_TIMEOUT_SECONDS) {
            showOtpScreen();
            // This is set after showOtpScreen has posted the first tick, and it still takes effect
            // because that tick runs a second later. Example: diff 100 leaves 140 seconds, and the
            // first tick shows 2:19.
            remainingSeconds = OTP_TIMEOUT_SECONDS - (int) diff;
        } else {
            showPhoneScreen();
        }
    }

    public final void showPhoneScreen() {
        setContentView(R.layout.fallon_activity_register_check);

        final TextView phoneInput = findViewById(R.id.InpPhone_numb);

        if (phoneNumber != null) phoneInput.setText(phoneNumber);
        phoneInput.requestFocus();

        privacyCheckBox = findViewById(R.id.ChbxPrivacy);
        privacyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button state changes only for a complete ten-digit number; otherwise the
                // click leaves it as it is.
                if (phoneInput.getText().length() != 10) return;

                phoneInput.clearFocus();
                checkNumberButton.setEnabled(privacyCheckBox.isChecked());
            }
        });

        // 点击隐私说明：勾选复选框并打开链接
        View privacyText = findViewById(R.id.TxtPrivacy);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the box here does not run its click listener, so the button state is
                // next updated by typing or by tapping the box.
                privacyCheckBox.setChecked(true);
                CommonUtils.openUrl(v.getContext(), BaseApplication.privacyUrl);
            }
        });

        checkNumberButton = findViewById(R.id.BtnCheckNumber);
        progressBar = findViewById(R.id.ProgWaitingCheck);


        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 去掉开头的0，号码需为10位
String numberText = phoneInput.getText().toString();
                // Setting the text again re-runs this watcher, so several leading zeros are
                // stripped one per pass: "0" followed by ten digits ends as just the ten digits.
                if (numberText.startsWith("0")) phoneInput.setText(numberText.substring(1));
                // The button is enabled only with ten digits and the privacy box checked; every
                // other path falls through to disable it.
                if (phoneInput.getText().length() == 10) {
                    phoneInput.clearFocus();
                    if (privacyCheckBox.isChecked()) {
                        checkNumberButton.setEnabled(true);
                        return;
                    }
                }
                checkNumberButton.setEnabled(false);
            }

            @Override
public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });


        final AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this);
        confirmBuilder.setIcon(R.drawable.icon_check);
        confirmBuilder.setTitle(BaseApp.getResourceString(R.string.str_registeration_check_number));
        confirmBuilder.setCancelable(false);
        confirmBuilder.setPositiveButton(BaseApp.getResourceString(R.string.str_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
dialog.cancel();
                // The button stays locked while the request runs; the null-response path in
                // submitPhoneNumber unlocks it again.
                checkNumberButton.setEnabled(false);
                submitPhoneNumber(phoneNumber);
            }
        }).setNegativeButton(BaseApp.getResourceString(R.string.str_no), new app.net.DismissListener());

        checkNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                phoneNumber = phoneInput.getText().toString();
                // The stored number lacks the leading zero, so the zero is added back only for
                // display in the confirmation.
                final String message = "\"0" + Registeration.this.phoneNumber + "\"  OK? ";

                confirmBuilder.setMessage(message);
                confirmBuilder.create().show();
            }
        });

        checkNumberButton.setEnabled(false);
    }

    public final void submitPhoneNumber(final String phoneNumber) {
        final ResponseHandler responseHandler = new ResponseHandler(this) {
            @Override
            public void onText(String responseText) {
                final JSONObject response = SyncController.parseJsonObject(responseText);
                final String phoneMessage = JsonUtils.getString("message", response);

// A null parse result restores the button and shows a toast with the message, or with
// SyncController's no-connection text when there is no message.
if (response == null) {
                    checkNumberButton.setEnabled(true);
                    BaseApp.showToast(Toast.LENGTH_LONG, Registeration.this, phoneMessage != null ? phoneMessage : SyncController.noConnectionMessage);
                } else {
                    final boolean isRegistered = JsonUtils.getBoolean("exist", response);

                    // 号码已注册时写入标记文件
if (isRegistered) FileStorage.writeInternalText("log2.dat", "1");

                    // An update flag stores a marker under updateXmlName and shows the update
                    // dialog. It returns before the request time is saved, so the OTP screen is
                    // not opened.
                    if (response.has("update")) {
                        FileStorage.writeInternalText(BaseApplication.storage.updateXmlName, "1");
                        BaseApplication.showUpdateDialog(Registeration.this);
                        return;
                    }

                    // Recording the time here is what lets onCreate resume the OTP screen after a
                    // restart within the timeout.
                    BaseApp.saveLong(otpRequestKey, AppUtils.currentTimeSeconds());

                    final BuilderDialog responseDialog = new BuilderDialog(Registeration.this);
responseDialog.setIcon(android.R.drawable.ic_dialog_info);
                    // The title, message and button go on the static BuilderDialog.builder, which
                    // is the object created and shown below.
                    BuilderDialog.builder.setTitle(BaseApp.getResourceString(R.string.str_server_response));
                    BuilderDialog.builder.setMessage(phoneMessage);
                    responseDialog.setCancelable(false);

                    final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            // Only confirming this dialog moves on to the code entry screen.
                            showOtpScreen();
                        }
                    };


                    BuilderDialog.builder.setPositiveButton("OK", okListener);
                    BuilderDialog.builder.create().show();
                }
            }

            @Override
            public void onBytes(final byte[] bytes) {
            }
        };

        // The path is built from fixed segments around the given number, which is sent without its
        // leading zero.
        final String loginUrl = UserSync.loginUrl("phone/phone_code/98/" + StringUtils.append(StringUtils.join("phone_number/", phoneNumber), "/confirm/accept"));
final RequestTask task = SyncController.createJsonTask(responseHandler);
        task.setProgressBar(progressBar);
        task.execute(loginUrl);
    }

    public final void showOtpScreen() {
        setContentView(R.layout.fallon_activity_register_otp);

        final EditText otpCodeText = findViewById(R.id.EdtTxt_OtpAccept);
        otpCodeText.requestFocus();

        sendOtpButton = findViewById(R.id.BtnSendOTP);
        resendOtpButton = findViewById(R.id.BtnResendOTP);
        progressBar = findViewById(R.id.ProgWaitingOtp);

        // Both buttons start locked: send until five characters are typed, and resend until the
        // countdown reaches zero.
        resendOtpButton.setEnabled(false);
        sendOtpButton.setEnabled(false);
        otpCodeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (otpCodeText.getText().length() >= 5) sendOtpButton.setEnabled(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        resendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the phone screen and, if a number is known, submits it again at once
                // to request a new code.
                showPhoneScreen();
                if (phoneNumber != null) submitPhoneNumber(phoneNumber);
            }
        });

        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String otpCode = otpCodeText.getText().toString();

                final RequestTask task = SyncController.createJsonTask(new OtpCodeHandler(Registeration.this, Registeration.this));
                task.setProgressBar(progressBar);
                task.execute(UserSync.loginUrl("accept_code/" + otpCode));
                sendOtpButton.setEnabled(false);
            }
        });

        otpCodeText.requestFocus();


        // Starts the resend countdown; the first tick runs one second after the screen is shown.
        AppUtils.handler.postDelayed(countdownTimer, 1000L);
    }
}
