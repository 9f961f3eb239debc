/*
 * Routes the app at start. It starts SynchTag, then checks the local registration flag. When the
 * flag is "1", it stores the Firebase token, starts ImgUloaderservice unless that service is
 * already running, starts Checkuserstatus and opens Take_Selfie. Otherwise it opens MainActivity.
 * Either way this activity finishes, so it does not stay on the back stack.
 */
package com.daldenia.Activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.daldenia.Database.AsSqlLite;
import com.daldenia.Service.Checkuserstatus;
import com.daldenia.Service.ImgUloaderservice;
import com.daldenia.Service.SynchTag;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity
{
    AsSqlLite obj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        obj = new AsSqlLite(getApplicationContext());
        try
        {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            if (refreshedToken != null)
            {
                Log.d("refreshedToken","refreshedToken received");
                if(refreshedToken.length()>0)
                {
                    // The parsed value is discarded. A token that is not JSON with a "token" field
                    // throws here and is ignored.
                    new JSONObject(refreshedToken).getString("token");
                }
            }
        }
        catch (Exception e)
        {

        }
        Intent  Tag = new Intent(Intent.ACTION_SYNC, null, this, SynchTag.class);
        startService(Tag);
        if(obj.getregisteredornot().equals("1"))
        {
            try {
                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                if (refreshedToken != null) {
                    if (refreshedToken.length() > 0) {
                        // The raw token is stored first, then replaced by its "token" field if it
                        // parses as JSON. If parsing throws, the raw token stays stored.
                        obj.UpdateFCMID(refreshedToken);
                        String strtoken=new JSONObject(refreshedToken).getString("token");
                        obj.UpdateFCMID(strtoken);
                    }
                }
            }catch (Exception e)
            {

            }
            // Skips the start request when an instance is already listed as running.
            if(!serviceisrunning())
            {
                Intent  service = new Intent(Intent.ACTION_SYNC, null, this, ImgUloaderservice.class);
                startService(service);
            }
            Intent Userstatus = new Intent(Intent.ACTION_SYNC, null, this, Checkuserstatus.class);
            startService(Userstatus);

            Intent intentnew = new Intent(this, Take_Selfie.class);
            startActivity(intentnew);
            finish();
        }
        else
        {
            Intent intentnew = new Intent(this, MainActivity.class);
            startActivity(intentnew);
            finish();
        }
    }
    private boolean serviceisrunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by full class name against every running service the system reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ImgUloaderservice.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
