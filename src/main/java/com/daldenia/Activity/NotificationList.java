/*
 * Reads every stored notification from the local SQLite helper into a list and shows it in a
 * RecyclerView. Null columns become empty strings and the timestamp is reformatted for display.
 * Tapping a row opens NotificationDetails with that row's heading, text, date and image name as
 * extras. The list is built once in onCreate, and the RecyclerView is configured only when the
 * cursor has at least one row. The toolbar's up arrow closes the screen with its transition.
 */
package com.daldenia.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.daldenia.Adopter.NotificationListAdapter;
import com.daldenia.Database.AsSqlLite;
import com.daldenia.Model.Notificationpl;
import com.daldenia.R;
import com.daldenia.Utility.CommonMethods;

import java.util.ArrayList;

public class NotificationList extends AppCompatActivity {

    RecyclerView recycler_notification_list;
    /**
     * Holds the rows in cursor order. The same instance is handed to the adapter, so a click
     * position indexes straight into it.
     */
    ArrayList<Notificationpl> objnotification;
    NotificationListAdapter adapter;
    AsSqlLite objSql;
    LinearLayoutManager mLayoutManager;
    CommonMethods objcmn = new CommonMethods();
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_lsit);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        objSql = new AsSqlLite(getApplicationContext());
        objnotification = new ArrayList<>();

        // Columns are read by position: 0 is the text, 1 the date, 2 the heading and 3 the image
        // name. The query behind getNotification must keep that order.
        Cursor cr = objSql.getNotification();
        if (cr != null && cr.moveToFirst()) {
            do {
                String Notificationtext = cr.getString(0);
                // Nulls are replaced with "" so the adapter and the details screen always receive
                // strings.
                if(Notificationtext==null) Notificationtext="";

                // A stored "yyyy-MM-dd HH:mm:ss" value is rewritten as day, abbreviated month and
                // year with a 12-hour time and AM/PM marker. A null date skips the conversion and
                // stays empty.
                String cDt = cr.getString(1);
                if(cDt==null) cDt="";
                else
                cDt = objcmn.convertDatetimeFor(cDt, "yyyy-MM-dd HH:mm:ss","dd-MMM-yyyy hh:mm a");

                String Heading = cr.getString(2);
                if(Heading==null) Heading="";
                String ImgUrl=cr.getString(3);
                if(ImgUrl==null) ImgUrl="";

                Notificationpl objadd = new Notificationpl(Notificationtext,cDt,Heading,ImgUrl);
                objnotification.add(objadd);

            } while (cr.moveToNext());

            // All of the list setup sits inside the non-empty branch. With no stored
            // notifications, the RecyclerView never gets a layout manager or an adapter.
            mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recycler_notification_list = (RecyclerView) findViewById(R.id.notification_list);
            recycler_notification_list.setLayoutManager(mLayoutManager);
            recycler_notification_list.setItemAnimator(new DefaultItemAnimator());
            recycler_notification_list.addItemDecoration(new DividerItemDecoration(this, null));
            // Nested scrolling is turned off so the list does not take part in nested-scroll
            // handling with a parent scrolling container.
            recycler_notification_list.setNestedScrollingEnabled(false);

            adapter = new NotificationListAdapter(getApplicationContext(), objnotification);
            recycler_notification_list.setAdapter(adapter);

            recycler_notification_list.addOnItemTouchListener(new RecyclerTouchListener(this, recycler_notification_list, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, final int position) {
                    Intent intentnew = new Intent(NotificationList.this,NotificationDetails.class);
                    // These extra keys must match the ones NotificationDetails reads back.
                    intentnew.putExtra("Heading", objnotification.get(position).Heading);
                    intentnew.putExtra("notification", objnotification.get(position).Notificationtext);
                    intentnew.putExtra("cDt", objnotification.get(position).cDt);
                    intentnew.putExtra("ImgUrl", objnotification.get(position).ImgUrl);
                    startActivity(intentnew);
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        }
        // The cursor is closed after the loop, and also when it came back with no rows.
        if (cr != null) cr.close();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                supportFinishAfterTransition();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
