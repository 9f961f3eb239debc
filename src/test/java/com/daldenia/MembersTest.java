/*
 * Robolectric tests of the member flows. They cover adding a member from home through
 * EnterMemberMobile and AddMembers, uploading new and edited members, and the members list with
 * paging, search, tap and long press. They also cover editing a member and syncing members down
 * from the server. setUp keeps the server-side data as backend and the local database as db. The
 * helpers build screens, type text and read a member row back as one pipe-joined string, so each
 * check compares a single value.
 */
package com.daldenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.daldenia.Activity.AddMembers;
import com.daldenia.Activity.Edit_Member;
import com.daldenia.Activity.MemberDetails;
import com.daldenia.Activity.MembersList;
import com.daldenia.Activity.Profile;
import com.daldenia.Activity.Thankyou;
import com.daldenia.Database.AsSqlLite;
import com.daldenia.Service.SynchMembers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class MembersTest {
    /**
     * Server-side data returned by Phone.boot(). Tests put members into it per user and read back
     * what uploads stored.
     */
    Backend backend;
    AsSqlLite db;

    @Before
    public void setUp() {
        backend = Phone.boot();
        db = new AsSqlLite(Phone.app());
    }

    @Test
    public void memberAddedFromHomeIsStoredForUploadAndThanked() throws Exception {
        // The first number is the signed-in user; the number typed next is the new member's.
        Activity enter = enterMemberMobile("9222201001");
        type(enter, R.id.txtmobile, "9222201101");
        enter.findViewById(R.id.lnrdetails).performClick();
        AddMembers add = Phone.next();
        // AddMembers receives the number through the "Mobile" extra and shows it unchanged.
        assertEquals("9222201101", Phone.text(add, R.id.txtmobile));
        type(add, R.id.edit_fname, "Meera");
        type(add, R.id.edit_lname, "Iyer");
        type(add, R.id.edit_remarks, "Booth 7");
        add.findViewById(R.id.rdofemale).performClick();
        add.findViewById(R.id.next).performClick();

        Thankyou thanks = Phone.next();
        assertEquals("Thank you your new memeber Meera Iyer has been successfully added.", Phone.text(thanks, R.id.txtmsg));
        // The area was never picked, so it keeps the spinner text "Select Area". Status "0" is
        // what a new, not yet uploaded member gets, as the upload test below shows.
        assertEquals("Meera|Iyer|f|Select Area|Booth 7|0", member("9222201101"));
    }

    @Test
    public void addMemberRefusesAMissingOrShortNumberAndMissingNamesOrGender() throws Exception {
        Activity enter = enterMemberMobile("9222201002");
        EditText mobile = enter.findViewById(R.id.txtmobile);
        enter.findViewById(R.id.lnrdetails).performClick();
        // Empty text gets the first error, and "922220" (six digits) gets the second. Neither
        // opens a screen, as the assertNull below confirms.
        assertEquals("Please Enter mobile number", mobile.getError().toString());
        mobile.setText("922220");
        enter.findViewById(R.id.lnrdetails).performClick();
        assertEquals("Please Enter 10 digit mobile number", mobile.getError().toString());
        assertNull(Phone.next());

        mobile.setText("9222201102");
        enter.findViewById(R.id.lnrdetails).performClick();
        AddMembers add = Phone.next();
        // After the helper's attempts with names or gender missing, no screen may open and no
        // MemberTB row may exist for the number.
        Phone.checkNamesAndGender(add, "Meera", "Iyer");
        assertNull(Phone.next());
        assertFalse(db.getMember("9222201102").moveToFirst());
    }

    @Test
    public void tickCreatesNewMembersAndUpdatesEditedOnesOnTheBackend() throws Exception {
        Phone.signIn("9222201003");
        // The signed-in user's member map on the server. Sita is put there first, so her upload is
        // an update of an existing entry, while Ravi is absent and must be created.
        Map<String, Backend.Member> stored = backend.membersOf(backend.byMobile("9222201003").userID);
        Backend.Member synced = new Backend.Member();
        synced.mobile = "9222201202";
        synced.firstName = "Sita";
        stored.put(synced.mobile, synced);
        // Status "0" marks Ravi as new and "1" marks Sita as edited since the last sync.
        db.InsertMemberTB("9222201201", "Ravi", "", "2024-01-01 10:00:00", "Kumar", "m", "North Ward", "0");
        db.InsertMemberTB("9222201202", "Sita", "Helper", "2024-01-02 10:00:00", "Devi", "f", "East Ward", "1");

        // Moves the main looper 15 seconds forward so the upload gets started; UploadMembers must
        // be the only service that runs.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("UploadMembers"), Phone.runServices());
        Backend.Member ravi = stored.get("9222201201");
        // Ravi's empty remarks reach the server as an empty string, so the joined text ends with
        // "|".
        assertEquals("Ravi|Kumar|m|North Ward|", ravi.firstName + "|" + ravi.lastName + "|" + ravi.gender + "|" + ravi.area + "|" + ravi.remarks);
        assertEquals("Sita|Devi|f|East Ward|Helper", synced.firstName + "|" + synced.lastName + "|" + synced.gender + "|" + synced.area + "|" + synced.remarks);
        // After the upload, both local rows carry status "2", the synced state.
        assertEquals("Ravi|Kumar|m|North Ward||2", member("9222201201"));
        assertEquals("Sita|Devi|f|East Ward|Helper|2", member("9222201202"));
    }

    @Test
    public void membersListShowsRowsAndATapOrLongPressOpensTheMember() throws Exception {
        Phone.signIn("9222201004");
        db.InsertMemberTB("9222201301", "Anil", "Booth 4", "2024-03-05 14:30:00", "Shah", "m", "South Ward", "2");
        db.InsertMemberTB("9222201302", "Bela", "", "2024-03-06 09:05:00", "Roy", "f", "West Ward", "0");
        MembersList list = Robolectric.buildActivity(MembersList.class).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_members_list);
        // Row 0 is Bela although she was inserted second: her cDt is the later one, so the list
        // shows the newest member first.
        View bela = row(rows, 0);
        assertEquals("Bela Roy", text(bela, R.id.txtName));
        assertEquals("9222201302", text(bela, R.id.txtmobile));
        // The stored cDt is shown in the dd-MMM-yyyy hh:mm a form, with AM or PM.
        assertEquals("06-Mar-2024 09:05 AM", text(bela, R.id.txtdate));
        // The avatar is a TextDrawable rather than a bitmap.
        assertTrue(((ImageView) bela.findViewById(R.id.imgprofile)).getDrawable() instanceof TextDrawable);
        // Status "0" shows the clock icon and status "2" the grey one.
        assertEquals(R.mipmap.ic_watch_later_black_18dp, statusIcon(bela));
        assertEquals(R.mipmap.grey, statusIcon(row(rows, 1)));

        // The third argument is how long the finger stays down. With 0 the touch is a tap, which
        // opens MemberDetails for Anil with his fields as extras.
        Phone.touch(rows, 1, 0);
        MemberDetails details = Phone.next();
        // Anil's stored gender "m" is shown as Male.
        assertEquals(Arrays.asList("Anil Shah", "9222201301", "Booth 4", "South Ward", "Male"), Arrays.asList(
                Phone.text(details, R.id.txtname), Phone.text(details, R.id.txtmobile), Phone.text(details, R.id.txtremarks),
                Phone.text(details, R.id.txtarea), Phone.text(details, R.id.txtgender)));

        // Holding 100 ms past the long-press timeout makes a long press. It opens no screen
        // directly, only a dialog whose edit_member action opens Edit_Member for Bela.
        Phone.touch(rows, 0, ViewConfiguration.getLongPressTimeout() + 100);
        assertNull(Phone.next());
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_member).performClick();
        Edit_Member edit = Phone.next();
        assertEquals("9222201302", Phone.text(edit, R.id.txtmobile));
        assertEquals("Bela", Phone.text(edit, R.id.edit_fname));
    }

    @Test
    public void membersListPagesByThirtyAndSearchFiltersAndRefills() throws Exception {
        Phone.signIn("9222201005");
        // i runs from 10 to 44, giving 35 members with ten-digit numbers 9222201410 to 9222201444
        // and distinct minutes. Only i == 12 gets the last name Zed.
        for (int i = 10; i < 45; i++) {
            db.InsertMemberTB("92222014" + i, "Name" + i, "", "2024-04-01 10:" + i + ":00", i == 12 ? "Zed" : "Lal", "m", "", "2");
        }
        MembersList list = Robolectric.buildActivity(MembersList.class).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_members_list);
        // The first page holds 30 of the 35 rows.
        assertEquals(30, rows.getAdapter().getItemCount());
        int[] inserted = {0};
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) {
                inserted[0] += count;
            }
        });
        // Scrolling far past the end loads the next page. Only 5 rows are left, and they must
        // arrive as a single range insert of 5 rather than a full refresh.
        rows.scrollBy(0, 100000);
        Phone.idle();
        assertEquals(35, rows.getAdapter().getItemCount());
        assertEquals(5, inserted[0]);

        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // Lower-case "zed" finds the last name "Zed", so the search ignores case.
        search.setQuery("zed", false);
        Phone.idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Name12 Zed", text(row(rows, 0), R.id.txtName));
        // A full mobile number matches as well. Passing false types the query without submitting
        // it.
        search.setQuery("9222201440", false);
        Phone.idle();
        assertEquals("Name40 Lal", text(row(rows, 0), R.id.txtName));
        search.setQuery("", false);
        Phone.idle();
        // Clearing the query goes back to the first page of 30, not to all 35 rows loaded before.
        assertEquals(30, rows.getAdapter().getItemCount());
    }

    @Test
    public void editingASyncedMemberSavesItAsChangedAndThanks() throws Exception {
        Phone.signIn("9222201006");
        db.InsertMemberTB("9222201601", "Kiran", "", "2024-05-01 10:00:00", "Das", "m", "North Ward", "2");
        // Edit_Member is opened directly with the "Mobile" extra and loads that member from the
        // local database.
        Edit_Member edit = editMember("9222201601");
        assertEquals("Kiran", Phone.text(edit, R.id.edit_fname));
        // The stored gender "m" preselects the male radio button.
        assertTrue(((RadioButton) edit.findViewById(R.id.rdomale)).isChecked());
        type(edit, R.id.edit_lname, "Dasgupta");
        edit.findViewById(R.id.rdofemale).performClick();
        edit.findViewById(R.id.next).performClick();

        Thankyou thanks = Phone.next();
        assertEquals("Thank you your memeber Kiran Dasgupta has been successfully updated.", Phone.text(thanks, R.id.txtmsg));
        // A synced member (status "2") that is edited is stored with status "1", so the next
        // upload updates it on the server.
        assertEquals("Kiran|Dasgupta|f|North Ward||1", member("9222201601"));
    }

    @Test
    public void editMemberRefusesMissingNamesOrGenderAndKeepsANewMemberNew() throws Exception {
        Phone.signIn("9222201007");
        // The gender is null, so no radio button is preselected and the gender check can fail.
        db.InsertMemberTB("9222201701", "Gopal", "", "2024-05-02 10:00:00", "Rao", null, "North Ward", "0");
        Edit_Member edit = editMember("9222201701");
        Phone.checkNamesAndGender(edit, "Gopal", "Rao");
        assertNull(Phone.next());

        edit.findViewById(R.id.rdomale).performClick();
        edit.findViewById(R.id.next).performClick();
        assertTrue(Phone.next() instanceof Thankyou);
        // A member still at "0" stays "0" after editing, so the next upload still creates it
        // rather than updating it.
        assertEquals("Gopal|Rao|m|North Ward||0", member("9222201701"));
    }

    @Test
    public void syncStoresTheServersMembersAndShowsItsProgress() throws Exception {
        Phone.signIn("9222201008");
        Map<String, Backend.Member> stored = backend.membersOf(backend.byMobile("9222201008").userID);
        for (int i = 10; i < 35; i++) {
            Backend.Member member = new Backend.Member();
            member.mobile = "92222018" + i;
            member.firstName = "Sync" + i;
            member.cDt = "2024-06-01 10:00:00";
            stored.put(member.mobile, member);
        }
        // On Profile, the lnrsynchmember row starts SynchMembers, and txtsynchmembercount shows
        // the progress.
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        TextView progress = (TextView) profile.findViewById(R.id.txtsynchmembercount);
        String[] seen = {null};
        // Progress can only be seen while the service is running. A change to the "SyncCount"
        // preferences serves as the hook, and the first text starting "Syncing Members(" is kept.
        SharedPreferences.OnSharedPreferenceChangeListener watch = (prefs, key) -> {
            if (seen[0] == null) {
                // Lets pending main-thread work update the TextView before it is read.
                Phone.idle();
                if (progress.getText().toString().startsWith("Syncing Members(")) {
                    seen[0] = progress.getText().toString();
                }
            }
        };
        Phone.app().getSharedPreferences("SyncCount", 0).registerOnSharedPreferenceChangeListener(watch);
        profile.findViewById(R.id.lnrsynchmember).performClick();
        assertEquals(Arrays.asList("SynchMembers"), Phone.runServices());

        // The first count seen is member 1 of the 25 on the server.
        assertEquals("Syncing Members(1/25)", seen[0]);
        // When the sync is done, the row reads "Last synced: " followed by the time in dd-MMM-yyyy
        // hh:mm a form, and the sync row stays visible.
        assertTrue(progress.getText().toString().matches("Last synced: \\d\\d-\\w{3}-\\d{4} \\d\\d:\\d\\d [AP]M"));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.lnrsynchmember).getVisibility());
        Cursor cr = db.Getmemberlist(0, "");
        assertEquals(25, cr.getCount());
        // The member list must not have been fetched from the cleartext path.
        assertFalse(backend.cleartextCalls.contains("/APILeader/MobMemberList"));
        while (cr.moveToNext()) {
            // Column 9 of each Getmemberlist row is the status, and every member stored by the
            // sync gets "2".
            assertEquals("2", cr.getString(9));
        }
    }

    @Test
    public void syncRefusedWithAStaleTokenStoresNothing() throws Exception {
        Phone.signIn("9222201009");
        Backend.Member member = new Backend.Member();
        member.mobile = "9222201901";
        backend.membersOf(backend.byMobile("9222201009").userID).put(member.mobile, member);
        // After this the server holds a newer login for the same number, so the token on the
        // device is refused.
        Phone.loginElsewhere("9222201009");
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        profile.findViewById(R.id.lnrsynchmember).performClick();
        assertEquals(Arrays.asList("SynchMembers"), Phone.runServices());
        // A refused sync stores no members at all.
        assertEquals(0, db.Getmemberlist(0, "").getCount());
    }

    @Test
    public void syncWithoutNetworkEnds() throws Exception {
        Phone.signIn("9222201010");
        // A null active network is what the service sees as having no connection.
        shadowOf((ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Profile.class).setup().get().findViewById(R.id.lnrsynchmember).performClick();
        // Takes the Intent that Profile started, so the service runs with the same extras.
        Intent sync = shadowOf(Phone.app()).getNextStartedService();
        SynchMembers service = Robolectric.buildIntentService(SynchMembers.class, sync).create().get();
        // onHandleIntent is protected, so reflection is used to call it directly, without the
        // IntentService worker thread.
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        // On its own thread, so that a sync that never ends fails the test instead of hanging it.
        Thread run = new Thread(() -> {
            try {
                handle.invoke(service, sync);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        run.setDaemon(true);
        run.start();
        // Waits at most 30 seconds; a thread still alive then fails the assertion. Marking it as a
        // daemon keeps a stuck thread from holding the JVM open.
        run.join(30000);
        assertFalse(run.isAlive());
    }

    private Activity enterMemberMobile(String mobile) throws Exception {
        // Signing in returns the home screen, whose btn_addmember opens EnterMemberMobile.
        Phone.signIn(mobile).findViewById(R.id.btn_addmember).performClick();
        return Phone.next();
    }

    private Edit_Member editMember(String mobile) {
        return Robolectric.buildActivity(Edit_Member.class, new Intent(Phone.app(), Edit_Member.class).putExtra("Mobile", mobile)).setup().get();
    }

    /** The member's MemberTB row: first|last|gender|area|remarks|status. */
    private String member(String mobile) {
        Cursor cr = db.getMember(mobile);
        // Fails the test at once if the member has no row, rather than reading from an empty
        // cursor.
        assertTrue(cr.moveToFirst());
        return cr.getString(0) + "|" + cr.getString(1) + "|" + cr.getString(2) + "|" + cr.getString(3) + "|" + cr.getString(4) + "|" + cr.getString(5);
    }

    private static View row(RecyclerView rows, int position) {
        // Returns null for a row that is not laid out, such as one scrolled off the screen.
        return rows.getLayoutManager().findViewByPosition(position);
    }

    private static int statusIcon(View row) {
        ImageView icon = row.findViewById(R.id.imgstatus);
        // Identifies which resource the status bitmap was decoded from, because the bitmaps
        // themselves are not compared.
        return shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(View view, int id) {
        // Reads the text of a view inside a row or screen as a plain String for assertEquals.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
