/*
 * Handles incoming Firebase data messages. It reads Title, Notificationtxt, cDt, ImgName and
 * ImgUrl from the payload, saves the first four through AsSqlLite, and then posts a notification.
 * With an image URL, DownloadImagesTask fetches the bitmap off the main thread, and its
 * onPostExecute posts a big-picture notification and saves the picture under
 * DiamondClub/Notification. Without one, a big-text notification is posted at once. The message
 * values live in fields that handleMessage and getOutputMediaFile read later, and both paths post
 * with id 11, so each new notification replaces the one before.
 */
package com.daldenia.FCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.daldenia.Activity.MainActivity;
import com.daldenia.Activity.NotificationDetails;
import com.daldenia.Database.AsSqlLite;
import com.daldenia.R;
import com.daldenia.Utility.CommonMethods;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Each field starts as an empty string, and each new message overwrites it.
     */
    String Notificationtxt = "";
    String Title = "";
    String cDt = "";
    String ImgName = "";



    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        if (remoteMessage != null) {
            try {
                Log.d("CheckNotification", "CheckNotification");
                Map<String, String> data = remoteMessage.getData();
                // A key absent from the payload becomes an empty string.
                Title = data.containsKey("Title") ? data.get("Title") : "";
                Notificationtxt = data.containsKey("Notificationtxt") ? data.get("Notificationtxt") : "";
                cDt = data.containsKey("cDt") ? data.get("cDt") : "";
                ImgName = data.containsKey("ImgName") ? data.get("ImgName") : "";
                String ImgUrl = data.containsKey("ImgUrl") ? data.get("ImgUrl") : "";
                // The notification is stored before anything is shown, so a later failure in
                // downloading or posting does not undo it. The empty catch drops such failures.
                new AsSqlLite(getApplicationContext()).InsertNotificationTB(Notificationtxt, cDt, Title, ImgName);
                // A non-empty ImgUrl takes the picture path. The notification then appears only
                // when the download ends, even if the download failed.
                if (ImgUrl.length() > 0) {
                    new DownloadImagesTask().execute(ImgUrl);
                } else {
                    ShownotificationReminder(Notificationtxt, Title, cDt, "");
                }
            } catch (Exception ex) {
            }
        }
    }

    public class DownloadImagesTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... urls) {

            // Only the first URL is used. The bitmap, which may be null, reaches onPostExecute on
            // the main thread.
            return download_Image(urls[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // The notification is posted before the image is saved. result is null when the
            // download or decode failed, and then nothing is saved.
            handleMessage(result);
            storeImage(result);
        }

        private Bitmap download_Image(String url) {

            // bm stays null when connecting or reading throws an IOException, or when decodeStream
            // cannot decode the bytes.
            Bitmap bm = null;
            try {
                URL aURL = new URL(url);
                URLConnection conn = aURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                bm = BitmapFactory.decodeStream(bis);
                bis.close();
                is.close();
            } catch (IOException e) {

            }
            return bm;
        }
    }

    private void handleMessage(Bitmap bitmap_image) {

        CommonMethods objcmn = new CommonMethods();
        NotificationCompat.Builder nb = new NotificationCompat.Builder(this);
        nb.setSmallIcon(R.mipmap.ic_launcher);
        nb.setContentTitle(Title);
        nb.setContentText(Notificationtxt);
        nb.setTicker("Diamond Club");

        android.support.v4.app.NotificationCompat.BigPictureStyle s =
                new android.support.v4.app.NotificationCompat.BigPictureStyle().bigPicture(bitmap_image);
        s.setSummaryText(Notificationtxt);
        nb.setStyle(s);
        nb.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        Intent resultIntent = new Intent(getApplicationContext(), NotificationDetails.class);
        resultIntent.putExtra("Heading", Title);
        resultIntent.putExtra("notification", Notificationtxt);
        // cDt is converted from the "yyyy-MM-dd HH:mm:ss" pattern to "dd-MMM-yyyy hh:mm a" for the
        // details screen. The ImgUrl extra carries the image name, not the URL.
        resultIntent.putExtra("cDt", objcmn.convertDatetimeFor(cDt, "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy hh:mm a"));
        resultIntent.putExtra("ImgUrl", ImgName);

        PendingIntent resultPendingIntent = null;
        // The manifest parent stack of MainActivity is placed under NotificationDetails, so Back
        // from the details screen leads there. Request code 0 with FLAG_UPDATE_CURRENT reuses one
        // PendingIntent and replaces its extras with the newest message's. Below Jelly Bean,
        // resultPendingIntent stays null and no content intent is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            TaskStackBuilder TSB = TaskStackBuilder.create(this);

            TSB.addParentStack(MainActivity.class);

            // Adds the Intent to the top of the stack
            TSB.addNextIntent(resultIntent);
            // Gets a PendingIntent containing the entire back stack
            resultPendingIntent =
                    TSB.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        nb.setContentIntent(resultPendingIntent);

        nb.setAutoCancel(true);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(11, nb.build());
    }

    private void storeImage(Bitmap image) {
        File pictureFile = getOutputMediaFile();
        // Nothing is written when the folder cannot be created or no bitmap was downloaded. An
        // existing file with the same name is overwritten, and write errors are dropped.
        if (pictureFile != null && image != null) {
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.close();

            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
        }
    }

    private File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/DiamondClub/Notification/");
        // The folder and any missing parents are created on first use. A null result tells
        // storeImage to skip saving.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        File mediaFile;

        // The file name is ImgName plus ".jpg", the same name handleMessage passes to
        // NotificationDetails.
        String mImageName = ImgName + ".jpg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;
    }

    /**
     * Posts a text-only notification through the platform Notification.Builder. It uses an
     * expanded big-text style, auto-cancel, and default sound and vibration. The ImgUrl extra is
     * always empty on this path, and request code 0 with FLAG_UPDATE_CURRENT makes each message
     * replace the extras of the same PendingIntent. Any exception is swallowed, and then nothing
     * is posted.
     */
    private void ShownotificationReminder(String msg, String Title, String cDt, String ImgUrl) {
        try {
            CommonMethods objcmn = new CommonMethods();
            int icon = R.mipmap.ic_launcher;

            Intent notificationIntent = new Intent(getApplicationContext(), NotificationDetails.class);
            notificationIntent.putExtra("Heading", Title);
            notificationIntent.putExtra("notification", msg);
            notificationIntent.putExtra("cDt", objcmn.convertDatetimeFor(cDt, "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy hh:mm a"));
            notificationIntent.putExtra("ImgUrl", "");
            PendingIntent contentIntent = PendingIntent.getActivity(
                    getApplicationContext(), 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notify = new Notification.Builder(
                    this).setContentTitle(Title).setContentText(msg)
                    .setSmallIcon(icon).setContentIntent(contentIntent).setStyle(new Notification.BigTextStyle().bigText(msg)).build();

            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notify.flags |= Notification.FLAG_AUTO_CANCEL;
            notify.defaults |= Notification.DEFAULT_SOUND;
            notify.defaults |= Notification.DEFAULT_VIBRATE;

            notificationManager.notify(11, notify);

        } catch (Exception e) {

        }
    }
}
