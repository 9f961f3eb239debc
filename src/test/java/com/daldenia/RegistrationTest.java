/*
 * Robolectric tests of registration: entering the number on MainActivity, verifying it by code or
 * by an incoming call from the Backend's callback number, the details form with its area picker,
 * and the phone-permission request. Each test starts from Phone.boot and drives screens with
 * Phone.register, verify and completeProfile. It checks what the screens show and what the Backend
 * recorded for the number: IMEI, codes sent, calls, token and profile fields. AsSqlLite confirms
 * the local registered flag and stored token.
 */
package com.daldenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldenia.Activity.Callverification;
import com.daldenia.Activity.HomeActivity;
import com.daldenia.Activity.ListActtivity_new;
import com.daldenia.Activity.MainActivity;
import com.daldenia.Activity.Take_Selfie;
import com.daldenia.Activity.Verification;
import com.daldenia.Activity.details;
import com.daldenia.Database.AsSqlLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * Set by Phone.boot before each test; byMobile returns the record the app's requests created,
     * or null when none reached it.
     */
    Backend backend;

    @Before
    public void setUp() {
        backend = Phone.boot();
    }

    @Test
    public void newNumberIsVerifiedByCodeAndCompletesItsProfileWithAnArea() throws Exception {
        // A fresh install launched at HomeActivity ends on MainActivity once the services it
        // starts have run.
        Robolectric.buildActivity(HomeActivity.class).setup();
        Phone.runServices();
        assertTrue(Phone.next() instanceof MainActivity);
        Activity verification = Phone.register("9876500001");
        assertTrue(verification instanceof Verification);
        Backend.User user = backend.byMobile("9876500001");
        // Registration sent the phone's IMEI and made the Backend send at least one code.
        assertEquals(Phone.IMEI, user.imei);
        assertTrue(user.codesSent > 0);

        Activity form = Phone.verify(verification, user.code);
        assertTrue(form instanceof details);
        // The area field starts empty, with only its hint showing.
        TextView area = (TextView) form.findViewById(R.id.spnrarea);
        assertEquals("", area.getText().toString());
        assertEquals("Select Area", area.getHint().toString());

        // The area click starts ListActtivity_new; the test builds it from that same intent, taps
        // row 1 of its 4 areas, and passes the picker's result code and intent back to the form.
        area.performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(ListActtivity_new.class, pick).setup().get();
        ListView areas = (ListView) picker.findViewById(R.id.list_area);
        assertEquals(4, areas.getAdapter().getCount());
        areas.performItemClick(null, 1, 1);
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Activity home = Phone.completeProfile(form, "Asha", "Rao");
        assertTrue(home instanceof Take_Selfie);
        assertEquals("Asha", user.firstName);
        // The Backend stores the adapter's item at row 1, the one tapped.
        assertEquals(areas.getAdapter().getItem(1), user.area);
        assertFalse(backend.cleartextCalls.contains("/APILeader/MobSetVerified"));
        AsSqlLite db = new AsSqlLite(Phone.app());
        // Completing the profile sets the local registered flag to "1" and stores the Backend's
        // token as the device ID.
        assertEquals("1", db.getregisteredornot());
        assertEquals(user.token, db.getdeviceId());
    }

    @Test
    public void emptyShortAndOfflineNumbersAreRefused() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText mobile = (EditText) main.findViewById(R.id.txtmobile);
        // An empty field is refused first; "91111" has 5 digits and gets the 10-digit error, and
        // neither case opens the confirm dialog.
        main.findViewById(R.id.lnrdetails).performClick();
        assertEquals("Please Enter mobile number", mobile.getError().toString());
        mobile.setText("91111");
        main.findViewById(R.id.lnrdetails).performClick();
        assertEquals("Please Enter 10 digit mobile number", mobile.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        ConnectivityManager cm = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network the confirm step still shows, but the request stops at the no-connection
        // dialog, so the Backend has no record of the number.
        shadowOf(cm).setActiveNetworkInfo(null);
        Phone.register("9111100002");
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("Check Your Internet Connection",
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertNull(backend.byMobile("9111100002"));
    }

    @Test
    public void numberWithProfileGoesStraightToDetails() throws Exception {
        Phone.signIn("9111100003");
        int codes = backend.byMobile("9111100003").codesSent;
        // Registering a number whose profile is complete skips verification: details opens with
        // the saved first name, no new code is sent, and the local token is the Backend's.
        Activity form = Phone.register("9111100003");
        assertTrue(form instanceof details);
        assertEquals("Asha", ((EditText) form.findViewById(R.id.edit_fname)).getText().toString());
        Backend.User user = backend.byMobile("9111100003");
        assertEquals(codes, user.codesSent);
        assertEquals(user.token, new AsSqlLite(Phone.app()).getdeviceId());
    }

    @Test
    public void wrongOrEmptyCodeIsRefusedAndCodeCanBeResent() throws Exception {
        Activity verification = Phone.register("9111100004");
        Backend.User user = backend.byMobile("9111100004");
        EditText code = verification.findViewById(R.id.edit_code);
        // A refused code opens no screen, so Phone.verify returns null.
        assertNull(Phone.verify(verification, ""));
        assertEquals("Please Enter verification code", code.getError().toString());
        // Picks a code that surely differs from the real one: "0000", or "1111" when the real code
        // is "0000".
        assertNull(Phone.verify(verification, user.code.equals("0000") ? "1111" : "0000"));
        assertEquals("Wrong verification code", code.getError().toString());

        int sent = user.codesSent;
        // Resend runs as a service and raises codesSent by exactly one, then confirms with a toast
        // naming the number.
        verification.findViewById(R.id.txt_resend).performClick();
        Phone.runServices();
        assertEquals(sent + 1, user.codesSent);
        assertEquals("Verification code sent to +91 9111100004", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ringFromCallBackNumberOpensDetails() throws Exception {
        Backend.User user = openCallVerification("9111100005");
        // The callback key is rung with the +91 prefix; the match opens details, one call is
        // recorded, and no further screen follows.
        ring("+91" + user.callBackKey);
        assertTrue(Phone.next() instanceof details);
        Phone.runServices();
        assertEquals(1, user.voipCalls);
        assertNull(Phone.next());
    }

    @Test
    public void otherCallerIsIgnoredAndNoRingFallsBackToCode() throws Exception {
        Backend.User user = openCallVerification("9111100006");
        int sent = user.codesSent;
        // A different caller opens nothing; after the services run, the one call is followed by
        // one more code sent and the Verification screen showing the number.
        ring("+919999999999");
        assertNull(Phone.next());
        Phone.runServices();
        assertEquals(1, user.voipCalls);
        assertEquals(sent + 1, user.codesSent);
        Activity verification = Phone.next();
        assertTrue(verification instanceof Verification);
        assertEquals("+91 9111100006", ((TextView) verification.findViewById(R.id.txtnumber)).getText().toString());
    }

    @Test
    public void detailsRefusesMissingNameOrGender() throws Exception {
        // checkNamesAndGender ends with no gender chosen, so the save is refused: nothing opens
        // and the registered flag stays "0".
        Activity form = Phone.verify(Phone.register("9111100007"), backend.byMobile("9111100007").code);
        Phone.checkNamesAndGender(form, "Asha", "Rao");
        assertNull(Phone.next());
        assertEquals("0", new AsSqlLite(Phone.app()).getregisteredornot());
    }

    @Test
    public void aDeniedPhonePermissionIsAskedAgainAndConfirmingWithoutItEndsTheWait() throws Exception {
        // Denies the permission at both the app and the TelephonyManager, and asks for a
        // rationale, so MainActivity must request the permission.
        shadowOf(Phone.app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) Phone.app().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        shadowOf(Phone.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);

        ((EditText) main.findViewById(R.id.txtmobile)).setText("9111100008");
        main.findViewById(R.id.lnrdetails).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        // Confirming without the permission ends with the progress dialog closed and a new
        // permission request, a different object from the first.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
    }

    private Backend.User openCallVerification(String mobile) throws Exception {
        // Opens the call-verification screen from the Verification screen that registration
        // opened.
        Phone.register(mobile).findViewById(R.id.txt_callverify).performClick();
        assertTrue(Phone.next() instanceof Callverification);
        return backend.byMobile(mobile);
    }

    private void ring(String number) {
        // Broadcasts a phone-state change in the ringing state with the caller's number, reaching
        // any receiver registered for that action.
        Intent ring = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        ring.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        ring.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        Phone.app().sendBroadcast(ring);
    }
}
