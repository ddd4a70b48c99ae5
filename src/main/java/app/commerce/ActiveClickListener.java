/*
 * Click handler for the green status dot; it only toasts that the affiliation is active.
 */
package app.commerce;

import android.view.View;

import app.core2.BaseApp;

import ir.apgol.charpayeriazi.R;

public final class ActiveClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        BaseApp.showResourceToast(R.string.str_affiliation_active);
    }
}
