/*
 * Click listener whose onClick has an empty body, so every click is ignored.
 */
package app.lms;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {

    public NoOpClickListener() {
    }

    @Override
    public void onClick(View v) {


    }

}
