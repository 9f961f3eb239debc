/*
 * Screen with no layout of its own that shows the update dialog over itself and keeps the prompt
 * from being dismissed while staying in the app. showReminderdialog parses the Updatedversion
 * preference as Take_Selfie does and shows the dialog only when the stored version code is above
 * the installed one. Each way out of the dialog either opens the store page or finishes this
 * activity.
 */
package com.daldenia.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daldenia.Database.AsSqlLite;
import com.daldenia.R;

public class UpdateForceFully extends AppCompatActivity
{

    Dialog d;
    String versionNew="";
    AsSqlLite obj;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        showReminderdialog();
    }

    public void showReminderdialog()
    {

        try {
            d = new Dialog(this);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.update_layout);
            // Touches outside the dialog cannot close it; back key handling is set below.
            d.setCanceledOnTouchOutside(false);
            TextView txtupdate = (TextView) d.findViewById(R.id.txtupdate);
            TextView txtremidlatter = (TextView) d.findViewById(R.id.txtremidlatter);
            TextView version_numbaer = (TextView) d.findViewById(R.id.version_numbaer);

            try {
                String Rmdst = getSharedPreferences("Updatedversion", MODE_PRIVATE).getString("version", "");

                // Expects three comma-separated fields: version code, update kind and display
                // version. For example, "12,2,2.0" shows Version No: 2.0 when the installed code
                // is below 12.
                if (Rmdst != "" && Rmdst.length() > 2) {

                    String[] str = Rmdst.split(",");

                    if (str.length == 3) {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        int c = pInfo.versionCode;
                        int Newversion = Integer.parseInt(str[0]);
                        if (Newversion > c) {
                            versionNew = str[1];
                            version_numbaer.setText("Version No: " + str[2]);
                            d.show();
                        }


                    }
                }


                // Returning true consumes every key, so no key closes the dialog by itself. Back
                // is the only key that acts, and it finishes the activity.
                d.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {

                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            finish();
                        }

                        return true;
                    }
                });
            } catch (Exception ex) {
            }

            txtupdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The store link opens, but this activity is not finished, so it stays under
                    // the store page.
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
                    // Remind later closes the dialog and the activity together.
                    d.dismiss();
                    finish();
                }
            });

        } catch (Exception ex) {
        }

    }
}
