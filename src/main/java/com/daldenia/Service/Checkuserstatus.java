/*
 * Reports the stored user id, device token, app version and FCM id to the server, then applies the
 * JSON reply to local storage. The ids come from AsSqlLite. On a usable reply the service stores
 * member counts and logo details there, saves the latest-version text in shared preferences, and
 * starts Downloadprofileimg when the logo file is not yet on external storage. In every outcome,
 * including no network or an exception, the finally block broadcasts the Showuserupdates action
 * with resulttype Status and Resultsts "0" or "2". Downloadprofileimg uses the same action for its
 * own result.
 */
package com.daldenia.Service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.daldenia.Database.AsSqlLite;

import java.io.File;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

public class Checkuserstatus extends IntentService {
    AsSqlLite objSql;

    public Checkuserstatus() {
        super(Checkuserstatus.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This value is sent in the final broadcast and stays "0" unless the server returns the
        // text "null" as tokenKey.
        String redirectpage = "0";
        objSql = new AsSqlLite(getApplicationContext());
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String UserId = objSql.getuserId();
            String TokenKey = objSql.getdeviceId();
            String fcmMobAppID = objSql.GetFCMId();

            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Without an active or connecting network the request is skipped, and only the
            // broadcast in finally runs.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (isConnected) {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String VersionName = pInfo.versionName;
                int curversion = pInfo.versionCode;
                URL url = new URL("https://app-server.example/APILeader/MobLeaderDeviceInfo");
                // Each value is URL-encoded. A null id from the database makes encode throw, which
                // ends in the catch with Resultsts "0".
                String param = "userID=" + URLEncoder.encode(UserId, "UTF-8");
                param += "&tokenKey=" + URLEncoder.encode(TokenKey, "UTF-8");
                param += "&appVersionName=" + URLEncoder.encode(VersionName, "UTF-8");
                param += "&appVersionCode=" + URLEncoder.encode(String.valueOf(curversion), "UTF-8");
                param += "&fcmMobAppID=" + URLEncoder.encode(fcmMobAppID, "UTF-8");

                Log.d("checkFcmUrl", "checkFcmUrl");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // URL-encoded text is plain ASCII, so this byte count matches what the PrintWriter
                // writes. A different count would break the fixed-length upload.
                conn.setFixedLengthStreamingMode(param.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(param);
                out.close();

                // Any status other than 200 leaves the body unread and Resultsts at "0".
                if (conn.getResponseCode() == 200) {
                    Scanner inStream = new Scanner(conn.getInputStream());
                    while (inStream.hasNextLine())
                        stringBuilder.append(inStream.nextLine());
                    inStream.close();
                    conn.disconnect();

                    String Rid = objSql.getdeviceId();
                    // The reply is parsed only if it is not "99", is longer than 15 characters,
                    // and the stored device id is longer than 12. A missing JSON key throws and
                    // skips all the updates below.
                    if (!stringBuilder.toString().equals("99") && Rid != null && Rid != "" && Rid.length() > 12 && stringBuilder.toString() != "" && stringBuilder.toString().length() > 15) {
                        JSONObject jObject = new JSONObject(stringBuilder.toString());

                        String FName = jObject.getString("FName");
                        String LName = jObject.getString("LName");
                        String Mobile = jObject.getString("Mobile");
                        String tokenKey = jObject.getString("tokenKey");
                        String logoUrl = jObject.getString("logoUrl");
                        String logoName = jObject.getString("logoUrlName");
                        String versionCode = jObject.getString("lastestAppVersion");
                        String versionName = jObject.getString("lasterAppVersionName");
                        String updateType = jObject.getString("updateType");
                        String directMem = jObject.getString("directMem");
                        String inDirectMem = jObject.getString("inDirectMem");

                        objSql.Updatedirectmember(directMem,inDirectMem);

                        // Stored as code, type and name joined by commas. For example, code "12",
                        // type "1" and name "2.0" give "12,1,2.0".
                        String appupdates = versionCode + "," + updateType + "," + versionName;
                        objSql.updateImageNameUrl(logoUrl, logoName);

                        // This is the same folder and name pattern Downloadprofileimg writes to,
                        // so an existing file prevents a repeat download.
                        File dir = new File(Environment.getExternalStorageDirectory(), "/DiamondClub/Profile Pictures/" + logoName + ".jpg");
                        if (!dir.exists()) {
                            Intent intdata = new Intent(Intent.ACTION_SYNC, null, getApplicationContext(), Downloadprofileimg.class);
                            startService(intdata);
                        }

                        SharedPreferences.Editor toEdit = getSharedPreferences("Updatedversion", MODE_PRIVATE).edit();
                        toEdit.putString("version", appupdates);
                        toEdit.commit();
                        redirectpage = "0";
                        // Only a tokenKey of exactly "null" passes, since that text is four
                        // characters long. The local user table is then cleared and Resultsts
                        // becomes "2".
                        if(tokenKey.equals("null")&& tokenKey.length()<6) {
                            redirectpage = "2";
                            objSql.DeleteUserTB();
                        }
                    }
                }

            }
        } catch (Exception e) {
        } finally {
            Intent intnt = new Intent();
            intnt.putExtra("Resultsts", redirectpage);
            intnt.putExtra("resulttype", "Status");
            intnt.setAction("Showuserupdates");
            sendBroadcast(intnt);
            stopSelf();
        }
    }
}
