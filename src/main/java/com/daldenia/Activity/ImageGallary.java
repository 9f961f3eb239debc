/*
 * Shows a four-column grid of saved selfie entries read from the local database and keeps each
 * cell's upload progress current. onCreate loads rows of the requested type into two parallel
 * lists: objimgurl holds the display entries and lstImgId holds their ids at the same indexes. It
 * then builds the grid over objimgurl. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, finds an entry by id, replaces it with a copy carrying the new upload
 * type and percentage, and refreshes that one cell.
 */
package com.daldenia.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.daldenia.Adopter.ImageRecyclerAdapter;
import com.daldenia.Database.AsSqlLite;
import com.daldenia.Model.SelfiePL;
import com.daldenia.R;

import java.util.ArrayList;

public class ImageGallary extends AppCompatActivity {
    Button take_single_photo,btn_addmember;
    ImageView image;

    Button take_group_photo;
    private static final int CAMERA_REQUEST = 1888;
    int TAKE_PHOTO_CODE = 0;
    ArrayList<String> imageList;
    /**
     * objimgurl and lstImgId must keep the same length and order, because the receiver maps an id
     * to a position in lstImgId and then reads and writes objimgurl at that position.
     */
    ArrayList<SelfiePL> objimgurl;
    AsSqlLite objsql;
    public static int count = 0;
    RecyclerView recyclerView;
    ImageRecyclerAdapter adapter;
    ArrayList<String> lstImgId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_gallary);
        Toolbar toolbar = (Toolbar) findViewById (R.id.toolbar);
        setSupportActionBar (toolbar);
        getSupportActionBar ().setDisplayHomeAsUpEnabled (true);

        objsql = new AsSqlLite(getApplicationContext());
        //Update the Total time at start
        objsql.updatealltotaltime();
        objsql.DeletetestTB();
        // Stays "1" when the activity starts without extras; the same value picks the title and,
        // parsed as an int, selects which rows Getselfietb returns.
        String type="1";
        objimgurl = new ArrayList<>();
        lstImgId = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString ("type");
            if(type.equals("1"))
            {
                getSupportActionBar ().setTitle ("Selfie Gallery");
            }else{
                getSupportActionBar ().setTitle ("Group Selfie Gallery");
            }
        }
        //Get Self Image
        Cursor cr =objsql.Getselfietb(Integer.parseInt(type));
        if(cr != null && cr.moveToFirst ()) {
            do {
                lstImgId.add(cr.getString(0));
                // Columns 0 to 5 feed the entry in cursor order, and progress starts at "0";
                // column 0 is also kept as the id the receiver matches on.
                SelfiePL objselfie = new SelfiePL(cr.getString(0),cr.getString(1),cr.getString(2),cr.getString(3),cr.getString(4),cr.getString(5),"0");
                objimgurl.add (objselfie);
            } while (cr.moveToNext ());
        }
        if (cr != null) cr.close();
        initViews();

        //Listner for Receive upload Status
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("chekuploadsts");
        registerReceiver(UpdateReceiver, intentFilter);


    }

    /**
     * Created with the activity instance, so it already exists when onCreate registers it for the
     * "chekuploadsts" action.
     */
    BroadcastReceiver UpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String ImgId = extras.getString("ImgId");
                    // indexOf gives -1 for an id not loaded in this gallery, for example one of
                    // the other type, so such broadcasts are dropped.
                    int position =lstImgId.indexOf(ImgId);
                    if(position >= 0) {
                        int totalsize =Integer.parseInt(extras.getString("Total"));
                        int Crntsize =Integer.parseInt(extras.getString("C"));
                        String uptype =extras.getString("Uptype");

                        // Integer percentage truncated toward zero: Total "2048" with C "512"
                        // gives 512*100/2048 = 25, and C "1000" of "3000" gives 33. A Total of "0"
                        // or a non-numeric value throws, and the catch below drops that update.
                        int per = (Crntsize*100)/totalsize;

                      // The entry is rebuilt rather than edited: every field is copied from the
                      // current entry except the upload type, taken from "Uptype", and the
                      // progress text.
                      SelfiePL  objselfie = new SelfiePL(objimgurl.get(position).SelfieUrlId,objimgurl.get(position).type,uptype,objimgurl.get(position).Imgurl,objimgurl.get(position).cDt,objimgurl.get(position).SelfieTag,""+per);
                        objimgurl.set(position,objselfie);
                        // Refreshes only the changed cell instead of the whole grid.
                        adapter.notifyItemChanged(position);
                    }
                }
            }catch (Exception ex)
            {
            }
        }
    };
    private void initViews(){
        recyclerView = (RecyclerView) findViewById(R.id.card_recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(),4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ImageRecyclerAdapter(getApplicationContext(),objimgurl);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Intent intent = new Intent(getApplicationContext(), ViewImage.class);
                // The tapped position indexes objimgurl, the list the adapter was built over, and
                // that entry's details travel as extras to ViewImage.
                intent.putExtra("image", objimgurl.get(position).SelfieUrlId);
                  intent.putExtra("status", objimgurl.get(position).status);
                intent.putExtra("punchline", objimgurl.get(position).SelfieTag);
                intent.putExtra("upsts", objimgurl.get(position).upldsts);
                startActivity(intent);


            }

            @Override
            public void onLongClick(View view, int position) {


            }
        }));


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
    @Override
    protected void onDestroy() {
        try
        {
            // Pairs with the registration in onCreate; the catch absorbs the
            // IllegalArgumentException Android throws for a receiver that is not registered.
            unregisterReceiver(UpdateReceiver);
        }
        catch(Exception ex)
        {
        }
        super.onDestroy();

    }



}
