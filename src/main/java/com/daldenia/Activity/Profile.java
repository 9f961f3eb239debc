/*
 * Profile screen that fills in the user's name, mobile, gender, member counts, area and punch-line
 * counts and app version from the local database. It also offers two sync actions. The first stops
 * a service through CommonMethods, shows a progress dialog and asks DownloadService for dropdown
 * tag data with request id "103". That result returns through DownloadResultReceiver into
 * onReceiveResult, which rebuilds the tag table and refreshes the screen. The second starts
 * SynchMembers and listens for "UpdateMembersynchData" broadcasts. CheckSynching reads progress
 * counters from the "SyncCount" preferences to show either progress or the last sync time.
 */
package com.daldenia.Activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldenia.BroadcastReceiver.DownloadResultReceiver;
import com.daldenia.Database.AsSqlLite;
import com.daldenia.R;
import com.daldenia.Service.DownloadService;
import com.daldenia.Service.SynchMembers;
import com.daldenia.Utility.CommonMethods;

import org.json.JSONArray;
import org.json.JSONObject;

public class Profile extends AppCompatActivity implements DownloadResultReceiver.Receiver {

    TextView txtname, txtmobile, txtgender, txttotcount, txtdirectcount, txtindirect, txtarea, txtareacount, txtpunchcount, txtappversion, txtsyncmember, txtsynchmembercount;
    LinearLayout edit_profile,lnrsynchmember,lnrsync;
    AsSqlLite objSql;

    CommonMethods objcm;
    /**
     * Shared between loadCustomerInfo, which shows the dialog, and onReceiveResult, which
     * dismisses it on the finished and error statuses.
     */
    ProgressDialog pg;
    /**
     * Built with a Handler on the thread that calls loadCustomerInfo, the UI thread in the click
     * handler. Service results are therefore delivered there and can touch views.
     */
    DownloadResultReceiver mReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        objcm=new CommonMethods();
        objSql = new AsSqlLite(getApplicationContext());

        txtsyncmember=(TextView) findViewById(R.id.txtsyncmember);
        txtsynchmembercount=(TextView) findViewById(R.id.txtsynchmembercount);
        lnrsynchmember=(LinearLayout) findViewById(R.id.lnrsynchmember);

        txtname = (TextView) findViewById(R.id.txtname);
        txtmobile = (TextView) findViewById(R.id.txtmobile);
        txtgender = (TextView) findViewById(R.id.txtgender);
        txttotcount = (TextView) findViewById(R.id.txttotcount);
        txtdirectcount = (TextView) findViewById(R.id.txtdirectcount);
        txtindirect = (TextView) findViewById(R.id.txtindirect);
        txtarea = (TextView) findViewById(R.id.txtarea);
        edit_profile=(LinearLayout) findViewById(R.id.edit_profile);
        edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Profile.this,Edit_Profile.class);
                startActivity(intent);
                // Profile finishes after launching the editor, so leaving the editor does not
                // return to this instance.
                Profile.this.finish();
            }
        });

        txtareacount = (TextView) findViewById(R.id.txtareacount);
        txtpunchcount = (TextView) findViewById(R.id.txtpunchcount);
        txtappversion = (TextView) findViewById(R.id.txtappversion);
        lnrsync=(LinearLayout) findViewById(R.id.lnrsync);

        Filldata();

        lnrsync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCustomerInfo();
            }
        });

        lnrsynchmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden while members sync. CheckSynching shows it again once the
                // current count equals the total.
                txtsynchmembercount.setText("Syncing Members...");
                lnrsynchmember.setVisibility(View.GONE);
                Intent intdata = new Intent(Intent.ACTION_SYNC, null, Profile.this, SynchMembers.class);
                startService(intdata);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("UpdateMembersynchData");
                // The receiver is registered only after the user starts a member sync, so
                // broadcasts before that point are not seen.
                registerReceiver(MembersynchReceiver, intentFilter);
            }
        });

        CheckSynching();
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver was never
            // registered, which happens when member sync was never started. The empty catch
            // absorbs that case.
            unregisterReceiver(MembersynchReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Each progress broadcast re-reads the shared counters rather than reading data from the
     * intent.
     */
    BroadcastReceiver MembersynchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                CheckSynching();
            } catch (Exception ex) {
                ;
            }
        }
    };

    /**
     * Chooses between three states using the "SyncCount" preferences. If synctotal is non-empty
     * and differs from synccrnt, the sync is in progress: synccrnt "40" and synctotal "120" show
     * "Syncing Members(40/120)". If the two are equal, the sync is done, so the button reappears
     * and both keys are reset to "". If synctotal is empty, the last sync time from the database
     * is shown.
     */
    public void CheckSynching()
    {
        SharedPreferences syncCount = Profile.this.getSharedPreferences("SyncCount", MODE_PRIVATE);
        String synccrnt = syncCount.getString("synccrnt", "");
        String synctotal = syncCount.getString("synctotal", "");
        if (synctotal != null && synccrnt!=null ) {
            if (synctotal.length()>0) {
                if(!synctotal.equals(synccrnt)) {
                    txtsynchmembercount.setText("Syncing Members("+synccrnt+"/"+synctotal+")");
                }else
                {
                    lnrsynchmember.setVisibility(View.VISIBLE);
                    SharedPreferences sh_Pref = Profile.this.getSharedPreferences("SyncCount", MODE_PRIVATE);
                    SharedPreferences.Editor toEdit = sh_Pref.edit();
                    txtsynchmembercount.setText("Synced Members");
                    toEdit.putString("synctotal", "");
                    toEdit.putString("synccrnt", "");
                    // Clearing the keys means the next call, from a late broadcast or a new
                    // screen, falls through to the "Last synced" branch. commit writes them
                    // synchronously.
                    toEdit.commit();
                }
            }else
            {
                if(objSql.getlastsync()!=null) {
                    txtsynchmembercount.setText("Last synced: " + objcm.convertDatetimeFor(objSql.getlastsync(), "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy hh:mm a"));
                }
            }
        }else
        {
            if(objSql.getlastsync()!=null) {
                txtsynchmembercount.setText("Last synced: " + objcm.convertDatetimeFor(objSql.getlastsync(), "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy hh:mm a"));
            }
        }
    }

    /**
     * Fills the profile from the first cursor row. Columns by position are 0 mobile, 1 first name,
     * 2 last name, 3 gender, 4 indirect count, 5 direct count and 6 area. Any exception, such as a
     * non-numeric count, is only logged, and fields not yet set keep their previous text.
     */
    public void Filldata() {
        try {
            Cursor cr = objSql.getprofileDetails();
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String VersionName = pInfo.versionName;
            txtappversion.setText("V " + VersionName);

            // The area and punch-line counts are set before the profile row is read. They still
            // update when no profile row exists.
            txtareacount.setText(objSql.CountArea());
            txtpunchcount.setText(objSql.CountPunchLine());

            if (cr != null && cr.moveToFirst()) {
                String Mobile = cr.getString(0);
                String Name = cr.getString(1) + " " + cr.getString(2);
                String Indirectmem = cr.getString(4);
                String directMember = cr.getString(5);
                String Area = cr.getString(6);

                String Gender = cr.getString(3);
                if(Gender==null) Gender="";
                // Only "f" maps to Female. Any other value, including an empty or missing gender,
                // shows Male.
                if (Gender.equals("f")) {
                    txtgender.setText("Female");
                } else {
                    txtgender.setText("Male");
                }

                txtdirectcount.setText(directMember);
                txtindirect.setText(Indirectmem);
                txtname.setText(Name);
                txtmobile.setText(Mobile);
                txtarea.setText(Area);

                int indirect= 0;
                int direct = 0;
                if(Indirectmem!=null) {
                    indirect =  Integer.parseInt(Indirectmem);
                }
                if(directMember!=null) {
                    direct =  Integer.parseInt(directMember);
                }

                // The total is the sum of both counts, with a null count as 0. For example,
                // indirect "12" and direct "30" show 42.
                int Totalm=indirect+direct;
                txttotcount.setText(""+Totalm);
            }
            if (cr != null) cr.close();

        } catch (Exception e) {
            Log.d("checktotal", "checktotal:error " + e.toString());
        }
    }

    public void loadCustomerInfo() {
        try {
            // Stops a service through CommonMethods before starting this download.
            objcm.Stopservice(this.getApplicationContext());
            pg = ProgressDialog.show(this, "", "Please Wait...");
            String userId = objSql.getuserId();
            String token_key = objSql.getdeviceId();
            // The stored user id and device token are sent as query parameters.
            String url = "https://api.example/APILeader/getMobSyncDropDownValCls?userID=" + userId + "&tokenKey=" + token_key;
            mReceiver = new DownloadResultReceiver(new Handler());
            mReceiver.setReceiver(this);
            Intent intent = new Intent(Intent.ACTION_SYNC, null, this, DownloadService.class);
            intent.putExtra("url", url);
            intent.putExtra("receiver", mReceiver);
            // DownloadService echoes this id back, and onReceiveResult only rebuilds the tag table
            // when it reads "103".
            intent.putExtra("requestId", "103");
            startService(intent);

        } catch (Exception e) {
        }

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
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Called by DownloadResultReceiver. STATUS_RUNNING only toggles the window's progress
        // indicator. The finished and error statuses dismiss the progress dialog.
        switch (resultCode) {
            case DownloadService.STATUS_RUNNING:
                setProgressBarIndeterminateVisibility(true);
                break;

            case DownloadService.STATUS_FINISHED:
                try {

                    String data = resultData.getString("result");
                    // A result of "99" leaves the existing tag table untouched, but Filldata still
                    // refreshes the screen.
                    if (resultData.getString("requestId").equals("103") && !data.equals("99")) {

                        // Rows are deleted before inserting, so each successful sync replaces the
                        // tag table rather than appending to it.
                        objSql.DeleteTagTB();

                        // A result of five characters or fewer is not parsed, which leaves the tag
                        // table empty after the delete.
                        if (data != "" && data.length()>5) {
                            JSONArray jArray = new JSONArray(data);
                            for (int AR = 0; AR < jArray.length(); AR++) {
                                JSONObject jObject = jArray.getJSONObject(AR);

                                // Each element needs "Text" and "role" keys. If one is missing,
                                // getString throws and the catch below only dismisses the dialog.
                                // The rows inserted so far stay and Filldata is skipped.
                                String TagName = jObject.getString("Text");
                                String Roll = jObject.getString("role");
                                objSql.InsertTagTB(TagName, Roll);

                            }
                        }
                    }
                    // Refreshes the counts shown, since the download may have changed table
                    // contents.
                    Filldata();
                    if (pg != null)
                        pg.dismiss();
                } catch (Exception ex) {
                    if (pg != null)
                        pg.dismiss();
                }
                break;

            case DownloadService.STATUS_ERROR:
                try {

                    String error = resultData.getString(Intent.EXTRA_TEXT);
                    // Only error code "20" produces a message. Any other error just closes the
                    // progress dialog.
                    if (error != null && error.equals("20")) {
                        ShowError("Check Your Internet Connection", 0);
                    }
                    if (pg != null)
                        pg.dismiss();

                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * With type 1 the OK button also finishes the activity. The only call here passes 0, so OK
     * just closes the dialog.
     */
    public void ShowError(String Msg, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (type == 1)
                    finish();

            }
        });
        builder.create();
        builder.show();
    }
}
