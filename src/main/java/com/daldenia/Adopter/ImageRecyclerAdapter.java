/*
 * Shows a grid of selfie thumbnails from a list of SelfiePL items, each with an upload state.
 * onCreateViewHolder inflates the grid_single cell, and ViewHolder looks up its views once.
 * onBindViewHolder then picks the upload badge from the item's status and loads the picture from a
 * JPEG on external storage named after the item's SelfieUrlId. The adapter keeps the list
 * reference it was given, so changes to that list appear once the adapter is notified.
 */
package com.daldenia.Adopter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenia.Model.SelfiePL;
import com.daldenia.R;

import java.io.File;
import java.util.ArrayList;

public class ImageRecyclerAdapter extends RecyclerView.Adapter<ImageRecyclerAdapter.ViewHolder> {
    private Context context;
    ArrayList<SelfiePL> objimgurl;

    public ImageRecyclerAdapter(Context context, ArrayList<SelfiePL> objimgurl) {
        this.context = context;
        this.objimgurl = objimgurl;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {


        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.grid_single, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        SelfiePL selfiePL= objimgurl.get(position);
        String status=selfiePL.status;
        String SelfieUrlId=selfiePL.SelfieUrlId;
        // A status of "0" shows the percentage and the upload icon, and any other value hides the
        // percentage and shows the done icon. For example, an upldsts of "45" is shown as "45%".
        // Each branch sets all three views, because a recycled holder may still show the other
        // state.
        if(status.equals("0")){
            viewHolder.txtpercnt.setText(selfiePL.upldsts+"%");
            viewHolder.txtpercnt.setVisibility(View.VISIBLE);
            viewHolder.cloud_upload.setVisibility(View.VISIBLE);
            viewHolder.cloud_done.setVisibility(View.GONE);
        }else{
            viewHolder.txtpercnt.setVisibility(View.GONE);
            viewHolder.cloud_done.setVisibility(View.VISIBLE);
            viewHolder.cloud_upload.setVisibility(View.GONE);
        }
        // The picture is read from DiamondClub/Selfie/<SelfieUrlId>.jpg under the external storage
        // root, and it is decoded again on every bind.
        File f = new File(Environment.getExternalStorageDirectory(), "/DiamondClub/Selfie/" + SelfieUrlId + ".jpg");
        // When the file is absent, the image view is cleared, so a recycled holder does not keep
        // its previous picture.
        if (f.exists()) {
            viewHolder.img_android.setImageBitmap(BitmapFactory.decodeFile(f.toString()));
        } else {
            viewHolder.img_android.setImageDrawable(null);
        }

    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the list given to the constructor.
        return objimgurl.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtpercnt,tv_android;
        private ImageView img_android,cloud_upload,cloud_done;

        public ViewHolder(View view) {
            super(view);

            txtpercnt=(TextView)view.findViewById(R.id.txtpercnt);
            tv_android = (TextView) view.findViewById(R.id.tv_android);
            img_android = (ImageView) view.findViewById(R.id.grid_image);
            cloud_upload = (ImageView) view.findViewById(R.id.cloud_upload);
            cloud_done = (ImageView) view.findViewById(R.id.cloud_done);

        }
    }

}
