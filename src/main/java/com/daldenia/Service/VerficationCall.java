/*
 * Requests a verification call for the signed-in user with a single GET and logs only the returned
 * status code. Whatever the outcome, including offline or an exception, the finally block
 * broadcasts "VerificationcallSupport" with verifysts "0".
 */
package com.daldenia.Service;

import android.app.IntentService;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.daldenia.Database.AsSqlLite;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class VerficationCall extends IntentService {
    int fcount=0;
    public VerficationCall(){
        super(VerficationCall.class.getName());
    }
    ConnectivityManager cm;
    NetworkInfo activeNetwork;
    @Override
    protected void onHandleIntent(Intent intent) {
        AsSqlLite obj=new AsSqlLite(getApplicationContext());
        String UserId=obj.getuserId();
        Log.d("checkWebservice","checkWebservice");
        try {
            cm = (ConnectivityManager) getApplicationContext().getSystemService(this.getApplicationContext().CONNECTIVITY_SERVICE);
            activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected=activeNetwork != null && activeNetwork.isConnectedOrConnecting();

            Log.d("checkWebservice","checkWebservice in");
            if(isConnected) {

                // The user id goes in the query string, because this request sends no body.
                String param = "userID=" + URLEncoder.encode(UserId, "UTF-8");
                String requestUrl="https://backend.example/APILeader/VoipCall?"+param;

                  Log.d("checkWebservice","checkWebservice Url "+requestUrl);
                URL url=new URL(requestUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                // set Api headars
                urlConnection.setRequestProperty( "Content-Type", "application/json");
                urlConnection.setRequestProperty( "Accept", "application/json");
                urlConnection.setRequestMethod("GET");
                // Reading the response code sends the request. The response body is never read.
                int statusCode = urlConnection.getResponseCode();
                urlConnection.disconnect();

                Log.d("checkregistration","checkregistration servicein4 "+statusCode);
            }
        }
        catch (Exception ex){

            Log.d("checkWebservice","checkWebservice in1Error "+ex.toString());
        }
        finally {
            Log.d("checkWebservice","checkWebservice in2");

            // The broadcast is sent from finally, so receivers get verifysts "0" on success,
            // failure and no network alike.
            Intent intnt=new Intent();
            intnt.putExtra("verifysts","0");
            intnt.setAction("VerificationcallSupport");
            sendBroadcast(intnt);

            stopSelf();
        }


    }

}
