/*
 * Confirmation screen that shows an optional message, starts the Checkuserstatus service, and
 * returns to Take_Selfie from its back button.
 */
package com.daldenia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldenia.Database.AsSqlLite;
import com.daldenia.R;
import com.daldenia.Service.Checkuserstatus;

public class Thankyou extends AppCompatActivity{

    Button btnback;
    AsSqlLite obj;
    TextView txtmsg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thanku);

        btnback=(Button)findViewById(R.id.btnback);

        txtmsg=(TextView)findViewById(R.id.txtmsg);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            String data = extras.getString("data");
            // Only a data extra longer than five characters replaces the message; shorter text
            // keeps the layout's own.
            if(data.length() > 5)
            {
                txtmsg.setText(data);
            }

        }

        // The status service starts on every creation of this screen, before the user does
        // anything.
        Intent intdata= new Intent(Intent.ACTION_SYNC, null,Thankyou.this, Checkuserstatus.class);
        startService(intdata);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentnew = new Intent(Thankyou.this, Take_Selfie.class);
                // CLEAR_TOP removes activities above an existing Take_Selfie in the task, and
                // finish closes this screen as well.
                intentnew.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentnew);
                finish();
            }
        });
    }
}
