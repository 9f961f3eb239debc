/*
 * Shows the value returned by the database helper's Gettestdata in the edit field with id
 * edit_sug; nothing is saved back.
 */
package com.daldenia.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.daldenia.Database.AsSqlLite;
import com.daldenia.R;

public class TestMobilePage extends AppCompatActivity{


    EditText  edit_mob,edit_name,edit_remarks;

    AsSqlLite  objsql;

    LinearLayout next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testmobile);
        // Helper built on the application context and used once for the read below.
        objsql=new AsSqlLite(getApplicationContext());

        edit_mob=(EditText)findViewById(R.id.edit_sug);

        edit_mob.setText(objsql.Gettestdata());

    }
}
