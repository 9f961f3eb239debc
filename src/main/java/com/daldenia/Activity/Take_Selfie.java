/*
 * Home screen that captures a single or group selfie with the camera app, collects a punch line
 * and an area for it, and hands the photo to the CropImg service. Each photo button sets Imgtyp
 * and a new random imgId, and the camera writes the JPEG under DiamondClub/Selfie. A successful
 * capture opens the punch line dialog, whose save button shows a progress dialog and starts
 * CropImg. A broadcast receiver for the Showuserupdates action later closes that progress dialog
 * and opens the gallery; it also handles account status results and profile picture refreshes. An
 * update reminder, built from a stored version preference, can send the user to the store or to a
 * forced update screen.
 */
package com.daldenia.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldenia.Database.AsSqlLite;
import com.daldenia.R;
import com.daldenia.Service.CropImg;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class Take_Selfie extends AppCompatActivity {
    Button btn_addmember,add_suggestion;
    /**
     * Request code for the camera capture. It differs from 2, the code used for the area picker,
     * so onActivityResult can tell the two results apart.
     */
    int TAKE_PHOTO_CODE = 0;
    Button take_single_photo,take_group_photo;
    Random random;
    public static int count=0;
    /**
     * Name of the file being captured. It is set in take_single_selfi and read again when the save
     * button starts CropImg, so it must not change between capture and save.
     */
    String imgId;
    /**
     * Assigned inside the punch line dialog by filltags1. onActivityResult writes the chosen area
     * here, so an area result is only handled after that dialog has been built.
     */
    TextView txt_select_area;
    /**
     * Alphabet for random photo names. Because getRandomNumber only returns indexes 0 to 34, names
     * use letters and the digits 1 to 9.
     */
    private static final String _CHAR = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    private static final int RANDOM_STR_LENGTH = 10;

    AsSqlLite obj;
    /**
     * Photo kind: "1" for single and "2" for group. The buttons set it before capture, and the
     * selfie broadcast resets it to "0" after opening the gallery.
     */
    String Imgtyp = "0";
    /**
     * Update reminder dialog, rebuilt on each showReminderdialog call.
     */
    Dialog d;
    /**
     * Progress dialog created when the user saves and dismissed only by the selfie broadcast.
     */
    ProgressDialog pg;
    /**
     * Set when an update prompt is shown or the forced update screen is opened. While true, Status
     * broadcasts are ignored.
     */
    boolean showupdate=false;
    /**
     * Second comma-separated field of the stored version preference. The value "2" selects the
     * forced update screen.
     */
    String versionNew = "";
    ImageView imglogo;
    /**
     * Handles Showuserupdates broadcasts on the main thread and branches on the resulttype extra.
     * Any exception, such as one from a missing extra, is swallowed by the outer catch.
     */
    BroadcastReceiver UpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle extras = intent.getExtras();
                if (extras != null) {

                    String Resultsts = extras.getString("Resultsts");
                    String resulttype = extras.getString("resulttype");



                    // For Status results, "1" or "2" end the session through ShowError type 1,
                    // which returns to MainActivity. Any other value closes the reminder and runs
                    // the update check again.
                    if (resulttype.equals("Status")) {
                        if (showupdate == false) {
                            if (Resultsts.equals("1")||Resultsts.equals("2")) {

                               if(Resultsts.equals("2"))
                               {
                                   ShowError("You are already Logged in other device.", 1);
                               }else {
                                   ShowError("You are Offline.", 1);
                               }


                            } else {

                                // d is non-null here because onCreate runs showReminderdialog on
                                // the main thread before any broadcast can be delivered. The new
                                // call may show a fresh reminder.
                                d.dismiss();
                                showReminderdialog();
                            }
                        }
                    }
                    else   if (resulttype.equals("profileimg")) {


                        // Column 1 gives the local picture name and column 0 the remote URL. This
                        // is the same lookup that onCreate performs.
                        Cursor cr = obj.Getimgurl();


                        if (cr.moveToFirst()) {
                            if (cr.getString(1) != null && cr.getString(1).length() > 0) {

                                File f = new File(Environment.getExternalStorageDirectory(), "/DiamondClub/Profile Pictures/" + cr.getString(1) + ".jpg");
                                if (f.exists()) {
                                    imglogo.setImageBitmap(BitmapFactory.decodeFile(f.toString()));
                                } else {
                                    String imgurl = cr.getString(0);
                                    // The literal text "null" is treated like a missing URL, so
                                    // Picasso is only asked to load a real address.
                                    if (imgurl != null && !imgurl.equals("null")) {
                                        Picasso.with(getApplicationContext())

                                                .load(imgurl)
                                                .into(imglogo);
                                    }
                                }
                            }
                        }
                        cr.close();

                    }
                    else   if (resulttype.equals("selfie")) {
                        pg.dismiss();
                        // Imgtyp is copied before it is reset, so the gallery opens on the kind
                        // just saved, for example "2" after a group selfie.
                        String ch= Imgtyp;
                        Imgtyp = "0";
                        Intent intentnew = new Intent(Take_Selfie.this, ImageGallary.class);
                        intentnew.putExtra("type",ch);
                        startActivity(intentnew);
                    }



                }

            } catch (Exception ex) {
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.take_selfie);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        obj=new AsSqlLite(getApplicationContext());


         btn_addmember=(Button)findViewById(R.id.btn_addmember);
         add_suggestion=(Button)findViewById(R.id.add_suggestion);

        imglogo=(ImageView)findViewById(R.id.imglogo);


        btn_addmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(Take_Selfie.this,EnterMemberMobile.class);
                startActivity(intent);
            }
        });

        take_single_photo=(Button)findViewById(R.id.take_single_photo);
        take_single_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Imgtyp = "1";
                take_single_selfi();
            }
        });

        take_group_photo=(Button)findViewById(R.id.take_group_photo);
        take_group_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Imgtyp = "2";
                take_single_selfi();
            }
        });

        random = new Random();

         add_suggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(Take_Selfie.this,Add_Suggestion.class);
                startActivity(intent);
            }
        });


        // The receiver is registered before the reminder check, so Status and selfie broadcasts
        // reach this screen for its whole life; onDestroy removes it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Showuserupdates");
        registerReceiver(UpdateReceiver, intentFilter);
        showReminderdialog();
        // A file under DiamondClub/Profile Pictures named after column 1 takes priority. If it is
        // absent, the URL in column 0 is loaded through Picasso. A null or empty name leaves the
        // logo as laid out.
        Cursor cr = obj.Getimgurl();


        if (cr.moveToFirst()) {
            if (cr.getString(1)!=null && cr.getString(1).length() > 0) {

                File f = new File(Environment.getExternalStorageDirectory(), "/DiamondClub/Profile Pictures/" + cr.getString(1) + ".jpg");
                if (f.exists()) {
                    imglogo.setImageBitmap(BitmapFactory.decodeFile(f.toString()));
                } else {
                    String imgurl = cr.getString(0);


                    if (imgurl != null && !imgurl.equals("null")) {
                        Picasso.with(getApplicationContext())

                                .load(imgurl)
                                .into(imglogo);
                    }
                }
            }
        }
        cr.close();

    }
    @Override
    protected void onDestroy() {

        // unregisterReceiver throws if the receiver is not registered. The catch lets
        // super.onDestroy still run.
        try {
            unregisterReceiver(UpdateReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known item opens its screen and reports the event as handled; other ids go to the
        // superclass. The selfie item always opens the gallery with type "1".
        int id = item.getItemId();
        if (id == R.id.members) {
            Intent intentnew = new Intent(this, MembersList.class);
            startActivity(intentnew);
        }else if (id == R.id.selfi) {
            Intent intentnew = new Intent(this, ImageGallary.class);
            intentnew.putExtra("type","1");
            startActivity(intentnew);

        }
       else   if (id == R.id.profile) {
            Intent intentnew = new Intent(this, Profile.class);
            startActivity(intentnew);
        }
        else   if (id == R.id.notification) {
            Intent intentnew = new Intent(this, NotificationList.class);
            startActivity(intentnew);
        }
        else {
            return super.onOptionsItemSelected(item);
        }

          return true;
    }



    /**
     * Both photo buttons call this after setting Imgtyp. Each call draws a new imgId, so every
     * capture gets its own file. The camera app writes directly to that file, and onActivityResult
     * continues when the result is RESULT_OK.
     */
    public void take_single_selfi()
    {
        File sampleDir = new File(Environment.getExternalStorageDirectory(), "/DiamondClub/Selfie");
        if (!sampleDir.exists()) {
            // mkdirs creates the whole DiamondClub/Selfie path when it is absent; its result is
            // not checked.
            sampleDir.mkdirs();
        }

         imgId = getRandomString();

        File f = new File(Environment.getExternalStorageDirectory(),  "/DiamondClub/Selfie/"+imgId+".jpg");




        Intent cameraIntent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


        // Extra with value 1 for camera apps that read CAMERA_FACING. Apps that do not read it
        // ignore it.
        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        // TAKE_PHOTO_CODE is matched in onActivityResult to open the punch line dialog.
        startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);

    }
    /**
     * Draws 0 to 35 and shifts every draw above 0 down by one. Draws 0 and 1 both give index 0,
     * and 35 gives 34, so the last character of _CHAR is never chosen.
     */
    private int getRandomNumber() {
        int randomInt = random.nextInt(_CHAR.length());
        if (randomInt - 1 == -1) {
            return randomInt;
        } else {
            return randomInt - 1;
        }
    }

    /**
     * Builds a RANDOM_STR_LENGTH-character name, with one getRandomNumber draw per character.
     */
    public String getRandomString() {
        StringBuffer randStr = new StringBuffer();
        for (int i = 0; i < RANDOM_STR_LENGTH; i++) {
            int number = getRandomNumber();
            char ch = _CHAR.charAt(number);
            randStr.append(ch);
        }
        return randStr.toString();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result from the area list opened in filltags1. Its MESSAGE extra replaces the area label
        // in the open punch line dialog, and a result with no data leaves the label as it was.
        if (requestCode == 2) {
            if (data != null) {

              String message = data.getStringExtra("MESSAGE");
             txt_select_area.setText(message);

            }
        }


        // Only a successful capture opens the punch line dialog. A cancelled capture does nothing,
        // and Imgtyp keeps the value the button set.
        if (requestCode == TAKE_PHOTO_CODE && resultCode == Activity.RESULT_OK )
        {
            filltags1();

        }
    }



    /**
     * Punch line dialog shown after a capture. The spinner lists a placeholder followed by the tag
     * names from the database, and the area label opens ListActtivity_new for a picked area.
     * Saving shows pg and starts CropImg with imgId, Imgtyp, the area and the punch line.
     */
    public void filltags1()
    {

          final Dialog dialog=new Dialog(this);
          dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          dialog.setContentView(R.layout.addpunchline);

          TextView txt_save_selfie = (TextView) dialog.findViewById(R.id.txt_save_selfie);
          TextView txt_cancel = (TextView) dialog.findViewById(R.id.txt_cancel);
        // Kept in a field rather than a local so that onActivityResult can write the chosen area
        // into this dialog.
        txt_select_area = (TextView) dialog.findViewById(R.id.txt_select_area);
        final AppCompatSpinner sp=(AppCompatSpinner)dialog.findViewById(R.id.sp_punchline);


          dialog.show();


        ArrayList<String> objtagName = null;
        try {

            AsSqlLite obj = new AsSqlLite(getApplicationContext());
            objtagName = new ArrayList<String>();
            Cursor cr = obj.getAlltagName();

            objtagName.clear();

            // The placeholder stays at position 0, so an untouched spinner saves an empty punch
            // line.
            objtagName.add("Select Punch Line");


            // A null or empty cursor leaves only the placeholder, so the spinner still has one
            // item.
            if (cr != null && (cr.moveToFirst())) {

                do {


                    objtagName.add(cr.getString(0));

                } while (cr.moveToNext());


            }
            if (cr != null) cr.close();


        } catch (Exception ex) {
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, objtagName);
        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(dataAdapter);


        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txt_save_selfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Both checks compare against placeholder texts, so an unchanged spinner or area
                // label sends empty strings to CropImg.
                String PunchLine = sp.getSelectedItem().toString();
                if (PunchLine.equals("Select Punch Line")) {
                    PunchLine = "";
                }

                String imgarea = txt_select_area.getText().toString();
                if (imgarea.equals("Select Area")) {
                    imgarea  = "";
                }
                pg = ProgressDialog.show(Take_Selfie.this, "", "Please Wait...");
                // CropImg runs as a started service, so this dialog can close at once. The
                // receiver's selfie branch later closes pg and opens the gallery.
                Intent intdata = new Intent(Intent.ACTION_SYNC, null, Take_Selfie.this, CropImg.class);
                intdata.putExtra("imgId", imgId);
                intdata.putExtra("Type", Imgtyp);
                intdata.putExtra("imgarea", imgarea);
                intdata.putExtra("PunchLine", PunchLine);
                startService(intdata);


            dialog.dismiss();

            }
        });
        txt_select_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Take_Selfie.this, ListActtivity_new.class);
                // Request code 2 sends the picked area back through onActivityResult into
                // txt_select_area.
                startActivityForResult(intent, 2);
            }
        });
    }


    /**
     * AlertDialog form of the punch line prompt, with no area choice. It builds the spinner and
     * layout in code and starts CropImg the same way as filltags1, without the imgarea extra.
     */
    public void filltags()
    {

     try {
         AsSqlLite obj = new AsSqlLite(getApplicationContext());
         ArrayList<String> objtagName = new ArrayList<String>();
         Cursor cr = obj.getAlltagName();

         objtagName.clear();

         objtagName.add("Select Punch Line");


         if (cr != null && (cr.moveToFirst())) {

             do {


                 objtagName.add(cr.getString(0));

             } while (cr.moveToNext());


         }
         if (cr != null) cr.close();


         ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, objtagName);

         final Spinner sp = new Spinner(this);
         sp.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
         sp.setAdapter(adp);
         sp.setPadding(10, 10, 10, 10);


         final AlertDialog.Builder alert = new AlertDialog.Builder(this);

         LinearLayout layout = new LinearLayout(this);
         final TextView txttitle=new TextView(this);
         txttitle.setText("Add Punch Line");
         txttitle.setTypeface(null, Typeface.BOLD);
         txttitle.setPadding(10,10,10,10);
         layout.addView(txttitle);
         layout.setOrientation(LinearLayout.VERTICAL);
         final TextView txtt1=new TextView(this);
         txtt1.setText("Select Your Punch Line");
         txtt1.setPadding(10,10,10,10);
         layout.addView(txtt1);
         layout.addView(sp);
         alert.setView(layout);
         layout.setPadding(10, 5, 10, 10);

         alert.setPositiveButton("Save Selfie", null);

         alert.setNegativeButton("Cancel",null);

         final AlertDialog mAlertDialog = alert.create();

         // The positive button handler is attached in onShow, once the button exists. Replacing
         // the default handler means the dialog closes only through the explicit dismiss after
         // CropImg starts.
         mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
             @Override
             public void onShow(DialogInterface dialog) {

                 Button b = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                 b.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {

                         String PunchLine = sp.getSelectedItem().toString();
                         if (PunchLine.equals("Select Punch Line")) {
                             PunchLine="";
                         }
                         pg= ProgressDialog.show(Take_Selfie.this,"","Please Wait...");
                         Intent intdata=new Intent(Intent.ACTION_SYNC, null, Take_Selfie.this, CropImg.class);
                         intdata.putExtra("imgId", imgId);
                         intdata.putExtra("Type", Imgtyp);
                         intdata.putExtra("PunchLine", PunchLine);
                         startService(intdata);
                         mAlertDialog.dismiss();
                     }
                 });
             }
         });

         mAlertDialog.show();


     } catch (Exception ex) {
         // Failures while reading tags or building the dialog are only logged, and no dialog
         // appears.
         Log.d("checkuserdata", "checkuserdata: error " + ex.toString());

     }

    }

    /**
     * For type 1, pressing OK opens MainActivity and finishes this screen. Any other type only
     * closes the alert.
     */
    public void ShowError(String Msg, final int type)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                if (type == 1) {
                    Intent intentnew = new Intent(Take_Selfie.this, MainActivity.class);

                    startActivity(intentnew);
                    finish();

                }



            }
        });

        builder.create();
        builder.show();
    }

    /**
     * Reads the Updatedversion preference as three comma-separated fields: version code, update
     * kind and display version. When the code is above the installed versionCode, kind "2" opens
     * UpdateForceFully and finishes this screen, and any other kind shows d; both paths set
     * showupdate. For example, "12,1,2.0" with installed code 10 shows d labelled Version No: 2.0.
     */
    public void showReminderdialog()
    {

        try {
            d = new Dialog(this);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.update_layout);


            TextView txtupdate = (TextView) d.findViewById(R.id.txtupdate);
            TextView txtremidlatter = (TextView) d.findViewById(R.id.txtremidlatter);
            TextView version_numbaer = (TextView) d.findViewById(R.id.version_numbaer);

            try {
                String Rmdst = getSharedPreferences("Updatedversion", MODE_PRIVATE).getString("version", "");

                // Values of two characters or fewer, or without exactly three fields, are skipped.
                // A non-numeric first field throws inside the inner catch, so no prompt appears.
                if (Rmdst != "" && Rmdst.length() > 2) {

                    String[] str = Rmdst.split(",");

                    if (str.length == 3) {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        int c = pInfo.versionCode;
                        int Newversion = Integer.parseInt(str[0]);
                        if (Newversion > c) {
                            versionNew = str[1];


                            version_numbaer.setText("Version No: " + str[2]);
                            if (versionNew.equals("2")) {
                                showupdate = true;
                                Intent intentnew = new Intent(this, UpdateForceFully.class);
                                startActivity(intentnew);
                                finish();
                            } else{
                                showupdate = true;
                                d.show();
                            }
                        }


                    }
                }
            } catch (Exception ex) {
            }

            txtupdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the store page for this package. If no app handles the link, the
                    // exception is ignored and the user stays here.
                    d.dismiss();

                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.daldenia")));
                    } catch (ActivityNotFoundException anfe) {

                    }

                }
            });


            txtremidlatter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remind later only closes the dialog. The next showReminderdialog call can
                    // show it again.
                    d.dismiss();

                }
            });

        } catch (Exception ex) {
        }

    }
}
