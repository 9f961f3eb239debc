/*
 * Uploads each pending selfie image to the backend in numbered chunks, then marks it uploaded
 * locally and broadcasts progress after every accepted chunk. The cursor from Getuploadingimgurl
 * drives the outer loop, and each row's image file is read from external storage and encoded to a
 * string. That string is split into about one part per kilobyte of the file, and the parts are
 * POSTed in order. A rejected or failed part stops that file's upload and moves on to the next
 * row, so the file is marked uploaded only when its last part is accepted.
 */
package com.daldenia.Service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.daldenia.Database.AsSqlLite;
import com.daldenia.Utility.conbase;

import java.io.File;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class SelfieUploading extends IntentService {
    int fcount=0;
    public SelfieUploading(){
        super(SelfieUploading.class.getName());
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        AsSqlLite objSql=new AsSqlLite(getApplicationContext());
       String UserId= objSql.getuserId();
        String Tokenkey= objSql.getdeviceId();

        Cursor  cr=null;
        try {
            try {
                // Columns used from each row are 0 for the image id, 1 for the image type, 2 for
                // the area and 3 for the description.
                cr = objSql.Getuploadingimgurl();//Get uploadin file list
                if (cr != null && cr.moveToFirst()) {
                    do {
                        String  imgId= cr.getString(0);

                        // Ids of six characters or fewer are skipped without any request.
                        if(imgId.length()>6) {
                            File selfieFile = new
                                    File(Environment.getExternalStorageDirectory(),
                                    "/DiamondClub/Selfie/"+imgId+".jpg");

                            try {
                                if (selfieFile.exists()) {
                                    boolean isConnected = false;
                                    // Connectivity is checked once per file, so an offline device
                                    // skips each file in turn while the loop still walks every
                                    // row.
                                    ConnectivityManager connectivityManager = (ConnectivityManager) this.getApplicationContext().getSystemService(this.getApplicationContext().CONNECTIVITY_SERVICE);
                                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                    if (activeNetworkInfo != null
                                            && activeNetworkInfo.isConnectedOrConnecting()) {
                                        isConnected = true;
                                    } else
                                        isConnected = false;
                                    //If Phone Network is on
                                    if (isConnected) {
                                        // The call count is updated before any part is sent, so
                                        // every attempt is counted, including ones that fail
                                        // midway.
                                        objSql.updateimgcallcount(imgId);// Update the upload count of file
                                        //Read image file as encoded string
                                        String Ur = "https://backend.example/APIUpImg/addSelfiePic";
                                        String encodedImage = conbase.encodeFromFile(selfieFile.toString());

                                        // Integer division truncates, so a 3500-byte file gives 3
                                        // and a file under 2048 bytes gives 0 or 1.
                                        final long Filesize = selfieFile.length()/1024;//Get file size

                                        // Zero and one both become one part, so small files still
                                        // upload as a single request.
                                        final int partCount=(int)((Filesize>1)?Filesize:1);//one part per kilobyte of the file
                                        final int totallenght=encodedImage.length();//Get  file length

                                        // The remainder of the division is not lost: with 4670
                                        // encoded characters and 3 parts, partLength is 1556, so
                                        // parts cover 0–1556 and 1556–3112, and the last part
                                        // covers 3112–4670 (1558 characters). If the string is
                                        // shorter than partCount, partLength is 0 and every part
                                        // but the last is empty.
                                        final int partLength=totallenght/partCount;
                                        for (int i = 0; i < partCount; i++) {
                                            //The last part also takes the characters left over
                                           String part =(i==partCount-1)?  encodedImage.substring(i*partLength, totallenght):encodedImage.substring(i*partLength, (i+1)*partLength);
                                            URL url = new URL(Ur);

                                           // The part index n lets the server order the chunks
                                           // under the same callid.
                                           String param = "callid=" + URLEncoder.encode(imgId, "UTF-8");
                                             param += "&n=" + URLEncoder.encode(String.valueOf(i), "UTF-8");
                                            // Only the final part carries the user, token and
                                            // descriptive fields. The image type and chunk text go
                                            // with every part.
                                            if (i == partCount - 1) {
                                                param += "&UserId=" + URLEncoder.encode(UserId, "UTF-8");
                                                param += "&tokenKey=" + URLEncoder.encode(Tokenkey, "UTF-8");
                                                param += "&imgName=" + URLEncoder.encode("", "UTF-8");
                                                param += "&area=" + URLEncoder.encode(cr.getString(2), "UTF-8");
                                                param += "&imgDescription=" + URLEncoder.encode(cr.getString(3), "UTF-8");

                                            }
                                            param += "&imgTyp=" + URLEncoder.encode(cr.getString(1), "UTF-8");
                                            param += "&CH=" + URLEncoder.encode(part, "UTF-8");

                                            HttpURLConnection conn = (HttpURLConnection) url
                                                    .openConnection();
                                            conn.setDoOutput(true);
                                            conn.setRequestMethod("POST");
                                            // Every value is URL-encoded, so the body is plain
                                            // ASCII and the declared byte length matches what the
                                            // PrintWriter writes.
                                            conn.setFixedLengthStreamingMode(param
                                                    .getBytes().length);
                                            conn.setRequestProperty("Content-Type",
                                                    "application/x-www-form-urlencoded");
                                            PrintWriter out = new PrintWriter(
                                                    conn.getOutputStream());
                                            out.print(param);
                                            out.close();

                                            // The input stream is opened before the status is
                                            // read. For error statuses it throws, which the
                                            // per-file catch below absorbs.
                                            Scanner inStream = new Scanner(
                                                    conn.getInputStream());

                                            if (conn.getResponseCode() == 200) //checks server's status code first
                                            {
                                                StringBuilder stringBuilder=new StringBuilder();
                                                while (inStream.hasNextLine()) {
                                                    stringBuilder.append(inStream.nextLine());
                                                }
                                                inStream.close();
                                                conn.disconnect();
                                                // A body of exactly "0" means the part was accepted.
                                                // Any other body, or a non-200 status, breaks out of
                                                // the part loop and leaves the file unmarked.
                                                if(stringBuilder.toString().equals("0")) {//Check Response
                                                    String  uptype = "0";
                                                    if (i == partCount - 1) {//if Last part uploaded then mark the selfie as uploaded
                                                        objSql.UpdateSelfieTB(imgId,1);
                                                        uptype="1";

                                                    }
                                                   // Uptype is "1" only on the last accepted part.
                                                   // Total and C, the zero-based part index, let a
                                                   // receiver compute the progress percentage.
                                                   Intent intnt=new Intent();
                                                   intnt.putExtra("Uptype", uptype);
                                                    //Send broadcast for update uploading percentage
                                                   intnt.putExtra("Total", partCount+"");
                                                   intnt.putExtra("C", i + "");
                                                   intnt.putExtra("ImgId",imgId);
                                                    intnt.setAction("chekuploadsts");
                                                    sendBroadcast(intnt);
                                                }else
                                                    break;
                                            }else
                                                break;
                                        }
                                    }
                                }
                            }catch (Exception ex){
                                // skip this file and continue with the next one
                            }
                        }
                    } while (cr.moveToNext());
                }
            }catch (Exception ex){

            }
        }catch(Exception ex){

        }
        finally {
            // The cursor is closed and the service stopped even when an exception ended the loop
            // early.
            if (cr != null) cr.close();
            stopSelf();
        }
    }
}
