package com.daldenia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.daldenia.R;
import com.daldenia.Service.ImgUloaderservice;

/**
 * Profile form shown once the number is verified, on Edit_Profile's layout and checks. Saving
 * stores the profile with upprofilets "0", which ImgUloaderservice hands to UpdateDetails for the
 * server, marks the user registered and opens Take_Selfie.
 */
public class details extends Edit_Profile {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.next) {
            if (edit_fname.getText().toString().equals("")) {
                edit_fname.requestFocus();
                edit_fname.setError("Please Enter your first name");
            } else if (edit_lname.getText().toString().equals("")) {
                edit_lname.requestFocus();
                edit_lname.setError("Please Enter your last name");
            } else if (Gender.equals("")) {
                Toast.makeText(details.this, "Please select gender.", Toast.LENGTH_SHORT).show();
            } else {
                objsql.updateProfile(edit_fname.getText().toString(), edit_lname.getText().toString(), Gender, spnrarea.getText().toString(), "0");
                // Every way into this screen has verified the number.
                objsql.updateuserStatus(1);
                Intent service = new Intent(Intent.ACTION_SYNC, null, this, ImgUloaderservice.class);
                startService(service);
                Intent intentnew = new Intent(this, Take_Selfie.class);
                startActivity(intentnew);
                finish();
            }
        }
    }
}
