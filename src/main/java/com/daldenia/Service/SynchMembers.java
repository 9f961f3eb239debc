/*
 * Downloads the signed-in user's member list from the backend page by page and inserts each member
 * into the local database. Each request sends lastIndex, the count of members received so far, and
 * each JSON row is either a member or a "Count" row carrying the server's total. Progress (members
 * stored and the total) is written to the "SyncCount" preferences and announced by broadcast after
 * every row. The loop stops when the stored count reaches the total, or after two passes in a row
 * that bring no member.
 */
package com.daldenia.Service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.daldenia.Database.AsSqlLite;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class SynchMembers extends IntentService {
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    AsSqlLite objSql;
    public SynchMembers(){
        super(SynchMembers.class.getName());
    }
    @Override
    protected void onHandleIntent(Intent intent)
    {
        objSql=new AsSqlLite(getApplicationContext());
        StringBuilder stringBuilder=new StringBuilder();
        try {
                String UserId=objSql.getuserId();
                String TokenKey= objSql.getdeviceId();

            // index counts member rows stored in this run and doubles as the paging offset.
            // totalcount stays 0 until a "Count" row arrives.
            int index=0;
            int totalcount=0;
            for(int i=0;i<2;i++){
                // keep fetching pages until all members are synced; i counts the passes in a row
                // that brought no member (a member sets it to -1, so the pass ends at 0), and two end it
                boolean isConnected = false;
                // An offline pass sends nothing but still advances i, so two offline passes in a
                // row end the sync without waiting.
                ConnectivityManager connectivityManager = (ConnectivityManager) this.getApplicationContext().getSystemService(this.getApplicationContext().CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null
                        && activeNetworkInfo.isConnectedOrConnecting()) {

                    isConnected = true;

                } else
                    isConnected = false;

                //If Phone Network is on
                if (isConnected) {

                    Log.d("Checkparam","Checkparam:1 ");
                    URL url = new URL(
                            "https://backend.example/APILeader/MobMemberList");
                    // The date and search filters are sent empty.
                    String param = "userID=" + URLEncoder.encode(UserId, "UTF-8");
                    param += "&tokenKey="
                            + URLEncoder.encode(TokenKey, "UTF-8");
                    param += "&fromDate=" + URLEncoder.encode("", "UTF-8");
                    param += "&toDate=" + URLEncoder.encode("", "UTF-8");
                    param += "&searchText=" + URLEncoder.encode("", "UTF-8");
                    // With a reported total of 250 and pages of 100, lastIndex goes 0, 100, 200,
                    // and the third page brings index to 250.
                    param += "&lastIndex=" + URLEncoder.encode(""+index, "UTF-8");

                    Log.d("Checkparam","Checkparam: lastIndex="+index);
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

                    if (conn.getResponseCode() == 200) //checks server's status code first
                    {
                        stringBuilder = new StringBuilder();
                       Scanner inStream = new Scanner(
                                conn.getInputStream());

                        while (inStream.hasNextLine()) {
                                stringBuilder.append(inStream.nextLine());
                        }
                        inStream.close();
                        conn.disconnect();
                        Log.d("Checkparam","Checkparam:response "+stringBuilder.toString());

                        // A "99" body skips parsing, but the break check below still runs.
                        if(!stringBuilder.toString().equals("99")) {
                            // Bodies of five characters or fewer are not parsed as JSON.
                            if (stringBuilder.toString() != "" && stringBuilder.toString().length()>5) {
                                JSONArray jArray = new JSONArray(stringBuilder.toString());
                                for (int AR = 0; AR < jArray.length(); AR++) {
                                    JSONObject jObject = jArray.getJSONObject(AR);
                                    String Mobile = jObject.getString("mobile");
                                    sh_Pref = getSharedPreferences("SyncCount", MODE_PRIVATE);
                                    toEdit = sh_Pref.edit();
                                    // A row whose mobile is "Count" is not a member. Its "sr"
                                    // field holds the total to expect, and index is left
                                    // unchanged.
                                    if (!Mobile.equals("Count")) {
                                        ++index;
                                        i=-1;
                                         String Name = jObject.getString("firstName");
                                        String lName = jObject.getString("lastName");
                                        String Remarks = jObject.getString("remarks");
                                        String cDt = jObject.getString("cDt");
                                        String gender = jObject.getString("gender");
                                        String AreaName = jObject.getString("area");
                                        String directmeber = jObject.getString("directMem");
                                        String indirectmember = jObject.getString("inDirectMem");
                                            objSql.InsertMemberTBSynch(Mobile, Name, Remarks, cDt, lName, gender, AreaName, directmeber, indirectmember);
                                            toEdit.putString("synccrnt", index + "");
                                    } else {
                                        totalcount=Integer.parseInt(jObject.getString("sr"));
                                        toEdit.putString("synctotal", totalcount + "");
                                    }
                                    // The preferences are committed before the broadcast, so a
                                    // receiver reading "SyncCount" sees the numbers for this row.
                                    toEdit.commit();
                                    Intent intnt=new Intent();
                                    intnt.setAction("UpdateMembersynchData");
                                    sendBroadcast(intnt);
                                }
                                // The last-sync time is stored after every parsed page, not only
                                // at the end of the sync.
                                SimpleDateFormat dateFormat = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                Date date = new Date();
                                String Lastsync = dateFormat.format(date);
                                objSql.UpdateLastsynmember(Lastsync);
                            }

                        }
                        // Because both start at 0, a first page that is "99" or carries no rows
                        // ends the sync here at once.
                        if(totalcount==index){
                            Log.d("Checkparam","Checkparam:brk ");
                            break;
                        }
                    }
                }

            }
        }


        catch (Exception e) {

        }
        finally {
            // Any exception (network, JSON or a missing field) ends the whole sync, keeping the
            // rows already inserted, and the service then stops.
            stopSelf();
        }

    }

}
