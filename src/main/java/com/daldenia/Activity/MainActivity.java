/*
 * Registers the phone's mobile number with the backend and routes the user onward based on the
 * reply. Typing exactly ten characters reveals the action panel. Tapping it validates the number
 * and asks for confirmation, and OK sends the number, country code 91 and device id to
 * DownloadService. The service answers through onReceiveResult, which parses the JSON reply and
 * stores the login row with InsertUserloginTB. It then opens either the details screen or, after
 * starting the resend service, the Verification screen.
 */
package com.daldenia.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.daldenia.BroadcastReceiver.DownloadResultReceiver;
import com.daldenia.Database.AsSqlLite;
import com.daldenia.R;
import com.daldenia.Service.DownloadService;
import com.daldenia.Service.Resendverificationcode;
import com.daldenia.Utility.CommonMethods;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Implementing the receiver interface lets DownloadService results for this screen arrive in
 * onReceiveResult.
 */
public class MainActivity extends AppCompatActivity implements DownloadResultReceiver.Receiver {
    /**
     * Shared by both permission request calls and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * lnrdetails is the tappable action panel shown once ten characters are entered;
     * lnrdetailsvisible is shown in its place otherwise.
     */
    LinearLayout lnrdetails,lnrdetailsvisible;
    Toolbar toolbar;
    /**
     * Shown when OK is tapped; dismissed on a finished or error result, or in the catch when the
     * request could not be started.
     */
    ProgressDialog pg;
    /**
     * Created fresh for each OK tap and pointed back at this activity, so that request's result
     * arrives in onReceiveResult.
     */
    DownloadResultReceiver mReceiver;
    CommonMethods objcm=new CommonMethods();
    EditText txtmobile;
    AsSqlLite objSql;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
        toolbar=(Toolbar) findViewById(R.id.gmail_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Registration");

        lnrdetails=(LinearLayout) findViewById(R.id.lnrdetails);
        lnrdetailsvisible=(LinearLayout) findViewById(R.id.lnrdetailsvisible);
        txtmobile=(EditText) findViewById(R.id.txtmobile);
        objSql=new AsSqlLite(getApplicationContext());
        // Only READ_PHONE_STATE is checked, but a missing grant triggers the request for the whole
        // permission list, or for READ_PHONE_STATE alone once it was denied.
        if (!checkPermissionAll()) {
            requestPermissionAll();
        }


        txtmobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged (Editable s) {

                // Exactly ten characters shows the action panel; nine or eleven hide it again and
                // bring back the other panel.
                if(s.length()==10)
                {
                    lnrdetailsvisible.setVisibility(View.GONE);
                    lnrdetails.setVisibility(View.VISIBLE);
                }else{
                    lnrdetails.setVisibility(View.GONE);
                    lnrdetailsvisible.setVisibility(View.VISIBLE);
                }
            }
        });

        lnrdetails.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // Empty input and input shorter than ten characters get a field error; anything
                // else goes on to the confirmation dialog.
                if(txtmobile.getText ().toString ().equals (""))
                {
                    txtmobile.setError ("Please Enter mobile number");
                }
                else if(txtmobile.getText ().toString ().length () < 10)
                {
                    txtmobile.setError ("Please Enter 10 digit mobile number");
                }
                else {
                    try {


                        AlertDialog.Builder builder = new AlertDialog.Builder (MainActivity.this);

                        // The number is shown with a "+91 " prefix, matching the countryCode "91"
                        // sent with the request.
                        builder.setMessage ("We will be verifying the phone number " + "+91 " + txtmobile.getText ().toString () + ", Is this OK, or would like to edit the number?");
                        builder.setPositiveButton ("OK", new DialogInterface.OnClickListener () {
                            public void onClick (DialogInterface dialog, int id) {
                                try {
                                    Log.d ("checkregistration", "checkregistration");
                                    String imei = "", countryCode = "91";
                                    // Opened before the steps that can throw, so the catch below
                                    // has a dialog to dismiss when the request fails to start.
                                    pg = ProgressDialog.show (MainActivity.this, "", "Please Wait...");
                                    //Stop the service if start
                                    objcm.Stopservice (getApplicationContext ());
                                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService (Context.TELEPHONY_SERVICE);
                                    // getDeviceId needs READ_PHONE_STATE; without that grant it
                                    // throws SecurityException, which the catch below turns into a
                                    // new permission request.
                                    imei = telephonyManager.getDeviceId ();

                                    // Each value is URL-encoded as UTF-8 and joined with "&". For
                                    // example, mobile 9876543210 gives
                                    // "mobile=9876543210&countryCode=91&imei=" followed by the
                                    // encoded device id.
                                    String para = "mobile=" + URLEncoder.encode (txtmobile.getText ().toString (), "UTF-8");
                                    para = para + "&countryCode=" + URLEncoder.encode (countryCode, "UTF-8");
                                    para = para + "&imei=" + URLEncoder.encode (imei, "UTF-8");
                                    Log.d ("checkregistration", "checkregistration1");
                                    final String url = "https://app-backend.example/APILeader/MobLognReg?" + para;
                                    Log.d ("checkregistration", "checkregistration url " + url);
                                    // new Handler() binds to the looper of the calling thread,
                                    // here the main thread, since this runs in a dialog click
                                    // handler.
                                    mReceiver = new DownloadResultReceiver (new Handler ());
                                    mReceiver.setReceiver (MainActivity.this);
                                    Intent intent = new Intent (Intent.ACTION_SYNC, null, MainActivity.this, DownloadService.class);
                                    intent.putExtra ("url", url);
                                    intent.putExtra ("receiver", mReceiver);
                                    // onReceiveResult reads requestId back from the result bundle
                                    // and acts only when it equals "Register".
                                    intent.putExtra ("requestId", "Register");
                                    startService (intent);
                                } catch (Exception ex) {
                                    // No request was sent: close the wait and ask again for a missing grant.
                                    if (pg != null) {
                                        pg.dismiss();
                                    }
                                    if (!checkPermissionAll()) {
                                        requestPermissionAll();
                                    }
                                }
                            }
                        });
                        // The handler body is empty, but the button still closes the dialog,
                        // leaving the number in the field to be changed.
                        builder.setNegativeButton ("Edit", new DialogInterface.OnClickListener () {
                            public void onClick (DialogInterface dialog, int id) {


                            }
                        });
                        // Create the AlertDialog
                        builder.create ();
                        builder.show ();
                    }
                    catch (Exception ex)
                    {
                    }
                }
            }
        });
    }
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // STATUS_FINISHED carries the response in "result". STATUS_ERROR carries an error code in
        // EXTRA_TEXT. Any other code is ignored, and the progress dialog stays open.
        switch (resultCode) {
            case DownloadService.STATUS_FINISHED:
                try {
                    // A null result or requestId throws here and ends in the catch, which only
                    // closes the wait dialog.
                    String data = resultData.getString("result");
                    String requestId = resultData.getString("requestId");
                    if (requestId.equals("Register")) {
                        // A reply of exactly "99", or an empty JSON object, skips parsing and
                        // storing, so the user stays on this screen once the dialog closes.
                        if (!data.equals("99")) {
                            JSONObject jObject = new JSONObject (data);
                            if (jObject.length() > 0) {
                                // If any of these keys is missing, getString throws JSONException;
                                // the catch then closes the dialog and nothing is stored.
                                String userID = jObject.getString("userID");
                                String finalOTP = jObject.getString("finalOTP");
                                String lastName=jObject.getString("lastName");
                                String firstName=jObject.getString("firstName");
                                String voipcallid=jObject.getString("callBackKey");
                                // Both branches store the same values except this one, which
                                // becomes "1" only when result is "1".
                                String verifysts="0";
                                String Tokenkey=jObject.getString("tokenKey");
                                String result=jObject.getString("result");
                                String gender=jObject.getString("gender");

                                if(result.equals("1"))
                                {
                                    verifysts="1";
                                    objSql.InsertUserloginTB (userID, txtmobile.getText ().toString (), firstName,"0", voipcallid,verifysts, Tokenkey,finalOTP,lastName,gender);
                                    // Goes straight to the details screen; finish removes the
                                    // registration screen so Back does not return to it.
                                    Intent intent=new Intent(this, details.class);
                                    startActivity(intent);
                                    finish();
                                }else{
                                    objSql.InsertUserloginTB (userID, txtmobile.getText ().toString (), firstName, "0",voipcallid, verifysts, Tokenkey, finalOTP,lastName,gender);
                                    // Otherwise the resend service starts with Resend "0", and the
                                    // Verification screen receives the number under "Mobile".
                                    Intent intverification = new Intent (Intent.ACTION_SYNC, null, this, Resendverificationcode.class);
                                    intverification.putExtra ("Resend", "0");
                                    startService(intverification);

                                    Intent intent=new Intent(this, Verification.class);
                                    intent.putExtra("Mobile",txtmobile.getText ().toString ());
                                    startActivity(intent);
                                    finish();
                                }

                            }
                        }
                    }
                    // Also reached when the reply is "99", is an empty object, or belongs to
                    // another requestId.
                    if (pg != null) {
                        pg.dismiss();
                    }
                } catch (Exception e) {

                    if (pg != null) {
                        pg.dismiss();
                    }
                }
                break;
            case DownloadService.STATUS_ERROR:
                try {
                    // Handle the error
                    String error = resultData.getString(Intent.EXTRA_TEXT);
                    if (error != null) {
                        // Only code "20" shows a message. Type 0 means OK just closes it and the
                        // screen stays open. Any other code only dismisses the wait dialog.
                        if (error.equals("20"))
                        {
                            ShowError ("Check Your Internet Connection", 0);
                        }
                    }
                    if (pg != null) {
                        pg.dismiss();
                    }
                } catch (Exception ex) {

                }
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    // Index 0 is READ_PHONE_STATE in both request lists, since it comes first in
                    // each.
                    boolean phoneState = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (phoneState) {

                    }
                }
                break;
        }
    }
    private boolean checkPermissionAll() {
        int result = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_PHONE_STATE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
    private void requestPermissionAll() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_PHONE_STATE)) {
            // Denied before: ask again for the one permission the registration needs.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
        } else {
            // Reached when no rationale is due, as on the first request.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.READ_SMS,
                    Manifest.permission.RECEIVE_SMS,
                    Manifest.permission.SEND_SMS,
                    Manifest.permission.RECEIVE_BOOT_COMPLETED,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.PROCESS_OUTGOING_CALLS,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.WAKE_LOCK,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.CAMERA,
                    Manifest.permission.VIBRATE,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, PERMISSION_REQUEST_CODE);
        }
    }
    /**
     * When OK is tapped, type 1 finishes the activity; any other value only closes the dialog. The
     * one call here passes 0.
     */
    public void ShowError(String Msg, final int type)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder (MainActivity.this);

        builder.setMessage (Msg);
        builder.setPositiveButton ("OK", new DialogInterface.OnClickListener () {
            public void onClick (DialogInterface dialog, int id) {

                if (type == 1) {

                    finish ();
                }
            }
        });
        builder.create ();
        builder.show ();
    }
}
