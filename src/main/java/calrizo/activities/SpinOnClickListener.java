package calrizo.activities;

import android.view.View;

public final class SpinOnClickListener implements View.OnClickListener
{
    public SpinOnClickListener()
    {
    }

    @Override
    public void onClick(View v) {
        v
                .animate()
                .rotation(v.getRotation() + 90f)
                .setDuration(500)
                .setListener(new SpinEndListener(v)).start();
    }
}
