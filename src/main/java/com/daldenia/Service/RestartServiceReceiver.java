/*
 * Starts ImgUloaderservice when the device finishes booting, unless it is already running. Any
 * other broadcast action is ignored.
 */
package com.daldenia.Service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestartServiceReceiver extends BroadcastReceiver {

    Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in a field because serviceisrunning reads it, and it is replaced on every delivery.
        this.context = context;
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            if(!serviceisrunning()) {
                context.startService(new Intent(context.getApplicationContext(), ImgUloaderservice.class));
            }
        }
    }

    /**
     * Scans every running service for ImgUloaderservice's class name and returns true on the first
     * match.
     */
    private boolean serviceisrunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ImgUloaderservice.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
