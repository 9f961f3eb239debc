/*
 * Waits for the outcome of a phone-call verification for the stored mobile number. onCreate starts
 * VerficationCall and registers a receiver for the "VerificationcallSupport" broadcast, limited to
 * senders that hold the app's C2D_MESSAGE permission. On the first broadcast the receiver
 * unregisters itself and either opens the details screen or starts Resendverificationcode and
 * moves to the code-entry screen. A nested AsyncTask posts device details to a verification
 * endpoint and stores the reply as the device id.
 */
package com.daldenia.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;

import com.daldenia.Database.AsSqlLite;
import com.daldenia.Manifest;
import com.daldenia.R;
import com.daldenia.Service.Resendverificationcode;
import com.daldenia.Service.VerficationCall;
import com.daldenia.Utility.CommonMethods;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class Callverification extends Activity {

    TextView txtStatus, txtnumber;
    AsSqlLite obj;
    String Mobile = "";
    ProgressDialog pg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callverifiction);

        txtnumber = (TextView) findViewById(R.id.txtnumber);
        txtStatus = (TextView) findViewById(R.id.txtStatus);

        obj = new AsSqlLite(Callverification.this.getApplicationContext());

        try{
            Mobile = obj.getuserMobile();
            // The +91 prefix is added only for display; Mobile keeps the stored form, and that
            // form is what gets passed on to Verification.
            txtnumber.setText("+91" + Mobile);
            Intent intent = new Intent(Intent.ACTION_SYNC, null, Callverification.this,
                    VerficationCall.class);
            startService(intent);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("VerificationcallSupport");
            // Because of the permission argument, the system delivers only broadcasts from apps
            // that hold C2D_MESSAGE to this receiver.
            registerReceiver(UpdateverificationReceiver, intentFilter, Manifest.permission.C2D_MESSAGE, null);
        }
        catch (Exception ex){}
    }

    BroadcastReceiver UpdateverificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.d("checkWebservice", "checkWebservice rec");
                // Unregistering first means the receiver handles at most one broadcast.
                unregisterReceiver(UpdateverificationReceiver);

                Bundle extras = intent.getExtras();
                if (extras != null) {
                    Log.d("checkWebservice", "checkWebservice rec1");
                    // verifysts "1" leads to the details screen. Any other value starts a resend
                    // with Resend "0" and opens the code-entry screen, passing the mobile number
                    // along.
                    if (extras.getString("verifysts").equals("1")) {

                        Log.d("checkWebservice", "checkWebservice rec2");
                        Intent intentnew = new Intent(Callverification.this, details.class);
                        startActivity(intentnew);
                        finish();
                    } else {
                        Log.d("checkWebservice", "checkWebservice rec3");

                        Intent intverification = new Intent(Intent.ACTION_SYNC, null, Callverification.this,
                                Resendverificationcode.class);
                        intverification.putExtra("Resend", "0");
                        startService(intverification);

                        Intent intentnew = new Intent(Callverification.this, Verification.class);
                        intentnew.putExtra("Mobile", Mobile);
                        startActivity(intentnew);
                        finish();
                    }

                }
            } catch (Exception e) {

            }
        }
    };


    @Override
    protected void onDestroy() {
        try {
            // Wrapped in try because the receiver may already have unregistered itself, and
            // unregistering twice throws IllegalArgumentException.
            unregisterReceiver(UpdateverificationReceiver);
        } catch (Exception ex) {

        }
        super.onDestroy();
    }


    /**
     * doInBackground runs off the main thread and onPostExecute runs on it, so the database update
     * and the dialog happen on the UI thread.
     */
    private class Updateverficationsts extends AsyncTask<String, Void, String> {

        StringBuilder stringBuilder = new StringBuilder();

        @Override
        protected String doInBackground(String... params) {
            try {
                TelephonyManager mngr = (TelephonyManager) Callverification.this.getSystemService(Callverification.this.getApplicationContext().TELEPHONY_SERVICE);


                // Reads the IMEI through TelephonyManager, which needs the phone-state permission
                // to return it.
                String imei = mngr.getDeviceId();
                CommonMethods objCmnMethod = new CommonMethods();
                PackageInfo pInfo = Callverification.this.getPackageManager().getPackageInfo(Callverification.this.getPackageName(), 0);
                String installedAppVersion = String.valueOf(pInfo.versionCode);
                String DeviceName = objCmnMethod.getDeviceName();
                String DeviceOS = objCmnMethod.getAndroidVersion();

                URL url = new URL("https://verify.example/SpaApi/setVerify");

                String param = "userID=" + URLEncoder.encode(obj.getuserId(), "UTF-8");
                param += "&status=" + URLEncoder.encode("1", "UTF-8");
                param += "&imei=" + URLEncoder.encode(imei, "UTF-8");
                param += "&countryName=" + URLEncoder.encode("Inida", "UTF-8");
                param += "&countryCode=" + URLEncoder.encode("91", "UTF-8");
                param += "&deviceCountry=" + URLEncoder.encode("Inida", "UTF-8");
                param += "&installedAppVersion=" + URLEncoder.encode(installedAppVersion, "UTF-8");
                param += "&DeviceName=" + URLEncoder.encode(DeviceName, "UTF-8");
                param += "&DeviceOS=" + URLEncoder.encode(DeviceOS, "UTF-8");


                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // After URL encoding the body is plain ASCII, so the byte count matches the
                // characters PrintWriter writes.
                conn.setFixedLengthStreamingMode(param.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(param);
                out.close();

                // Response lines are joined with no separator into a single string.
                Scanner inStream = new Scanner(conn.getInputStream());

                while (inStream.hasNextLine()) {
                    stringBuilder.append(inStream.nextLine());
                }


            } catch (Exception ex) {
                pg.dismiss();
            }
            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            // A reply longer than 10 characters is stored as the new device id and sets the user
            // status to 1. A shorter reply such as "0" (length 1) shows the retry dialog instead.
            if (result.length() > 10) {
                obj.updatedeviceId(result);
                obj.updateuserStatus(1);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(Callverification.this);
                builder.setMessage("Verification failed. Try Again.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

                builder.create();
                builder.show();
            }
            pg.dismiss();
        }
    }


}
