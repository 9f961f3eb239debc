/*
 * Lists members stored in the local database page by page, loading more as the list is scrolled to
 * its end and reloading from the start when the search text changes. objmember is the one list the
 * adapter shows. fillmembers appends the first page for a search text and remembers that text. The
 * scroll listener appends later pages, passing the current list size as the first argument of
 * Getmemberlist. The loading flag gates scroll loads, so none run after a page comes back empty.
 * Tapping a row opens MemberDetails; a long press offers an edit option for that mobile number.
 */
package com.daldenia.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daldenia.Adopter.Membershipdetailsadptr;
import com.daldenia.Database.AsSqlLite;
import com.daldenia.Model.MemberPL;
import com.daldenia.R;
import com.daldenia.Utility.CommonMethods;

import java.util.ArrayList;

public class MembersList extends AppCompatActivity {
    RecyclerView recycler_members_list;
    ArrayList<MemberPL> objmember;
    Toolbar toolbar;
    AsSqlLite objSql;
    private Membershipdetailsadptr adapter;
    SearchView searchView;
    LinearLayoutManager mLayoutManager;

    //Scrolling
    boolean loading = false;
    /**
     * Refreshed from the layout manager on every scroll event.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;

    CommonMethods objcm=new CommonMethods();
    /**
     * Search text of the last fillmembers call, reused by scroll loads so later pages keep the
     * same filter.
     */
    String SearchTxt="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.members_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Members");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        objmember = new ArrayList<MemberPL>();
        objSql=new AsSqlLite(getApplicationContext());

        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recycler_members_list=(RecyclerView) findViewById(R.id.recycler_members_list);
        recycler_members_list.setLayoutManager(mLayoutManager);
        recycler_members_list.setItemAnimator(new DefaultItemAnimator());
        recycler_members_list.addItemDecoration(new DividerItemDecoration(this, null));
        recycler_members_list.setNestedScrollingEnabled(false);
        // The adapter is built over objmember; every load appends to this same list and then
        // notifies the adapter.
        adapter = new Membershipdetailsadptr(getApplicationContext(), objmember);
        recycler_members_list.setAdapter(adapter);
        recycler_members_list.addOnItemTouchListener(new RecyclerTouchListener(this,
                recycler_members_list, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // Position indexes objmember, and the row's fields travel to MemberDetails as
                // extras.
                Intent intentnew = new Intent(MembersList.this, MemberDetails.class);
                intentnew.putExtra("name", objmember.get(position).Name);
                intentnew.putExtra("mob", objmember.get(position).Mobile);
                intentnew.putExtra("remarks", objmember.get(position).Remarks);
                intentnew.putExtra("Area", objmember.get(position).AreaName);
                intentnew.putExtra("gender", objmember.get(position).gender);
                startActivity(intentnew);
            }

            @Override
            public void onLongClick(View view, int position) {
                // Read before the dialog opens and captured for the edit option's click handler.
                String Mobile=objmember.get(position).Mobile;
                final Dialog dialog = new Dialog(MembersList.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.click_memberlist);
                dialog.show();

                TextView edit_member=(TextView)dialog.findViewById(R.id.edit_member);
                edit_member.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The dialog is already closed when Edit_Member starts, with the member's
                        // mobile passed as "Mobile".
                        Intent intent=new Intent(MembersList.this,Edit_Member.class);
                        intent.putExtra("Mobile",Mobile);
                        startActivity(intent);
                    }
                });



            }
        }));
        recycler_members_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                if (loading)
                {
                    // Loads once the last item is in view. With 20 items, the first visible at 13
                    // and 7 rows on screen, 13 + 7 = 20 reaches the total.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount)
                    {
                        loading = false;
                        // The current size is the starting point for the next page: with 20 rows
                        // loaded, the query gets 20 and new rows are inserted from position 20.
                        int scrollsize =objmember.size();
                        Cursor cr =objSql.Getmemberlist (scrollsize,SearchTxt);
                        if(cr != null && cr.moveToFirst()) {
                            do {
                                String Mobile=cr.getString(0);
                                // Name joins columns 1 and 4 with a space; column 4 is also kept
                                // on its own as Lname.
                                String Name = cr.getString(1)+" "+cr.getString(4);
                                String Remarks = cr.getString(2);
                                String cDt = cr.getString(3);
                                String Lname=cr.getString(4);
                                String Gender=cr.getString(5);
                                String Area=cr.getString(6);
                                String directmeber=cr.getString(7);
                                String indirectmember=cr.getString(8);
                                String Status=cr.getString(9);
                                // Reformats the stored "yyyy-MM-dd HH:mm:ss" value to a day,
                                // abbreviated month, year and 12-hour time with an AM/PM marker.
                                MemberPL obj= new MemberPL(Mobile,Name,Remarks,objcm.convertDatetimeFor(cDt,"yyyy-MM-dd HH:mm:ss","dd-MMM-yyyy hh:mm a"),Lname,Gender,Area,directmeber,indirectmember,Status);
                                    objmember.add(obj);
                            } while (cr.moveToNext());
                            // Only the appended range is announced, so rows already shown are not
                            // rebound.
                            adapter.notifyItemRangeInserted(scrollsize, objmember.size() - scrollsize);
                            loading=true;
                        }
                        if (cr != null) cr.close();
                    }
                }
            }
        });

        fillmembers(0,"",0);
    }

    /**
     * Appends rather than replaces, so a caller wanting a fresh list clears objmember first, as
     * the search handler does. The first argument goes straight to Getmemberlist, and every call
     * here passes 0.
     */
    public void fillmembers(int type,String SearchText,int scrolltype)
    {
        SearchTxt=SearchText;
        Cursor cr = objSql.Getmemberlist (type,SearchText);
        if(cr != null && cr.moveToFirst()) {
            do {
                String Mobile=cr.getString(0);
                String Name = cr.getString(1)+" "+cr.getString(4);
                String Remarks = cr.getString(2);
                String cDt = cr.getString(3);
                String Lname=cr.getString(4);
                String Gender=cr.getString(5);
                String Area=cr.getString(6);
                String directmeber=cr.getString(7);
                String indirectmember=cr.getString(8);
                String Status=cr.getString(9);
                MemberPL obj= new MemberPL(Mobile,Name,Remarks,objcm.convertDatetimeFor(cDt,"yyyy-MM-dd HH:mm:ss","dd-MMM-yyyy hh:mm a"),Lname,Gender,Area,directmeber,indirectmember,Status);
               objmember.add(obj);
            } while (cr.moveToNext());

        }
        if (cr != null) cr.close();
            // Set true even when no rows came back, so a new search turns scroll loads back on.
            loading=true;
            // The whole list is announced because the search handler may have cleared it before
            // this call.
            adapter.notifyDataSetChanged();

    }
    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                supportFinishAfterTransition ();
                return true;
            default:
                return super.onOptionsItemSelected (item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater ().inflate (R.menu.values, menu);
        // action_search must carry a support SearchView as its action view, since it is cast
        // directly.
        final MenuItem myActionMenuItem = menu.findItem (R.id.action_search);

        searchView = (SearchView) myActionMenuItem.getActionView ();

        searchView.setOnQueryTextListener (new SearchView.OnQueryTextListener () {
            @Override
            public boolean onQueryTextSubmit (String query) {
                // Submitting closes and collapses the search field. Results were already loaded by
                // onQueryTextChange, and returning false leaves default submit handling to the
                // SearchView.
                if (!searchView.isIconified ()) {

                    searchView.setIconified (true);
                }
                myActionMenuItem.collapseActionView ();
                return false;
            }

            @Override
            public boolean onQueryTextChange (String s) {
                // Every change clears the list and reloads the first page for the new text.
                // Clearing the field gives "", the same query the screen started with.
                objmember.clear ();
                fillmembers(0,s,0);
                return true;
            }
        });
        return true;
    }

}
