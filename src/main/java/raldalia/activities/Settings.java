package raldalia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ir.apgol.charpayeriazi.R;

/**
 * Settings screen: an app settings section (the number-pad key mode) and an information section.
 * Subclasses may hide the sections through the view fields.
 */
public class Settings extends FragmentActivity {
    public Object appSettingsOverlay;
    public View appSettingsSplitter, appSettingsSign, fallonInformationSplitter, fallonInformationSign, informationListHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fallon_activity_settings);
        appSettingsSplitter = findViewById(R.id.ViewAppSettingsSplitter);
        appSettingsSign = findViewById(R.id.TxtAppSettingsSign);
        fallonInformationSplitter = findViewById(R.id.ViewFallonInformationSplitter);
        fallonInformationSign = findViewById(R.id.TxtFallonInformationSign);
        informationListHolder = findViewById(R.id.LinInformationListHolder);
        final TextView summary = findViewById(R.id.TxtKeyModeSummary);
        summary.setText(calrizo.activities.Settings.getKeyModeLabel());
        findViewById(R.id.LinKeyModeRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calrizo.activities.Settings.showKeyModeDialog(Settings.this, summary, null);
            }
        });
    }
}
