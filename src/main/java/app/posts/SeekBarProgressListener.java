/*
 * Seeks the shared media player when the user drags a seek bar, but only for the bar registered as
 * current in BaseListFragment; changes made in code and drags on other rows' bars are ignored.
 */
package app.posts;

import android.widget.SeekBar;

import app.core.BaseListFragment;
import app.core2.AppUtils;

public final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (fromUser && AppUtils.mediaPlayer != null) {

            if (BaseListFragment.currentSeekBar != null)
                if (BaseListFragment.currentSeekBar.equals(seekBar)) {

                    AppUtils.mediaPlayer.seekTo(progress);
                }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
