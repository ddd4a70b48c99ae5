/*
 * Starts SyncService and then broadcasts the network-connected action, both through the
 * BaseApplication instance.
 */
package app.core;

import android.content.Intent;
import raldalia.SyncService;

public final class SyncStarter implements Runnable
{
    @Override
    public final void run()
    {
        BaseApplication.getInstance().startService(
                new Intent(BaseApplication.getInstance(), SyncService.class));
        BaseApplication.getInstance().sendBroadcast(
                new Intent("ir.farsatech.adk.networkconnected.action"));
    }
}
