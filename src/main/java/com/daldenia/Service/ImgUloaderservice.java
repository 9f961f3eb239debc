/*
 * Long-running started service that checks pending local work every 15 seconds and starts the
 * matching upload service when needed. Each tick of the Runnable on the service's Handler checks
 * three services in turn: UpdateDetails, UploadMembers and SelfieUploading. If one is not already
 * running and its AsSqlLite count is not "0", the tick starts it. The tick reschedules itself,
 * onStartCommand restarts the loop, and onDestroy removes any pending tick before sending a
 * broadcast.
 */
package com.daldenia.Service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.daldenia.Database.AsSqlLite;

public class ImgUloaderservice extends Service {
    Handler tick_Handler = new Handler();
    MyThread tick_thread = new MyThread();
    AsSqlLite objSql;
    /**
     * Delay between ticks in milliseconds: 1000 * 15 = 15000, or 15 seconds.
     */
    long treadSleepTime = 1000 * 15;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate()

    {

        super.onCreate();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the queued tick stops the loop, because each run only schedules the next one.
        tick_Handler.removeCallbacks(tick_thread);
        sendBroadcast(new Intent("YouWillNeverKillMe"));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public void onStart(Intent intent, int startId) {
        onStart(intent, startId);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // objSql is created before the first tick is posted, since run() uses it for every count.
        objSql = new AsSqlLite(this);

        // Clearing any queued tick first keeps repeated start commands from running parallel
        // loops. START_STICKY asks the system to recreate the service if it is killed.
        tick_Handler.removeCallbacks(tick_thread);
        tick_Handler.post(tick_thread);
        return START_STICKY;

    }

    private class MyThread implements Runnable {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            try {

                // Each check skips the start while its target service is still listed as running,
                // so no new start request goes to a busy upload.
                if (!isdetailsserviceisrunning()) {
                    String namelen = objSql.CountdetailsTb();
                    if (!namelen.equals("0")) {
                        Intent intdata = new Intent(Intent.ACTION_SYNC, null, getApplicationContext(), UpdateDetails.class);
                        startService(intdata);
                    }
                }
                if (!ismemberserviceisrunning()) {
                    String Countmember = objSql.Countmemberpending();
                    if (!Countmember.equals("0")) {
                        Intent intdata = new Intent(Intent.ACTION_SYNC, null, getApplicationContext(), UploadMembers.class);
                        startService(intdata);
                    }
                }
                if (!isImgserviceisrunning()) {
                    String Countuploadingimgurl = objSql.Countuploadingimgurl();
                    if (!Countuploadingimgurl.equals("0")) {
                        Intent intdata = new Intent(Intent.ACTION_SYNC, null, getApplicationContext(), SelfieUploading.class);
                        startService(intdata);
                    }
                }
            } catch (Exception e) {

            }
            // Scheduled outside the try, so a failing count or start does not end the polling
            // loop.
            tick_Handler.postDelayed(tick_thread, treadSleepTime);
        }
    }


    /**
     * Scans all running services for the class name. The two checks below do the same for
     * UploadMembers and SelfieUploading.
     */
    private boolean isdetailsserviceisrunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (UpdateDetails.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private boolean ismemberserviceisrunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (UploadMembers.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private boolean isImgserviceisrunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SelfieUploading.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


}
