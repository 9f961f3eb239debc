/*
 * Edits a stored member who is looked up by the mobile number passed in the "Mobile" extra.
 * onCreate binds the views and calls Filldata, which fills the form from the local database row.
 * The area field opens ListActtivity_new for a result, and onActivityResult copies the picked
 * value back. Pressing next checks first name, last name and gender, then writes the member
 * locally through InsertMemberTB and moves on to Thankyou. Gender and upsts are shared by the
 * loader, the radio handler and the save step, so the saved status flag depends on what Filldata
 * read.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Edit_Member extends AppCompatActivity implements View.OnClickListener, DownloadResultReceiver.Receiver {
    LinearLayout next;
    Toolbar toolbar;
    EditText edit_fname,edit_lname,edit_remarks;
    TextInputLayout txt_edit_fname,txt_edit_lname,txt_edit_remarks;
    RadioButton rdomale,rdofemale;
    /**
     * Empty means no gender has been chosen. Otherwise it is the value set by Filldata or
     * onRadioButtonClicked, and it is checked before saving.
     */
    String Gender="";
    DownloadResultReceiver mReceiver;
    ProgressDialog pg;
    AsSqlLite  objsql;
    TextView txtmobile,spnrarea;
    String CountryName = "";
    ArrayList<String> lstarea;
    CommonMethods objcm = new CommonMethods();
    /**
     * This key is used both to load the row in Filldata and to write it back on save.
     */
    String Mobile="";
    /**
     * Holds column 5 of the loaded row and stays "0" when there is no row or the column is null.
     * On save, "2" maps to status "1" and any other value maps to "0".
     */
    String upsts="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_member);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        next = (LinearLayout) findViewById(R.id.next);
        next.setOnClickListener(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         objsql = new AsSqlLite(getApplicationContext());
        edit_fname=(EditText)findViewById(R.id.edit_fname);
        edit_lname=(EditText)findViewById(R.id.edit_lname);
        edit_remarks=(EditText)findViewById(R.id.edit_remarks);
        txt_edit_fname=(TextInputLayout)findViewById(R.id.txt_edit_fname);
        txt_edit_lname=(TextInputLayout)findViewById(R.id.txt_edit_lname);
        txt_edit_remarks=(TextInputLayout)findViewById(R.id.txt_edit_remarks);
        rdomale=(RadioButton)findViewById(R.id.rdomale);
        rdofemale=(RadioButton)findViewById(R.id.rdofemale);
        txtmobile=(TextView)findViewById(R.id.txtmobile);
        spnrarea=(TextView)findViewById(R.id.spnrarea);
        spnrarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Edit_Member.this, ListActtivity_new.class);
                // Request code 2 is the code onActivityResult matches to take the chosen area.
                startActivityForResult(intent, 2);
            }
        });
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Mobile = extras.getString("Mobile");
            txtmobile.setText(Mobile);
        }
        // Must run after Mobile is read from the extras, because the database lookup is keyed on
        // it.
        Filldata();
    }
    public void Filldata()
    {
        // Any exception while reading is swallowed, so the form stays filled only as far as the
        // read got.
        try
        {
            // Columns are read by position: 0 first name, 1 last name, 2 gender, 3 area, 4
            // remarks, 5 the status kept in upsts.
            Cursor cr=objsql.getMember(Mobile);
            if(cr!=null)
            {
                // Only the first row is used. An empty cursor leaves every field blank and upsts
                // at "0".
                if(cr.moveToNext())
                {
                    edit_fname.setText(cr.getString(0));
                    edit_lname.setText(cr.getString(1));
                    // A null gender column is read as no gender, so the fill goes on to area,
                    // remarks and status.
                    Gender=cr.getString(2);
                    if(Gender==null) Gender="";
                    // Any value other than "f" or "m" leaves both radio buttons unchecked, but
                    // Gender keeps that value, so it still passes the empty check on save.
                    if(Gender.equals("f"))
                    {
                        rdofemale.setChecked(true);
                    }
                    else if(Gender.equals("m"))
                    {
                        rdomale.setChecked(true);
                    }
                    Log.d("checkuserdata","checkuserdata "+cr.getString(3));
                    spnrarea.setText(cr.getString(3));
                    edit_remarks.setText(cr.getString(4));
                    // A null status keeps the default "0".
                    if(cr.getString(5)!=null)
                    {
                        upsts=cr.getString(5);
                    }
                }
                cr.close();
            }
        }
        catch (Exception e)
        {

        }
    }
    @Override
        protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned intent replaces the area text, and a missing
        // "MESSAGE" extra leaves the text empty. setError(null) clears an earlier error mark.
        if (requestCode == 2) {
            if (data != null) {
                spnrarea.setError(null);
                String message = data.getStringExtra("MESSAGE");
                spnrarea.setText(message);
            }
        }
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.next) {
            // Checks run in the order first name, last name, gender, and stop at the first
            // failure. Remarks and area may be left empty.
            if (edit_fname.getText().toString().equals("")) {
                edit_fname.requestFocus();
                edit_fname.setError("Please Enter your first name");
                return;
            }
            else if (edit_lname.getText().toString().equals("")) {
                edit_lname.requestFocus();
                edit_lname.setError("Please Enter your last name");
                return;
            }
            else if (Gender.equals("")) {
                Toast.makeText(Edit_Member.this, "Please select gender.", Toast.LENGTH_SHORT).show();
                return;
            }
            else {
                try {

                    String Name = edit_fname.getText().toString();
                    String lName = edit_lname.getText().toString();
                    String Remarks = edit_remarks.getText().toString();
                    String Area = spnrarea.getText().toString();
                    // Gives a 19-character local timestamp that is stored with the member.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String cDt = df.format(new Date());
                    // Example: a row loaded with status "2" is saved with "1". A row with "0", "1"
                    // or a null status is saved with "0".
                    if(upsts.equals("2"))
                    {
                        objsql.InsertMemberTB(Mobile, Name, Remarks, cDt, lName, Gender, Area, "1");

                    }
                    else
                    {
                        objsql.InsertMemberTB(Mobile, Name, Remarks, cDt, lName, Gender, Area, "0");
                    }
                   // Built from the current field text, so first name "A" and last name "B" give
                   // "...member A B has been successfully updated."
                   String data= ("Thank you your memeber "+edit_fname.getText().toString()+" "+edit_lname.getText().toString()+" has been successfully updated.");
                    Intent  intentnew = new Intent(Edit_Member.this, Thankyou.class);
                    intentnew.putExtra("data",data);
                    startActivity(intentnew);
                    // Finishing here means pressing back from Thankyou does not return to the
                    // edited form.
                    finish();
                }
                catch(Exception e)
                {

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
        switch(view.getId()) {
            case R.id.rdomale:
                if (checked)

                    Gender="m";
                break;

            case R.id.rdofemale:
                if (checked)

                    Gender="f";
                break;
        }
    }
    /**
     * Type 1 closes the activity when OK is pressed. Any other type only dismisses the dialog.
     */
    public void ShowError(String Msg, final int type)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(Edit_Member.this);
        builder.setMessage(Msg);
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                if(type==1)
                {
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
                        // A reply of "99" leaves the form open. Any other reply saves the member
                        // locally with status "1" and opens Thankyou with a fixed message.
                        if (!data.equals("99"))
                        {
                            data = ("Successfully Updated.");
                            String Remarks = edit_remarks.getText().toString();
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String cDt = df.format(new Date());
                            objsql.InsertMemberTB(Mobile, Name, Remarks, cDt, lName, Gender, AreaName, "1");
                            Intent  intentnew = new Intent(Edit_Member.this, Thankyou.class);
                            intentnew.putExtra("data",data);
                            startActivity(intentnew);
                            finish();
                        }

                    }
                    // The progress dialog is dismissed on both the normal path and the exception
                    // path. A missing requestId or result throws and lands in the catch.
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
                        // Only code "20" shows a dialog, and it uses type 0 so the screen stays
                        // open. Other codes just dismiss the progress dialog.
                        if (error.equals("20")) {
                            ShowError("Check Your Internet Connection",0);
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
