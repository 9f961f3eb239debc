/*
 * Read-only view of one member. The five texts come from the starting Intent's extras and are set
 * once in onCreate. Without extras, every field keeps its layout text. A missing key gives null,
 * which leaves that TextView empty.
 */
package com.daldenia.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.daldenia.R;

/**
 * Shows one member from MembersList: the extras name, mob, remarks, Area and gender.
 */
public class MemberDetails extends AppCompatActivity {
    TextView txtname, txtmobile, txtremarks, txtarea, txtgender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Member Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtname = (TextView) findViewById(R.id.txtname);
        txtmobile = (TextView) findViewById(R.id.txtmobile);
        txtremarks = (TextView) findViewById(R.id.txtremarks);
        txtarea = (TextView) findViewById(R.id.txtarea);
        txtgender = (TextView) findViewById(R.id.txtgender);

        // Nothing is read from the database here, so the screen shows exactly what the caller put
        // in the extras, even if the stored member has changed since.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            txtname.setText(extras.getString("name"));
            txtmobile.setText(extras.getString("mob"));
            txtremarks.setText(extras.getString("remarks"));
            txtarea.setText(extras.getString("Area"));
            // Same rule as Profile: "f" is Female, anything else Male.
            if ("f".equals(extras.getString("gender"))) {
                txtgender.setText("Female");
            } else {
                txtgender.setText("Male");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes the screen the same way as Back.
                supportFinishAfterTransition();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
