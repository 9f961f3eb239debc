/*
 * Binds member rows from a list of MemberPL. A row whose Mobile equals "Loader" is drawn as a
 * loading indicator instead of member details. Every other row gets its name, mobile, date,
 * remarks and direct and indirect counts, a round letter avatar coloured by
 * CommonMethods.getcolour, and a status icon. GmailVH looks up its views once per inflated layout,
 * so binding only sets their contents.
 */
package com.daldenia.Adopter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.daldenia.Model.MemberPL;
import com.daldenia.R;
import com.daldenia.Utility.CommonMethods;

import java.util.ArrayList;

public class Membershipdetailsadptr extends RecyclerView.Adapter<Membershipdetailsadptr.GmailVH> {
    Context context;
    /**
     * Holds the avatar letter of the row bound last. Each bind overwrites it and uses it only
     * within that bind.
     */
    String letter;
    CommonMethods objcmn=new CommonMethods();

    ArrayList<MemberPL> objmember;

    public Membershipdetailsadptr(Context context, ArrayList<MemberPL> objmember) {

        this.context = context;
        this.objmember = objmember;
    }

    @Override
    public GmailVH onCreateViewHolder(ViewGroup viewGroup,
                                      int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.single_layout_for_members, viewGroup, false);
        return new GmailVH(view);
    }

    @Override
    public void onBindViewHolder(GmailVH gmailVH, int position) {
        // Both layouts are reset to the details state first, because a recycled holder may still
        // show the loader layout from an earlier position.
        gmailVH.lnrloading.setVisibility(View.GONE);
        gmailVH.lnrdetails.setVisibility(View.VISIBLE);
        // The loader row only swaps the layouts. Its text and images stay as an earlier binding
        // left them, hidden while lnrdetails is GONE.
        if(objmember.get(position).Mobile.equals("Loader")) {
            gmailVH.lnrloading.setVisibility(View.VISIBLE);
            gmailVH.lnrdetails.setVisibility(View.GONE);
        }else{
            gmailVH.lnrloading.setVisibility(View.GONE);
            // A missing count is shown as 0, so the row reads "Direct Members: 0" rather than
            // "Direct Members: null".
            if(objmember.get(position).directmeber !=null){
                gmailVH.txtdirectmember.setText("Direct Members: "+objmember.get(position).directmeber);
            }else {
                gmailVH.txtdirectmember.setText("Direct Members: 0");
            }
            if(objmember.get(position).indirectmember !=null){
                gmailVH.txtindirectmember.setText("Indirect Members: "+objmember.get(position).indirectmember);
            }else {
                gmailVH.txtindirectmember.setText("Indirect Members: 0");
            }
            gmailVH.txtName.setText(objmember.get(position).Name);
            gmailVH.txtmobile.setText(objmember.get(position).Mobile);
            gmailVH.txtremarks.setText(objmember.get(position).Remarks);

            // Empty remarks set the view to GONE so it takes no space. Visibility is set in both
            // branches because holders are recycled.
            if(objmember.get(position).Remarks.length()<1){
                gmailVH.txtremarks.setVisibility(View.GONE);
            }else{
                gmailVH.txtremarks.setVisibility(View.VISIBLE);
            }

            gmailVH.txtdate.setText(objmember.get(position).cDt);
            // The avatar letter is the first character of Name as it stands, with case kept, and
            // an empty name gives "?". The same letter is passed to getcolour to pick the circle
            // colour.
            letter = "?";
            if (objmember.get(position).Name.length() > 0)  letter = String.valueOf(objmember.get(position).Name.charAt(0));

            TextDrawable drawable = TextDrawable.builder()
                    .buildRound(letter, Color.parseColor(objcmn.getcolour(letter)));

            gmailVH.imgprofile.setImageDrawable(drawable);
            // Status "2" gets the grey icon, and every other value gets the watch-later icon. The
            // bitmap is decoded from resources on each bind.
            if(objmember.get(position).Status.equals("2")){
                Bitmap iconstatus = BitmapFactory.decodeResource(context.getResources(), R.mipmap.grey);
                gmailVH.imgstatus.setImageBitmap(iconstatus);
            }else{
                Bitmap iconstatus = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_watch_later_black_18dp);
                gmailVH.imgstatus.setImageBitmap(iconstatus);
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return (null != objmember ? objmember.size() : 0);
    }

    public class GmailVH extends RecyclerView.ViewHolder {
        TextView txtdirectmember,txtindirectmember;
        LinearLayout lnrdetails,lnrloading;
        ImageView imgstatus,imgprofile;
        TextView txtName,txtmobile,txtremarks,txtdate;
        public GmailVH(View itemView) {
            super(itemView);

            txtdirectmember=(TextView)itemView.findViewById(R.id.txtdirectmember);
            txtindirectmember=(TextView)itemView.findViewById(R.id.txtindirectmember);

            lnrdetails=(LinearLayout)itemView.findViewById(R.id.lnrdetails);
            lnrloading=(LinearLayout)itemView.findViewById(R.id.lnrloading);
            imgstatus=(ImageView)itemView.findViewById(R.id.imgstatus);
            imgprofile=(ImageView)itemView.findViewById(R.id.imgprofile);

            txtName=(TextView)itemView.findViewById(R.id.txtName);
            txtmobile=(TextView)itemView.findViewById(R.id.txtmobile);
            txtremarks=(TextView)itemView.findViewById(R.id.txtremarks);
            txtdate=(TextView)itemView.findViewById(R.id.txtdate);
        }
    }
}
