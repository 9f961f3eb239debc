/*
 * Sends the stored login profile and the device id to the backend's verification endpoint. A
 * non-"99" reply is stored locally through updatedeviceId, and updatealltotaltime is called with
 * "1". It reads only the first row of the login table and makes at most one request per run.
 */
package com.daldenia.Service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.daldenia.Database.AsSqlLite;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class UpdateDetails extends IntentService {
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    AsSqlLite objSql;
    public UpdateDetails(){
        super(UpdateDetails.class.getName());
    }
    @Override
    protected void onHandleIntent(Intent intent)
    {
        objSql=new AsSqlLite(getApplicationContext());
        StringBuilder stringBuilder=new StringBuilder();
        Cursor cr=null;
        try {
            // Column order is user id, first name, last name, gender and area. An empty table
            // skips the request entirely.
            cr= objSql.getUserloginTBDetails();
            if(cr!=null && cr.moveToFirst()) {
                String UserId = cr.getString(0);
               String  Name=cr.getString(1);
                String lName=cr.getString(2);
                String Gender=cr.getString(3);
                String Area=cr.getString(4);

                boolean isConnected = false;
                ConnectivityManager connectivityManager = (ConnectivityManager) this.getApplicationContext().getSystemService(this.getApplicationContext().CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null
                        && activeNetworkInfo.isConnectedOrConnecting()) {

                    isConnected = true;

                } else
                    isConnected = false;

                if (isConnected) {
                    // The device id from TelephonyManager is sent as the imei parameter.
                    TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(this.getApplicationContext().TELEPHONY_SERVICE);
                    String imei = telephonyManager.getDeviceId();
                    URL url = new URL(
                            "https://backend.example/APILeader/MobSetVerified");
                    String param = "userID=" + URLEncoder.encode(UserId, "UTF-8");
                    param += "&firstName="
                            + URLEncoder.encode(Name, "UTF-8");
                    param += "&lastName="
                            + URLEncoder.encode(lName, "UTF-8");
                    param += "&gender="
                            + URLEncoder.encode(Gender, "UTF-8");
                    param += "&imei=" + URLEncoder.encode(imei, "UTF-8");
                    param += "&area=" + URLEncoder.encode(Area, "UTF-8");

                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setFixedLengthStreamingMode(param
                            .getBytes().length);
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    PrintWriter out = new PrintWriter(
                            conn.getOutputStream());
                    out.print(param);
                    out.close();

                    // With a non-200 status nothing is stored locally.
                    if (conn.getResponseCode() == 200) //checks server's status code first
                    {
                        stringBuilder = new StringBuilder();
                        Scanner inStream = new Scanner(
                                conn.getInputStream());

                        while (inStream.hasNextLine()) {
                            stringBuilder.append(inStream.nextLine());
                        }
                        inStream.close();

                          // Any body other than "99" is stored as is. The other services send
                          // getdeviceId() as their tokenKey.
                          if(!stringBuilder.toString().equals("99")){
                                 objSql.updatedeviceId(stringBuilder.toString());
                                  objSql.updatealltotaltime("1");
                          }
                        }
                    // The connection is released whether or not the status was 200.
                    conn.disconnect();

                }
            }


        }
        catch (Exception e) {

        }
        finally {
            // The cursor is closed and the service stopped on both the success path and the
            // exception path.
            if (cr != null) cr.close();
            stopSelf();
        }

    }


}
