/*
 * Edits or adds one member tied to a mobile number passed in the launching intent, and prefills
 * the form from the local SQLite member row when one exists. The area is picked on a separate list
 * screen whose reply fills a text view, and gender comes from two radio buttons through a shared
 * field. Pressing next validates the form, writes the member locally and opens a thank-you screen.
 * A separate result callback handles a server reply tagged "addmember" in a similar way, and adds
 * already-member and connection dialogs.
 */
package com.daldenia.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AddMembers extends AppCompatActivity implements View.OnClickListener, DownloadResultReceiver.Receiver {
    Toolbar toolbar;
    AsSqlLite objsql;
    EditText edit_fname, edit_lname, edit_remarks;
    TextInputLayout txt_edit_fname, txt_edit_lname, txt_edit_remarks;
    RadioButton rdomale, rdofemale;
    LinearLayout next;
    /**
     * Holds "m", "f" or "" when nothing is chosen; it is set by the radio handler or the stored
     * row, and the next button checks it before saving.
     */
    String Gender = "";
    String CountryName = "";
    CommonMethods objcm = new CommonMethods();
    TextView txtmobile, spnrarea;
    DownloadResultReceiver mReceiver;
    ProgressDialog pg;
    ArrayList<String> lstarea;
    /**
     * Mobile number from the launching intent, or "" when the activity starts without extras; it
     * is the key for both the lookup and the insert.
     */
    String Mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addmember);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        next = (LinearLayout) findViewById(R.id.next);
        next.setOnClickListener(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        objsql = new AsSqlLite(getApplicationContext());
        edit_fname = (EditText) findViewById(R.id.edit_fname);
        edit_lname = (EditText) findViewById(R.id.edit_lname);
        edit_remarks = (EditText) findViewById(R.id.edit_remarks);
        txt_edit_fname = (TextInputLayout) findViewById(R.id.txt_edit_fname);
        txt_edit_lname = (TextInputLayout) findViewById(R.id.txt_edit_lname);
        txt_edit_remarks = (TextInputLayout) findViewById(R.id.txt_edit_remarks);
        rdomale = (RadioButton) findViewById(R.id.rdomale);
        rdofemale = (RadioButton) findViewById(R.id.rdofemale);
        txtmobile = (TextView) findViewById(R.id.txtmobile);

        spnrarea = (TextView) findViewById(R.id.spnrarea);

        // Request code 2 ties the picker's reply to onActivityResult, which writes the chosen area
        // back into this same view.
        spnrarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddMembers.this, ListActtivity_new.class);
                startActivityForResult(intent, 2);
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Mobile = extras.getString("Mobile");
            txtmobile.setText(Mobile);

            // Columns are read by position: 0 and 1 fill the names, 2 the gender, 3 the area and 4
            // the remarks, so the query's column order must stay in step with these reads.
            Cursor cr = objsql.getMember(Mobile);
            if (cr != null) {
                if (cr.moveToNext()) {
                    edit_fname.setText(cr.getString(0));
                    edit_lname.setText(cr.getString(1));
                    Gender = cr.getString(2);
                    // A null gender column becomes "" so the equals checks below, and the gender
                    // check in onClick, never run on null.
                    if (Gender == null) Gender = "";

                    if (Gender.equals("f")) {
                        rdofemale.setChecked(true);
                    } else if (Gender.equals("m")) {
                        rdomale.setChecked(true);
                    }
                    if (cr.getString(3) != null) {
                        spnrarea.setText(cr.getString(3));
                    }

                    if (cr.getString(4) != null) {
                        edit_remarks.setText(cr.getString(4));
                    }
                }
                // The cursor is closed whether or not a row matched, so a number with no stored
                // member just leaves the form empty.
                cr.close();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // data is null when the picker returns without an intent, and then the previous area
            // text is kept.
            if (data != null) {
                String message = data.getStringExtra("MESSAGE");
                spnrarea.setText(message);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next) {
            // Checks run in order and stop at the first failure: first name, then last name, then
            // gender. Nothing is saved unless all three pass, while area and remarks may be empty.
            if ((edit_fname.getText().toString().equals(""))) {
                edit_fname.requestFocus();
                edit_fname.setError("Please Enter your first name");
            } else if ((edit_lname.getText().toString().equals(""))) {
                edit_lname.requestFocus();
                edit_lname.setError("Please Enter your last name");
            } else if (Gender.equals("")) {
                Toast.makeText(AddMembers.this, "Please select gender.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The validation errors were set on the EditTexts themselves, but these calls
                    // clear the wrapping layouts.
                    txt_edit_fname.setError(null);
                    txt_edit_lname.setError(null);
                    txt_edit_remarks.setError(null);

                    String Name = edit_fname.getText().toString();
                    String lName = edit_lname.getText().toString();
                    String Remarks = edit_remarks.getText().toString();
                    String Area = spnrarea.getText().toString();
                    // The timestamp is year-month-day then 24-hour time, 19 characters in all,
                    // taken from the device clock in its default time zone.
                    String cDt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    objsql.InsertMemberTB(Mobile, Name, Remarks, cDt, lName, Gender, Area, "0");


                    // The thank-you text goes in the "data" extra, and the form is finished so
                    // that back does not return to it.
                    String data = "Thank you your new memeber " + edit_fname.getText().toString() + " " + edit_lname.getText().toString() + " has been successfully added.";
                    Intent intentnew = new Intent(AddMembers.this, Thankyou.class);
                    intentnew.putExtra("data", data);
                    startActivity(intentnew);
                    finish();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Gender changes only for the button that is now checked, so a click that leaves a button
     * unchecked does not change it.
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
     * type 1 closes this activity when OK is pressed; any other type only dismisses the dialog.
     */
    public void ShowError(String Msg, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
        switch (resultCode) {
            case DownloadService.STATUS_FINISHED:
                try {
                    String data = resultData.getString("result");
                    // Replies are matched on the requestId tag, so a result for another request
                    // only dismisses the progress dialog.
                    if (resultData.getString("requestId").equals("addmember")) {

                        String Name = edit_fname.getText().toString();
                        String lName = edit_lname.getText().toString();
                        String AreaName = spnrarea.getText().toString();

                        // Result "99" saves nothing. "1" shows an already-member dialog that
                        // finishes the activity on OK. Any other result saves the member locally
                        // and is shown as it is on the thank-you screen.
                        if (!data.equals("99")) {
                            if (data.equals("1")) {
                                ShowError(Name + " " + lName + " is Already member", 1);
                            } else {
                                String Remarks = edit_remarks.getText().toString();
                                String cDt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                                objsql.InsertMemberTB(Mobile, Name, Remarks, cDt, lName, Gender, AreaName, "0");

                                Intent intentnew = new Intent(AddMembers.this, Thankyou.class);
                                intentnew.putExtra("data", data);
                                startActivity(intentnew);
                                finish();
                            }
                        }
                    }
                    // The progress dialog is dismissed on both the normal and the exception path,
                    // and the null check covers the case where none was created.
                    if (pg != null)
                        pg.dismiss();
                } catch (Exception ex) {
                    if (pg != null)
                        pg.dismiss();
                }
                break;
            case DownloadService.STATUS_ERROR:
                try {
                    String error = resultData.getString(Intent.EXTRA_TEXT);
                    if (error != null) {
                        // Only error text "20" produces a dialog, and type 0 keeps the form open
                        // for another try; any other error only dismisses the progress dialog.
                        if (error.equals("20")) {
                            ShowError("Check Your Internet Connection", 0);
                        }
                    }
                    if (pg != null)
                        pg.dismiss();
                } catch (Exception e) {

                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes with any shared-element transition, and returning true stops the
                // event from being passed on.
                supportFinishAfterTransition();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

}
