/*
 * Shows a PDF as a vertical list of rendered page images inside a scroll view, building the view
 * tree in onCreate and handing loading to a PageLoader run on a new thread. PageRenderer draws one
 * page per run call, appends an image and a centered page number to the static contentLayout, then
 * posts itself again through AppUtils.handler until the page count is reached. The static fields
 * link the activity and the renderer, so onCreate must set contentLayout before any page is drawn.
 * saveImage writes a displayed page bitmap to a PNG file and then either opens it or starts
 * PhotoEditor.
 */
package raldalia.activities;

import app.data.AppStorage;
import app.core.UriPickerActivity;
import app.core2.AppUtils;
import app.net.BaseTask;
import widget.PageFrameLayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ir.apgol.charpayeriazi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PdfViewer extends UriPickerActivity implements View.OnTouchListener {
    /**
     * Static so that the static nested PageRenderer can append pages without a reference to this
     * activity instance.
     */
    public static LinearLayout contentLayout;
    public static PageFrameLayout pagesWrapper;
    public static ScrollView scrollView;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fallon_layout_scrollview);

        scrollView = findViewById(R.id.ScrlMainScroll);
        scrollView.setBackgroundColor(Color.WHITE);
        // 创建内部容器

        contentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.fallon_layout_linear, null);

        pagesWrapper = new PageFrameLayout(PdfViewer.this);
        pagesWrapper.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        pagesWrapper.addView(contentLayout);

        // The nesting is scroll view, then PageFrameLayout, then the inflated linear layout,
        // because a ScrollView accepts only one direct child.
        scrollView.addView(pagesWrapper);

        try {
            // 驱动线程
            final PageLoader task = new PageLoader(PdfViewer.this);
            final Thread loaderThread = new Thread(task);
            loaderThread.start();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

/**
 * 逐页渲染PDF文件
 */
public static final class PageRenderer extends BaseTask {
    //当前页索引
    public int currentPage = 0;
    //PDF 文件
    public static File pdfFile;
    public static Activity activity;
    public final int pageCount;

    /**
     * 打开PDF并读取页数
     *
     * @param filePath PDF文件
     * @throws IOException 创建 PdfRenderer 时抛出
     */
    public PageRenderer(PdfViewer context, String filePath) throws IOException {
        // The constructor opens the file only to read the page count and then closes the renderer
        // again; run reopens the file for each page.
        activity = context;
        pdfFile = new File(filePath);
        final PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY));
        pageCount = renderer.getPageCount();
        renderer.close();
        currentPage = 0;
    }

    /**
     * 将图片保存为PNG文件，flag为真时打开该文件，否则启动PhotoEditor
     */
    public static void saveImage(Activity activity, ImageView enhancedImage, boolean flag) throws IOException {
        final String filePath = AppStorage.getIconPath();
        Bitmap bitmap = ((BitmapDrawable) enhancedImage.getDrawable()).getBitmap();

        FileOutputStream outputStream = new FileOutputStream(filePath);
        // The quality value 100 has no effect for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        outputStream.close();

        if (flag) {
            AppUtils.openFile(PageRenderer.activity, filePath, null);
        } else {
            final Intent intent = new Intent(activity, PhotoEditor.class);
            activity.startActivity(intent);
        }
    }
@Override
    public final void run() {
        try {
            final PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY));
            Bitmap bufferBitmap = null;
            if (currentPage <= renderer.getPageCount()) {
                final PdfRenderer.Page page = renderer.openPage(currentPage);

                // 图像处理
                bufferBitmap = Bitmap.createBitmap(page.getWidth() + 50, page.getHeight() + 50, Bitmap.Config.ARGB_8888);

                bufferBitmap.eraseColor(Color.WHITE);

                // 图像填充
                page.render(bufferBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                page.close();
                renderer.close();
            }

            final ImageView renderedPage = new ImageView(activity);
            int padding = 5;
            renderedPage.setPadding(padding, padding, padding, padding);
            renderedPage.setImageBitmap(bufferBitmap);
            renderedPage.setOnClickListener(new ShareImageClickListener(activity));
// Converts the zero-based index to the label shown to the user: page index 0 is labelled 1.
int pageLabel = currentPage + 1;
            final TextView pageNumber = new TextView(activity);
            pageNumber.setText(String.valueOf(pageLabel));
            pageNumber.setTextColor(Color.BLACK);
            pageNumber.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            contentLayout.addView(renderedPage);
            contentLayout.addView(pageNumber);
            // Example with pageCount 3: after index 2 is drawn, currentPage becomes 3, the check
            // below fails and no further run is posted, so the last page ends the chain.
            currentPage++;
            // 稍后在主线程渲染下一页
            if (currentPage < pageCount){
                // Each page is drawn in a separate posted run, 50 ms apart.
                AppUtils.handler.postDelayed(this, 50L);
            }
        } catch (IOException iOException){
            throw new RuntimeException(iOException);
        }
    }
}

    /**
     * Returning true reports every touch passed to this listener as consumed.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
