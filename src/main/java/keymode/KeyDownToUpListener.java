package keymode;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core2.BaseApp;

import ir.apgol.charpayeriazi.R;

/**
 * Chooses the down-to-up number pad (preference nnbac_keys_mode_pref = 1) and marks its picture.
 */
public final class KeyDownToUpListener implements View.OnClickListener {
    public final TextView summary;
    public final ImageView other, self;

    public KeyDownToUpListener(TextView summary, ImageView other, ImageView self) {
        this.summary = summary;
        this.other = other;
        this.self = self;
    }

    @Override
    public void onClick(View v) {
        BaseApp.saveInt("nnbac_keys_mode_pref", 1);
        self.setBackgroundResource(R.drawable.shape_square_border_green_background_transparent);
        other.setBackgroundResource(android.R.color.transparent);
        if (summary != null) summary.setText(calrizo.activities.Settings.getKeyModeLabel());
    }
}
