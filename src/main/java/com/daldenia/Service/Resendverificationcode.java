/*
 * Asks the server to send a verification code for the stored user, passing the intent's Resend
 * extra as reSend. It posts a form-encoded request only when a network is active. It then
 * broadcasts Verificationcallotp and stops, whether or not the request was made or succeeded, so
 * the broadcast carries no outcome.
 */
package com.daldenia.Service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daldenia.Database.AsSqlLite;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Resendverificationcode  extends IntentService {
    ConnectivityManager cm;
    NetworkInfo activeNetwork;

    int fcount = 0;

    public Resendverificationcode() {
        super(Resendverificationcode.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AsSqlLite obj = new AsSqlLite(getApplicationContext());
        try {
            cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (isConnected) {
                String resend = intent.getStringExtra("Resend");
                URL url = new URL("https://app-server.example/APILeader/sendOTP");
                String param = "userID=" + URLEncoder.encode(obj.getuserId(), "UTF-8");
                // A missing Resend extra is null and makes encode throw, so no request is sent but
                // the broadcast still goes out.
                param += "&reSend=" + URLEncoder.encode(resend, "UTF-8");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setFixedLengthStreamingMode(param.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(param);
                out.close();
                // Reading the status waits for the server's reply before the broadcast in finally
                // is sent.
                int status = conn.getResponseCode();
            }

        } catch (Exception e) {

        } finally {
            Intent intnt = new Intent();
            intnt.setAction("Verificationcallotp");
            sendBroadcast(intnt);
            stopSelf();
        }
    }
}
