/*
 * Counts seconds while the owner's dialog is showing, re-posting itself each second, and swaps in
 * the secondary dialog once the count equals the owner's progress value; a hidden dialog or a swap
 * resets the count to zero.
 */
package app.net;

import android.os.Handler;

/**
 * Dismisses a dialog after the specified progress time and shows the secondary one
 */
public final class CountdownDismisser implements Runnable {
    
    public final ProgressDialogBuilder owner;
    public final Handler handler;
    
    public CountdownDismisser(ProgressDialogBuilder owner, Handler handler) {
        
        this.owner = owner;
        this.handler = handler;
    }
    
    @Override
    public final void run() {

        if(!owner.dialog.isShowing()) {
            owner.elapsed = 0;
            return;
        }

        owner.elapsed++;

        // Without a secondary dialog the count just keeps ticking while the dialog shows.
        if((owner.secondaryDialog == null) || owner.elapsed != owner.progress)
            handler.postDelayed(this, 1000);

        else {

            owner.dialog.dismiss();
            owner.secondaryDialog.show();
            owner.elapsed = 0;
        }
    }
    
}
