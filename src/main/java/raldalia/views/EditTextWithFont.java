/*
 * An EditText whose constructor only calls the parent and returns early in the layout editor.
 */
package raldalia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextWithFont extends EditText
{
	public EditTextWithFont(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		    if (isInEditMode())
			return;
	}
}
