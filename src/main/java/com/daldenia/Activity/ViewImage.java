/*
 * Shows one stored selfie with its text. The "image" extra names the jpg file in external storage,
 * and the picture is left out if that file is missing. The punch line and upload status come from
 * the other extras, read once in onCreate. No toolbar title is set here.
 */
package com.daldenia.Activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenia.R;

import java.io.File;

/**
 * Shows one selfie from ImageGallary: the picture saved for its id, its punch line and its upload
 * state (status "0" is still uploading, with the percent in upsts).
 */
public class ViewImage extends AppCompatActivity {
    ImageView image;
    TextView txtpunchline, txtstatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_image);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        image = (ImageView) findViewById(R.id.image);
        txtpunchline = (TextView) findViewById(R.id.txtpunchline);
        txtstatus = (TextView) findViewById(R.id.txtstatus);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The same file ImageRecyclerAdapter shows for this id.
            File f = new File(Environment.getExternalStorageDirectory(), "/DiamondClub/Selfie/" + extras.getString("image") + ".jpg");
            if (f.exists()) {
                // The whole file is decoded at once, with no downscaling; once CropImg has run,
                // the file is at most 1024 pixels on its longest side.
                image.setImageBitmap(BitmapFactory.decodeFile(f.toString()));
            }
            txtpunchline.setText(extras.getString("punchline"));
            // Any status other than "0", including a missing one, shows Uploaded. For example,
            // status "0" with upsts "40" shows "Uploading 40%".
            if ("0".equals(extras.getString("status"))) {
                txtstatus.setText("Uploading " + extras.getString("upsts") + "%");
            } else {
                txtstatus.setText("Uploaded");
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
