package app.game.tank;

import android.view.View;

/**
 * Routes a click by kind to one handler. The target must be the type its kind casts to.
 */
public final class ClickDispatcher implements View.OnClickListener {
	public final int kind;
	public final Object target;

	public ClickDispatcher(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		switch (kind) {
			case 0:
				((NumberPadFragment) target).onNumberClick(v);
				break;
		}
	}
}
