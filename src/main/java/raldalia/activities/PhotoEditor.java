package raldalia.activities;

import ui.ImageCompressor;

public class PhotoEditor extends ImageCompressor {

    /**
     * Does nothing here. All behaviour comes from ImageCompressor.
     */
    @Override
    public final void onInit() {
    }
}
