package raldalia.activities;

import ui.PhotoEditorBase;

public class PhotoEditor extends PhotoEditorBase {

    /**
     * Does nothing here. All behaviour comes from PhotoEditorBase.
     */
    @Override
    public final void onInit() {
    }
}
