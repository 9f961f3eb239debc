/*
 * Downloads the profile image whose URL and name are stored in the local database and saves it as
 * a .jpg in the profile-pictures folder on external storage. It reads the first cursor row from
 * AsSqlLite and streams the image in 1024-byte chunks. It broadcasts the Showuserupdates action
 * with resulttype profileimg when the computed progress reaches 100. Checkuserstatus starts this
 * service when that file is missing. The cursor is closed and the service stopped in every
 * outcome.
 */
package com.daldenia.Service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.daldenia.Database.AsSqlLite;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Downloadprofileimg extends IntentService {
    ConnectivityManager cm;
    NetworkInfo activeNetwork;

    public Downloadprofileimg() {
        super(Downloadprofileimg.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        AsSqlLite objSql = new AsSqlLite(getApplicationContext());
        Cursor cr = null;
        try {
            cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (isConnected) {

                cr = objSql.Getimgurl();
                // Only the first row is used: column 0 is the URL and column 1 the file name. Both
                // must be non-empty, or nothing is fetched.
                if (cr.moveToNext()) {
                    String imgUrl = cr.getString(0);
                    String ImgName = cr.getString(1);
                    if (imgUrl.length() > 0 && ImgName.length() > 0) {
                        URL url = new URL(imgUrl);
                        long total = 0;
                        URLConnection conection = url.openConnection();
                        conection.connect();
                        // getting file length
                        int lenghtOfFile = conection.getContentLength();

                        // input stream to read file - with 8k buffer
                        InputStream input = new BufferedInputStream(conection.getInputStream(), 8192);
                        File sampleDir = new File(Environment.getExternalStorageDirectory(), "/DiamondClub/Profile Pictures");
                        if (!sampleDir.exists()) {
                            sampleDir.mkdirs();

                        }
                        // Output stream to write file
                        File file = new File(Environment.getExternalStorageDirectory(), "/DiamondClub/Profile Pictures/" + ImgName + ".jpg");
                        // The name comes from the database and could contain path parts such as
                        // "..", so the target must resolve inside the folder. Otherwise the input
                        // is closed and nothing is written.
                        if (!isInsideFolder(sampleDir, file)) {
                            input.close();
                            return;
                        }

                        FileOutputStream output = new FileOutputStream(file.toString());
                        try {
                            byte data[] = new byte[1024];
                            int count;
                            while ((count = input.read(data)) != -1) {
                                total += count;
                                output.write(data, 0, count);
                                // Progress is the percent of the reported length. For a 2048-byte
                                // image it is 50 after the first 1024 bytes and 100 after the
                                // second, which sends the broadcast. An unknown length of -1 keeps
                                // progress at 0, so no broadcast is sent.
                                int progress = lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 0;
                                if (progress == 100) {
                                    Intent intnt = new Intent();
                                    intnt.putExtra("Resultsts", "0");
                                    intnt.putExtra("resulttype", "profileimg");
                                    intnt.setAction("Showuserupdates");
                                    sendBroadcast(intnt);
                                }
                            }
                            output.flush();
                        } catch (Exception e) {
                            // drop the partial file, so the status check downloads it again
                            file.delete();
                        } finally {
                            output.close();
                            input.close();
                        }

                    }
                }
            }

        } catch (Exception e)

        {

        } finally {
            // The cursor is closed here rather than in the try, so it is released even when the
            // download throws.
            if (cr != null) cr.close();
            stopSelf();
        }
    }

    /**
     * Compares canonical paths with a trailing separator, so a sibling folder whose name merely
     * starts with the same text is not taken as inside.
     */
    private static boolean isInsideFolder(File folder, File file) throws java.io.IOException {
        String folderPath = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(folderPath);
    }
}
