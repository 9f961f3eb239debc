/*
 * Collects a new member's mobile number and passes it on to AddMembers. Tapping lnrdetails checks
 * that the text is present and at least ten characters long, and otherwise shows an error on the
 * field. When the number passes, AddMembers starts with it in the "Mobile" extra and this screen
 * finishes, so Back does not return here.
 */
package com.daldenia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.daldenia.R;

/**
 * Asks for a new member's mobile number on the registration layout, with its checks, and opens
 * AddMembers with it.
 */
public class EnterMemberMobile extends AppCompatActivity {
    Toolbar toolbar;
    LinearLayout lnrdetails;
    EditText txtmobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
        toolbar = (Toolbar) findViewById(R.id.gmail_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add Member");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtmobile = (EditText) findViewById(R.id.txtmobile);
        lnrdetails = (LinearLayout) findViewById(R.id.lnrdetails);
        lnrdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: empty text gets the first message, and anything under
                // 10 characters gets the second. For example "922220" has 6 characters and is
                // refused, while text longer than 10 characters passes.
                if (txtmobile.getText().toString().equals("")) {
                    txtmobile.setError("Please Enter mobile number");
                } else if (txtmobile.getText().toString().length() < 10) {
                    txtmobile.setError("Please Enter 10 digit mobile number");
                } else {
                    Intent intent = new Intent(EnterMemberMobile.this, AddMembers.class);
                    // The text is passed as typed, with no trimming, to the key AddMembers reads.
                    intent.putExtra("Mobile", txtmobile.getText().toString());
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up in the toolbar closes the screen the same way as Back, with any
                // shared-element transition.
                supportFinishAfterTransition();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
