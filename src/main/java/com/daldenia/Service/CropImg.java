package com.daldenia.Service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.daldenia.Database.AsSqlLite;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Takes the photo the camera wrote for imgId, makes it smaller in place, records it in SelfieTB
 * waiting for upload (status 0), and tells Take_Selfie with a "Showuserupdates" broadcast of
 * resulttype "selfie".
 */
public class CropImg extends IntentService {
    /** Longest side, in pixels, of the stored photo. */
    private static final int MAX_SIZE = 1024;

    public CropImg() {
        super(CropImg.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String imgId = intent.getStringExtra("imgId");
            File f = new File(Environment.getExternalStorageDirectory(), "/DiamondClub/Selfie/" + imgId + ".jpg");
            Bitmap bitmap = BitmapFactory.decodeFile(f.toString());
            if (bitmap != null) {
                float scale = Math.min(1f, (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                FileOutputStream out = new FileOutputStream(f);
                scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
            }
            // SelfieUploading sends Imgurl as the area and SelfieTag as the description.
            String cDt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            new AsSqlLite(getApplicationContext()).InsertSelfieTB(imgId, intent.getStringExtra("Type"), "0",
                    intent.getStringExtra("imgarea"), cDt, intent.getStringExtra("PunchLine"));
        } catch (Exception e) {
        } finally {
            Intent intnt = new Intent();
            intnt.putExtra("Resultsts", "0");
            intnt.putExtra("resulttype", "selfie");
            intnt.setAction("Showuserupdates");
            sendBroadcast(intnt);
            stopSelf();
        }
    }
}
