/*
 * Click handler for the red status dot; it only toasts that the affiliation is not active.
 */
package app.commerce;

import android.view.View;

import app.core2.BaseApp;

import ir.apgol.charpayeriazi.R;

public final class InactiveClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        BaseApp.showResourceToast(R.string.str_affiliation_not_active);
    }
}
