/*
 * Checks a typed verification code and moves the user on. onCreate shows the number from the
 * "Mobile" extra and registers CodesentReceiver. Tapping next compares edit_code with
 * AsSqlLite.getregistrationcode() and opens details on a match. Tapping resend starts the
 * Resendverificationcode service with "Resend" set to "1", and the call option switches to
 * Callverification. The receiver stays registered until onDestroy removes it.
 */
package com.daldenia.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldenia.Database.AsSqlLite;
import com.daldenia.R;
import com.daldenia.Service.Resendverificationcode;

/**
 * Verification screen. The code typed is checked against the code stored from the registration
 * reply, and the right one opens details. The code can be sent again, or the number verified by a
 * call through Callverification.
 */
public class Verification extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    TextView txtnumber, txt_resend, txt_callverify;
    EditText edit_code;
    LinearLayout next;
    AsSqlLite objsql;
    /**
     * Starts as "" so the toast and the number line still have a value when the screen opens
     * without extras.
     */
    String Mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Verification");

        objsql = new AsSqlLite(getApplicationContext());
        txtnumber = (TextView) findViewById(R.id.txtnumber);
        edit_code = (EditText) findViewById(R.id.edit_code);
        next = (LinearLayout) findViewById(R.id.next);
        txt_resend = (TextView) findViewById(R.id.txt_resend);
        txt_callverify = (TextView) findViewById(R.id.txt_callverify);
        next.setOnClickListener(this);
        txt_resend.setOnClickListener(this);
        txt_callverify.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Mobile = extras.getString("Mobile");
            txtnumber.setText("+91 " + Mobile);
        }

        // Resendverificationcode sends "Verificationcallotp" once its request is done.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Verificationcallotp");
        // The receiver is registered on this Activity, so it must be unregistered in onDestroy, or
        // Android reports it as leaked when the screen goes away.
        registerReceiver(CodesentReceiver, intentFilter);
    }

    BroadcastReceiver CodesentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Mobile is read when the broadcast arrives, so the toast shows the number that
            // onCreate set.
            Toast.makeText(Verification.this, "Verification code sent to +91 " + Mobile, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.next) {
            String code = edit_code.getText().toString();
            if (code.equals("")) {
                edit_code.requestFocus();
                edit_code.setError("Please Enter verification code");
            } else if (!code.equals(objsql.getregistrationcode())) {
                edit_code.requestFocus();
                edit_code.setError("Wrong verification code");
            } else {
                Intent intent = new Intent(this, details.class);
                startActivity(intent);
                // finish() keeps Back from returning to this screen once the code has passed.
                finish();
            }
        } else if (id == R.id.txt_resend) {
            // ACTION_SYNC with a null data URI only labels the Intent; the explicit class decides
            // which service runs.
            Intent intverification = new Intent(Intent.ACTION_SYNC, null, this, Resendverificationcode.class);
            intverification.putExtra("Resend", "1");
            startService(intverification);
        } else if (id == R.id.txt_callverify) {
            Intent intent = new Intent(this, Callverification.class);
            startActivity(intent);
            // Leaving for call verification also finishes this screen, which releases the receiver
            // through onDestroy.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered. The failure is ignored so that super.onDestroy still runs.
            unregisterReceiver(CodesentReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
