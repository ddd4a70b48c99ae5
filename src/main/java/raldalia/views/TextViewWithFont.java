/*
 * An AppCompatTextView whose constructor only calls the parent and returns early in the layout
 * editor.
 */
package raldalia.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewWithFont extends AppCompatTextView
{

	public TextViewWithFont(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		    if (isInEditMode())
			    return;
	}
}
