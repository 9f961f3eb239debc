package com.daldenia.Service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daldenia.Database.AsSqlLite;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started on every launch. Fetches the areas and punch lines with the request Profile's sync row
 * makes and, on a JSON array, refills TagTB with them. A "99", no network or an error leaves TagTB
 * as it was.
 */
public class SynchTag extends IntentService {
    ConnectivityManager cm;
    NetworkInfo activeNetwork;

    public SynchTag() {
        super(SynchTag.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AsSqlLite objSql = new AsSqlLite(getApplicationContext());
        StringBuilder stringBuilder = new StringBuilder();
        try {
            cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (isConnected) {
                String param = "userID=" + URLEncoder.encode(objSql.getuserId(), "UTF-8");
                param += "&tokenKey=" + URLEncoder.encode(objSql.getdeviceId(), "UTF-8");
                URL url = new URL("https://api.example/APILeader/getMobSyncDropDownValCls?" + param);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                if (conn.getResponseCode() == 200) {
                    Scanner inStream = new Scanner(conn.getInputStream());
                    while (inStream.hasNextLine())
                        stringBuilder.append(inStream.nextLine());

                    if (!stringBuilder.toString().equals("99")) {
                        // Parsed before the delete, so a reply that is not an array keeps the old tags.
                        JSONArray jArray = new JSONArray(stringBuilder.toString());
                        objSql.DeleteTagTB();
                        for (int AR = 0; AR < jArray.length(); AR++) {
                            JSONObject jObject = jArray.getJSONObject(AR);
                            objSql.InsertTagTB(jObject.getString("Text"), jObject.getString("role"));
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            stopSelf();
        }
    }
}
