package app.game.tank;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.adivery.sdk.AdiveryNativeAdViewBase;
import com.adivery.sdk.n1_2;
import com.adivery.sdk.networks.adivery.AdiveryNativeAd;
import com.adivery.sdk.q1_2;

import y2.m_2;
import y2.u_2;

/**
 * Routes a click by kind to one handler. The target must be the type its kind casts to, and any
 * kind without a case, 4 included, is cast to u_2.
 */
public final class ClickDispatcher implements View.OnClickListener {
	public final int kind;
	public final Object target;

	public ClickDispatcher(int k, Object t) {
		kind = k;
		target = t;
	}

	@Override
	public void onClick(View v) {
		switch (kind) {
			case 0:
				((NumberPadFragment) target).onNumberClick(v);
				break;
			case 1:
				AdiveryNativeAdViewBase.a((AdiveryNativeAd) target, v);
				break;
			case 2:
				n1_2.a((n1_2) target, v);
				break;
			case 3:
				q1_2.c((q1_2) target, v);
				break;
			case 5: {
				y2.f_2 f = (y2.f_2) target;
				EditText editText = f.i;
				if (editText != null) {
					Editable e = editText.getText();
					if (e != null)
						e.clear();
					f.q();
				}
				break;
			}
			case 6:
				((m_2) target).u();
				break;
			default:
				u_2 u = (u_2) target;
				TextView field = u.f;
				if (field != null) {
					// The caret is read before the transformation is swapped and set back after,
					// so toggling keeps the cursor where it was.
					int caret = field.getSelectionEnd();
					boolean pwd = u.f != null && u.f.getTransformationMethod()
							instanceof PasswordTransformationMethod;
					u.f.setTransformationMethod(pwd ? null
							: PasswordTransformationMethod.getInstance());
					if (caret >= 0)
						u.f.setSelection(caret);
					u.q();
				}
				break;
		}
	}
}
