/*
 * Area picker. It reads every area name from the local database into lstarea and shows the names
 * in a plain ListView. The tapped name goes back to the caller as the result. The list is filled
 * once in onCreate, so areas changed while the screen is open are not shown.
 */
package com.daldenia.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldenia.Database.AsSqlLite;
import com.daldenia.R;

import java.util.ArrayList;

/**
 * Area picker opened with request code 2. It lists the areas stored in TagTB, and the one tapped
 * goes back to the caller in the "MESSAGE" extra.
 */
public class ListActtivity_new extends AppCompatActivity {
    ListView list_area;
    ArrayList<String> lstarea;
    AsSqlLite objsql;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select Area");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        objsql = new AsSqlLite(getApplicationContext());
        lstarea = new ArrayList<String>();
        // Only column 0 of each cursor row is read. A null or empty cursor leaves lstarea empty,
        // and the screen then shows no rows.
        Cursor cr = objsql.getAllAreaName();
        if (cr != null && cr.moveToFirst()) {
            do {
                lstarea.add(cr.getString(0));
            } while (cr.moveToNext());
        }
        // The cursor can be closed here because the names are already copied into lstarea, which
        // the adapter keeps using.
        if (cr != null) cr.close();

        list_area = (ListView) findViewById(R.id.list_area);
        list_area.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lstarea));
        list_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The adapter shows lstarea in order, so position picks the same name that was on
                // the tapped row.
                intent.putExtra("MESSAGE", lstarea.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up leaves without setResult, so the caller gets RESULT_CANCELED and no "MESSAGE"
                // extra.
                supportFinishAfterTransition();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
