/*
 * Posted by BaseApp.registerReceiverSafe, it unregisters the receiver from the application context
 * after the delay. Any exception, such as IllegalArgumentException for a receiver that is no
 * longer registered, is swallowed.
 */
package app.core2;

import android.content.BroadcastReceiver;

public final class ReceiverUnregister implements Runnable
{
    public final BroadcastReceiver receiver;

    public ReceiverUnregister(BroadcastReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public final void run()
    {
        try
        {
            BaseApp application = (BaseApp)
                    BaseApp.appContext .getApplicationContext();

            application.unregisterReceiver(receiver);
        }
        catch (Exception e) { }
    }
}
