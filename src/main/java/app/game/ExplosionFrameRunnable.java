/*
 * Runnable that swaps the ImgTarget image of every child row in the holder's targetList to the
 * first tank explosion frame, so all shown targets change together.
 */
package app.game;

import android.widget.ImageView;

import ir.apgol.charpayeriazi.R;

public final class ExplosionFrameRunnable implements Runnable
{
	public final TankGameFragment.TargetHolder holder;

	public ExplosionFrameRunnable(final TankGameFragment.TargetHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public final void run()
	{
		for (int q = 0; q <= holder.targetList.getChildCount() - 1; q++)
		{
			ImageView animEnd = (ImageView) holder.targetList.getChildAt(q).findViewById(R.id.ImgTarget);
			animEnd.setImageResource(R.drawable.img_telvorix_2d_tank_side1_blow1);
		}
	}
}
