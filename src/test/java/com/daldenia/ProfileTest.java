/*
 * Robolectric tests of the signed-in screens: the launch sync of areas and punch lines, Profile
 * and its sync row, Edit_Profile, Add_Suggestion and Thankyou. Each test boots through Phone.boot
 * in setUp. It drives screens by clicks, runs the services those clicks start with
 * Phone.runServices, and opens the next started screen with Phone.next. Assertions read the screen
 * texts, the users, suggestions and cleartext calls the Backend recorded, and the local AsSqlLite
 * counts.
 */
package com.daldenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.daldenia.Activity.Add_Suggestion;
import com.daldenia.Activity.Edit_Profile;
import com.daldenia.Activity.HomeActivity;
import com.daldenia.Activity.Profile;
import com.daldenia.Activity.Take_Selfie;
import com.daldenia.Activity.Thankyou;
import com.daldenia.Database.AsSqlLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Returned by Phone.boot; its users, suggestions and cleartextCalls record what the app sent
     * during the current test.
     */
    Backend backend;
    /**
     * Built on the same Application the screens and services use, so its counts show what those
     * services wrote.
     */
    AsSqlLite db;

    @Before
    public void setUp() {
        // Runs before every test, so each one starts with the phone permission granted, the IMEI
        // set and the Backend serving.
        backend = Phone.boot();
        db = new AsSqlLite(Phone.app());
    }

    @Test
    public void launchSyncsAreasAndPunchLinesAndNoNetworkKeepsThem() throws Exception {
        // Signs in first so the launch runs as a registered user; after that first launch each
        // local count is 4.
        Phone.signIn("9333300001");
        launch();
        assertEquals("4", db.CountArea());
        assertEquals("4", db.CountPunchLine());

        // Clearing the active network makes the second launch run offline; the counts staying at 4
        // show the stored rows are kept, not cleared.
        shadowOf((ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        assertEquals("4", db.CountArea());
        assertEquals("4", db.CountPunchLine());
    }

    @Test
    public void profileShowsTheUserAndItsSyncRowRefillsTheCounts() throws Exception {
        Activity home = Phone.signIn("9333300002");
        // Sets direct 3 and indirect 2 in the local store before Profile opens, so the expected
        // total 5 is 3 + 2; area and punch-line counts are still 0 because no sync has run yet.
        db.Updatedirectmember("3", "2");
        Profile profile = openProfile(home);
        assertEquals(Arrays.asList("Asha Rao", "9333300002", "Male", "", "5", "3", "2", "0", "0", "V 1.0"),
                texts(profile, R.id.txtname, R.id.txtmobile, R.id.txtgender, R.id.txtarea, R.id.txttotcount,
                        R.id.txtdirectcount, R.id.txtindirect, R.id.txtareacount, R.id.txtpunchcount, R.id.txtappversion));

        // Clicking the sync row starts a service; running it refills both tables, so both counts
        // read 4, and the sync request must not be among the cleartext calls.
        profile.findViewById(R.id.lnrsync).performClick();
        Phone.runServices();
        assertEquals(Arrays.asList("4", "4"), texts(profile, R.id.txtareacount, R.id.txtpunchcount));
        assertFalse(backend.cleartextCalls.contains("/APILeader/getMobSyncDropDownValCls"));
    }

    @Test
    public void editedProfileReachesTheBackendAndProfileReopens() throws Exception {
        Profile profile = openProfile(Phone.signIn("9333300003"));
        profile.findViewById(R.id.edit_profile).performClick();
        Edit_Profile edit = Phone.next();
        assertEquals("Asha", texts(edit, R.id.edit_fname).get(0));
        ((EditText) edit.findViewById(R.id.edit_fname)).setText("Meera");
        ((EditText) edit.findViewById(R.id.edit_lname)).setText("Iyer");
        edit.findViewById(R.id.rdofemale).performClick();
        // Clicking the area field starts a picker; instead of opening it, the test hands its
        // started intent back as a RESULT_OK answer carrying the area under the MESSAGE extra.
        edit.findViewById(R.id.spnrarea).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("MESSAGE", "North Ward"));
        // Save starts the upload service, which only sends the edit once runServices runs it.
        edit.findViewById(R.id.next).performClick();
        Phone.runServices();

        // Saving finishes Edit_Profile and opens a new Profile that shows the edited name, gender
        // and area.
        Profile reopened = Phone.next();
        assertTrue(edit.isFinishing());
        assertEquals(Arrays.asList("Meera Iyer", "Female", "North Ward"),
                texts(reopened, R.id.txtname, R.id.txtgender, R.id.txtarea));
        // The Backend keeps the female radio choice as "f", next to the new names and the picked
        // area.
        Backend.User user = backend.byMobile("9333300003");
        assertEquals(Arrays.asList("Meera", "Iyer", "f", "North Ward"),
                Arrays.asList(user.firstName, user.lastName, user.gender, user.area));
    }

    @Test
    public void editProfileRefusesMissingNamesAndGender() throws Exception {
        // Registers without verifying or completing the profile, so the Backend's first name stays
        // empty; the last assert shows none of the refused saves reached it.
        Phone.register("9333300004");
        db.updateProfile("", "", null, "", "0");
        Edit_Profile edit = Robolectric.buildActivity(Edit_Profile.class).setup().get();
        Phone.checkNamesAndGender(edit, "Meera", "Iyer");
        assertEquals("", backend.byMobile("9333300004").firstName);
    }

    @Test
    public void suggestionReachesTheBackendAndThankyouLeadsBack() throws Exception {
        Activity home = Phone.signIn("9333300005");
        home.findViewById(R.id.add_suggestion).performClick();
        Add_Suggestion add = Phone.next();
        ((EditText) add.findViewById(R.id.edit_subject)).setText("Parking");
        ((EditText) add.findViewById(R.id.edit_sug)).setText("More parking near the hall");
        add.findViewById(R.id.next).performClick();
        Phone.runServices();

        Thankyou thanks = Phone.next();
        assertEquals("Thank you for your Suggestion", texts(thanks, R.id.txtmsg).get(0));
        // The last recorded suggestion is the one this test just sent.
        Map<String, String> sent = backend.suggestions.get(backend.suggestions.size() - 1);
        assertEquals(backend.byMobile("9333300005").userID, sent.get("userID"));
        // signIn picks no area, so the area sent is the text "Select Area".
        assertEquals(Arrays.asList("Parking", "Select Area", "More parking near the hall"),
                Arrays.asList(sent.get("sub"), sent.get("area"), sent.get("suggestion")));
        assertFalse(backend.cleartextCalls.contains("/APILeader/AddSuggestionsTB"));
        // A further pass over started services shows that the Checkuserstatus service ran after
        // the thank-you screen.
        assertTrue(Phone.runServices().contains("Checkuserstatus"));

        // Back opens Take_Selfie and finishes the thank-you screen.
        thanks.findViewById(R.id.btnback).performClick();
        assertTrue(Phone.next() instanceof Take_Selfie);
        assertTrue(thanks.isFinishing());
    }

    @Test
    public void thankyouKeepsItsDefaultForAShortMessage() {
        // A data extra as short as "Done" leaves the screen's default message in place.
        Thankyou thanks = Robolectric.buildActivity(Thankyou.class,
                new Intent(Phone.app(), Thankyou.class).putExtra("data", "Done")).setup().get();
        assertEquals("Thank you. Your details have been saved successfully.", texts(thanks, R.id.txtmsg).get(0));
    }

    @Test
    public void suggestionRefusesEmptyFieldsAndShowsARefusedAnswer() throws Exception {
        Phone.register("9333300006");
        Add_Suggestion add = Robolectric.buildActivity(Add_Suggestion.class).setup().get();
        EditText subject = (EditText) add.findViewById(R.id.edit_subject);
        EditText text = (EditText) add.findViewById(R.id.edit_sug);
        add.findViewById(R.id.next).performClick();
        assertEquals("Please Enter Subject", subject.getError().toString());
        subject.setText("Parking");
        add.findViewById(R.id.next).performClick();
        assertEquals("Please Enter Suggestion", text.getError().toString());
        text.setText("More parking");

        // After a login on another phone this phone's token is stale, so the Backend refuses the
        // suggestion: the app shows "Not Added", opens no screen, and no suggestion carries this
        // user's ID.
        Phone.loginElsewhere("9333300006");
        add.findViewById(R.id.next).performClick();
        Phone.runServices();
        assertEquals("Not Added", ShadowToast.getTextOfLatestToast());
        assertNull(Phone.next());
        for (Map<String, String> s : backend.suggestions) {
            assertTrue(!s.get("userID").equals(backend.byMobile("9333300006").userID));
        }
    }

    @Test
    public void requestScreensSayWhenThereIsNoNetwork() throws Exception {
        Phone.register("9333300007");
        // From here on there is no active network, so each of the three screens below must show
        // the no-connection dialog instead of sending.
        shadowOf((ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        profile.findViewById(R.id.lnrsync).performClick();
        assertNoNetworkShown();

        Edit_Profile edit = Robolectric.buildActivity(Edit_Profile.class).setup().get();
        ((EditText) edit.findViewById(R.id.edit_fname)).setText("Meera");
        ((EditText) edit.findViewById(R.id.edit_lname)).setText("Iyer");
        edit.findViewById(R.id.rdofemale).performClick();
        edit.findViewById(R.id.next).performClick();
        assertNoNetworkShown();

        Add_Suggestion add = Robolectric.buildActivity(Add_Suggestion.class).setup().get();
        ((EditText) add.findViewById(R.id.edit_subject)).setText("Parking");
        ((EditText) add.findViewById(R.id.edit_sug)).setText("More parking");
        add.findViewById(R.id.next).performClick();
        assertNoNetworkShown();
    }

    /**
     * Runs any started services before reading the dialog, so the check holds whether the message
     * came from the click or from a service.
     */
    private static void assertNoNetworkShown() throws Exception {
        Phone.runServices();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Check Your Internet Connection",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * Takes HomeActivity through create, start and resume, then runs every service that start
     * queued.
     */
    private static void launch() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        Phone.runServices();
    }

    /**
     * Picks the profile item in the home screen's options menu and opens the screen that item
     * starts.
     */
    private static Profile openProfile(Activity home) throws Exception {
        shadowOf(home).clickMenuItem(R.id.profile);
        return Phone.next();
    }

    /**
     * Reads each view's text in the order of ids, so one assert can compare several fields; an id
     * with no view or a view that is not a TextView makes the test fail with an exception.
     */
    private static List<String> texts(Activity activity, int... ids) {
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            texts[i] = ((TextView) activity.findViewById(ids[i])).getText().toString();
        }
        return Arrays.asList(texts);
    }
}
