package raldalia.activities;

import android.net.Uri;

import app.core2.AppUtils;
import app.core2.BaseApp;
import app.platform.UriResolver;

import java.io.IOException;

/**
 * Runs on the viewer's loader thread: finds the PDF of the launching intent (extra "path", else
 * the intent's data) and posts a PageRenderer for it to the UI thread. A file that cannot be
 * found or opened closes the viewer.
 */
public final class PageLoader implements Runnable {
    public final PdfViewer viewer;

    public PageLoader(PdfViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        String path = viewer.getIntent().getStringExtra("path");
        Uri data = viewer.getIntent().getData();
        if (path == null && data != null) path = UriResolver.getPath(viewer, data);
        try {
            if (path == null) throw new IOException("No PDF file");
            AppUtils.handler.post(new PdfViewer.PageRenderer(viewer, path));
        } catch (final IOException e) {
            viewer.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseApp.toast("Pdf: " + e.getMessage());
                    viewer.finish();
                }
            });
        }
    }
}
