package app.net;

import raldalia.activities.Registeration;

import android.app.AlertDialog;

/**
 * Holds a shared {@link android.app.AlertDialog.Builder} for the given activity
 */
public final class BuilderDialog extends AlertDialog {
    
    /**
     * Static, so each new BuilderDialog replaces the builder that every instance writes to.
     */
    public static Builder builder;

    public  BuilderDialog(Registeration context) {

        super(context);

        builder = new Builder(context);
    }

    /**
     * Goes to the shared builder, not to this dialog itself.
     */
    @Override public final void setIcon(int iconId) {

        builder.setIcon(iconId);
    }

    /**
     * Sets cancelable on the shared builder.
     */
    @Override public final void setCancelable(boolean cancelable) {

        builder.setCancelable(cancelable);

    }

}
