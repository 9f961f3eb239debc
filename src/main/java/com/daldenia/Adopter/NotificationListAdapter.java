/*
 * Lists notifications from a list of Notificationpl. Each item's Heading, Notificationtext and cDt
 * go into the title, message and date views of notification_single_layout. GmailVH finds those
 * three views once when a row is created, and binding only sets their text.
 */
package com.daldenia.Adopter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldenia.Model.Notificationpl;
import com.daldenia.R;

import java.util.ArrayList;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.GmailVH> {
    Context cntx;

    ArrayList<Notificationpl> objnotification;

    public NotificationListAdapter(Context cntx, ArrayList<Notificationpl> objnotification) {

        this.cntx = cntx;
        this.objnotification = objnotification;
    }

    @Override
    public GmailVH onCreateViewHolder(ViewGroup viewGroup,
                                      int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.notification_single_layout, viewGroup, false);
        return new GmailVH(view);
    }

    @Override
    public void onBindViewHolder(GmailVH gmailVH, int position) {

        // All three fields are set on every bind, so a recycled row never shows text from its
        // earlier item. The date is shown exactly as stored in cDt, with no reformatting.
        gmailVH.txtmsg.setText(objnotification.get(position).Notificationtext);
        gmailVH.txtdate.setText(objnotification.get(position).cDt);
        gmailVH.txttitle.setText(objnotification.get(position).Heading);

    }



    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return (null != objnotification ? objnotification.size() : 0);
    }

    public class GmailVH extends RecyclerView.ViewHolder {
        TextView txttitle,txtmsg,txtdate;


        public GmailVH(View itemView) {
            super(itemView);

            txttitle=(TextView)itemView.findViewById(R.id.txttitle);
            txtmsg=(TextView)itemView.findViewById(R.id.txtmsg);
            txtdate=(TextView)itemView.findViewById(R.id.txtdate);

        }
    }


}
