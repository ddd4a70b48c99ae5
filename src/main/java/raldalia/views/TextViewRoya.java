/*
 * A TextView that applies the BRoya font from assets when created, unless it is in the layout
 * editor.
 */
package raldalia.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class TextViewRoya extends TextView
{

	public TextViewRoya(Context context, AttributeSet attrs)
	{
		super(context, attrs);

			if (isInEditMode()) {
				return;
			}

            try{

                // If the font fails to load, the exception is swallowed and the view keeps its
                // default typeface and size.
                this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/BRoya.ttf"));
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize());
			} catch (Exception ex){ }

	}
}
