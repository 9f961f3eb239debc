/*
 * Edits the signed-in user's own profile. Filldata fills the form from the first local profile
 * row, and the area field picks a value through ListActtivity_new. Pressing next checks the fields
 * and sends them to the server through DownloadService. The reply comes back to onReceiveResult
 * through the DownloadResultReceiver built in onClick. Only a reply of "1" writes the change into
 * the local profile and opens Profile. The progress dialog pg is shown before the request and
 * dismissed in each result branch. Gender is shared by Filldata, the radio handler, the request
 * and the local update.
 */
package com.daldenia.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daldenia.BroadcastReceiver.DownloadResultReceiver;
import com.daldenia.Database.AsSqlLite;
import com.daldenia.R;
import com.daldenia.Service.DownloadService;
import com.daldenia.Utility.CommonMethods;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Edit_Profile extends AppCompatActivity implements View.OnClickListener, DownloadResultReceiver.Receiver {
    LinearLayout next;
    Toolbar toolbar;
    EditText edit_fname, edit_lname;
    TextInputLayout txt_edit_fname, txt_edit_lname;
    RadioButton rdomale, rdofemale;
    /**
     * Empty means no gender has been chosen. Otherwise it is the value set by Filldata or
     * onRadioButtonClicked, and it is sent as the gender parameter.
     */
    String Gender = "";
    DownloadResultReceiver mReceiver;
    ProgressDialog pg;
    AsSqlLite objsql;
    TextView txtmobile, spnrarea;
    String CountryName = "";
    ArrayList<String> lstarea;
    CommonMethods objcm = new CommonMethods();
    /**
     * The request sends this value from the extras, even though Filldata shows stored column 0 in
     * txtmobile.
     */
    String Mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        next = (LinearLayout) findViewById(R.id.next);
        next.setOnClickListener(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        objsql = new AsSqlLite(getApplicationContext());
        edit_fname = (EditText) findViewById(R.id.edit_fname);
        edit_lname = (EditText) findViewById(R.id.edit_lname);
        txt_edit_fname = (TextInputLayout) findViewById(R.id.txt_edit_fname);
        txt_edit_lname = (TextInputLayout) findViewById(R.id.txt_edit_lname);
        rdomale = (RadioButton) findViewById(R.id.rdomale);
        rdofemale = (RadioButton) findViewById(R.id.rdofemale);
        txtmobile = (TextView) findViewById(R.id.txtmobile);
        spnrarea = (TextView) findViewById(R.id.spnrarea);
        spnrarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Edit_Profile.this, ListActtivity_new.class);
                // Request code 2 is the code onActivityResult matches to take the chosen area.
                startActivityForResult(intent, 2);
            }
        });
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Mobile = extras.getString("Mobile");
            txtmobile.setText(Mobile);
        }

        // Filldata may replace the text of txtmobile with the stored number, but Mobile itself
        // keeps the extras value.
        Filldata();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned intent replaces the area text. A missing
        // "MESSAGE" extra leaves the text empty.
        if (requestCode == 2) {
            if (data != null) {
                spnrarea.setError(null);
                String message = data.getStringExtra("MESSAGE");
                spnrarea.setText(message);
            }
        }
    }

    /**
     * Reads the profile row by position: 0 mobile, 1 first name, 2 last name, 3 gender, 6 area. A
     * null gender is read as no gender, so no radio button is checked.
     */
    public void Filldata() {
        try {
            Cursor cr = objsql.getprofileDetails();
            if (cr != null) {
                // Only the first row is read. An empty cursor leaves the form blank and Gender
                // empty.
                if (cr.moveToFirst()) {
                    Log.d("checkArea", "checkArea: " + cr.getString(6));
                    spnrarea.setText(cr.getString(6));
                    Gender = cr.getString(3);
                    if (Gender == null) Gender = "";
                    edit_fname.setText(cr.getString(1));
                    edit_lname.setText(cr.getString(2));
                    // Any value other than "f" or "m" checks no radio button, but Gender keeps
                    // that value, so it still passes the empty check in onClick.
                    if (Gender.equals("f")) {
                        rdofemale.setChecked(true);
                    } else if (Gender.equals("m")) {
                        rdomale.setChecked(true);
                    }
                    txtmobile.setText(cr.getString(0));

                }
                cr.close();
            }
        } catch (Exception e) {
            // The error is only logged, so the form stays filled only as far as the read got.
            Log.d("checktotal", "checktotal:error " + e.toString());
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.next) {
            // Checks run in the order first name, last name, gender, and stop at the first
            // failure. The area is not checked and may be sent empty.
            if (edit_fname.getText().toString().equals("")) {
                edit_fname.requestFocus();
                edit_fname.setError("Please Enter your first name");
                return;
            } else if (edit_lname.getText().toString().equals("")) {
                edit_lname.requestFocus();
                edit_lname.setError("Please Enter your last name");
                return;
            } else if (Gender.equals("")) {
                Toast.makeText(Edit_Profile.this, "Please select gender.", Toast.LENGTH_SHORT).show();
                return;
            } else {
                try {
                    // Clears the error marks on the layouts. The errors set above are on the
                    // EditTexts themselves.
                    txt_edit_fname.setError(null);
                    txt_edit_lname.setError(null);
                    String Name = edit_fname.getText().toString();
                    String lName = edit_lname.getText().toString();
                    String Area = spnrarea.getText().toString();
                    // The dialog stays up until onReceiveResult dismisses it.
                    pg = ProgressDialog.show(Edit_Profile.this, "", "Please Wait...");
                    objcm.Stopservice(getApplicationContext());
                    // The user id and token key come from the local database. Each value is
                    // URL-encoded, so spaces become "+": area "New Town" is sent as
                    // "area=New+Town".
                    String userId = objsql.getuserId();
                    String token_key = objsql.getdeviceId();
                    String param = "userID=" + URLEncoder.encode(userId, "UTF-8");
                    param += "&mobile=" + URLEncoder.encode(Mobile, "UTF-8");
                    param += "&fName=" + URLEncoder.encode(Name, "UTF-8");
                    param += "&lName=" + URLEncoder.encode(lName, "UTF-8");
                    param += "&gender=" + URLEncoder.encode(Gender, "UTF-8");
                    param += "&tokenKey=" + URLEncoder.encode(token_key, "UTF-8");
                    param += "&area=" + URLEncoder.encode(Area, "UTF-8");
                    String url = "https://leaderapp.example/APILeader/MobUpLeaderProfile?" + param;
                    // The query carries the token key, so only the endpoint is logged
                    Log.d("addmember", "addmember=" + url.split("\\?")[0]);
                    // A fresh receiver is made for each request and points back to this activity,
                    // so onReceiveResult gets the reply.
                    mReceiver = new DownloadResultReceiver(new Handler());
                    mReceiver.setReceiver(Edit_Profile.this);
                    Intent intent = new Intent(Intent.ACTION_SYNC, null, Edit_Profile.this, DownloadService.class);
                    intent.putExtra("url", url);
                    intent.putExtra("receiver", mReceiver);
                    // onReceiveResult acts only on results whose requestId is "addmember".
                    intent.putExtra("requestId", "addmember");
                    startService(intent);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Sets Gender only when the tapped button ends up checked. Any other view id leaves Gender
     * unchanged.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.rdomale:
                if (checked)

                    Gender = "m";
                break;

            case R.id.rdofemale:
                if (checked)

                    Gender = "f";
                break;
        }
    }

    /**
     * Type 1 closes the activity when OK is pressed. Any other type only dismisses the dialog.
     */
    public void ShowError(String Msg, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Edit_Profile.this);
        builder.setMessage(Msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (type == 1) {
                    finish();
                }

            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // STATUS_FINISHED carries the server reply in "result". STATUS_ERROR carries an error code
        // in EXTRA_TEXT.
        switch (resultCode) {
            case DownloadService.STATUS_FINISHED:
                try {
                    String data = resultData.getString("result");
                    if (resultData.getString("requestId").equals("addmember")) {
                        String Name = edit_fname.getText().toString();
                        String lName = edit_lname.getText().toString();
                        String AreaName = spnrarea.getText().toString();
                        // A reply of "99", or anything other than "1", leaves the form open and
                        // dismisses the dialog. A reply of "1" stores name, gender and area
                        // locally with status "1", then opens Profile and passes the reply as
                        // "data".
                        if (!data.equals("99")) {
                            if (data.equals("1")) {
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String cDt = df.format(new Date());
                                objsql.updateProfile(Name, lName, Gender, AreaName, "1");
                                Intent intentnew = new Intent(Edit_Profile.this, Profile.class);
                                intentnew.putExtra("data", data);
                                startActivity(intentnew);
                                finish();
                            }
                        }
                    }
                    // Dismissed on both paths. A missing requestId or result throws into the
                    // catch, which also dismisses the dialog.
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
                    String error = resultData.getString(Intent.EXTRA_TEXT);
                    if (error != null) {
                        // Only code "20" shows a dialog, and it uses type 0 so the form stays
                        // open. Other codes just dismiss the progress dialog.
                        if (error.equals("20")) {
                            ShowError("Check Your Internet Connection", 0);
                        }
                    }
                    if (pg != null) {
                        pg.dismiss();
                    }
                } catch (Exception e) {

                }

                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {

            case android.R.id.home:
                // Up closes this screen and plays any shared-element transition, instead of
                // restarting the parent.
                supportFinishAfterTransition();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
