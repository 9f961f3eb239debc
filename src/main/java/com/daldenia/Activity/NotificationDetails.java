/*
 * Shows one notification's heading, text and date, all passed in as intent extras under the same
 * keys NotificationList puts them. It also loads the notification's image from a JPEG file on
 * external storage whose name comes from the ImgUrl extra. The back arrow simply finishes the
 * activity. With no extras at all, the views keep whatever the layout defines.
 */
package com.daldenia.Activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenia.R;

import java.io.File;

public class NotificationDetails extends AppCompatActivity {

    TextView txttitle,txtnotification, txtcDt;
    ImageView image_noti;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_keyboard_backspace_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        image_noti = (ImageView) findViewById(R.id.image_noti);
        txttitle = (TextView) findViewById(R.id.txttitle);
        txtnotification = (TextView) findViewById(R.id.txtnotification);
        txtcDt = (TextView) findViewById(R.id.txtcDt);

        Bundle extras = getIntent().getExtras();

        String Heading, notification, cDt, ImgUrl;
        if (extras != null) {

            Heading = extras.getString("Heading");
            notification = extras.getString("notification");
            cDt = extras.getString("cDt");
            ImgUrl = extras.getString("ImgUrl");

            txttitle.setText(Heading);
            txtnotification.setText(notification);
            txtcDt.setText(cDt);

            // Only a value longer than five characters is treated as an image name. Shorter values
            // hide the image view, including the empty string NotificationList substitutes for a
            // missing one.
            if(ImgUrl.length()>5)
            {
                // For example, ImgUrl "abc123" resolves to DiamondClub/Notification/abc123.jpg
                // under the external storage root. The file must already be on disk, because
                // nothing here downloads it.
                File f = new File(Environment.getExternalStorageDirectory(), "/DiamondClub/Notification/"+ImgUrl + ".jpg");
                if (f.exists()) {
                    image_noti.setImageBitmap(BitmapFactory.decodeFile(f.toString()));
                }else
                {
                    // The view is hidden rather than left empty so the layout collapses around the
                    // missing image.
                    image_noti.setVisibility(View.GONE);
                }

            }else
            {
                image_noti.setVisibility(View.GONE);
            }
        }
    }

}
