package widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The single child of the PDF viewer's scroll view, holding the column of pages.
 */
public class PageFrameLayout extends FrameLayout {
    public PageFrameLayout(Context context) {
        super(context);
    }
}
