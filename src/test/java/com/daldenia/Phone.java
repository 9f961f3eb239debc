package com.daldenia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daldenia.Activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Backend;

/**
 * Plays the phone's part for the tests and the start runner: the user's grant of the phone
 * permission, the IMEI, running the services the app starts and opening the screens it starts,
 * with the backend stand-in serving.
 */
public final class Phone {
    public static final String IMEI = "356938035643809";

    private Phone() {
    }

    /** Starts the backend stand-in and gives the phone its IMEI and the granted permission. */
    public static Backend boot() {
        Application app = app();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        return Backend.start();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs every service the app has started, and the ones those start, as the phone would. */
    @SuppressWarnings("unchecked")
    public static List<String> runServices() throws Exception {
        List<String> ran = new ArrayList<>();
        idle();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(cls)) {
                Robolectric.buildIntentService((Class<IntentService>) cls, intent).create().startCommand(0, 1);
            } else {
                Robolectric.buildService((Class<Service>) cls, intent).create().startCommand(0, 1);
            }
            ran.add(cls.getSimpleName());
            idle();
        }
        return ran;
    }

    /** Opens the screen the app started last and not yet opened, or null when there is none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() throws Exception {
        idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Types the number on the registration screen, confirms it and runs the request: returns the
     * screen that opens next (Verification for a new number).
     */
    public static Activity register(String mobile) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.txtmobile)).setText(mobile);
        main.findViewById(R.id.lnrdetails).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runServices();
        return next();
    }

    /** Types the code on the Verification screen and taps Verify: returns the screen that opens. */
    public static Activity verify(Activity verification, String code) throws Exception {
        ((EditText) verification.findViewById(R.id.edit_code)).setText(code);
        verification.findViewById(R.id.next).performClick();
        return next();
    }

    /** Fills and saves the profile form of details, runs the uploads: returns Take_Selfie. */
    public static Activity completeProfile(Activity details, String firstName, String lastName) throws Exception {
        ((EditText) details.findViewById(R.id.edit_fname)).setText(firstName);
        ((EditText) details.findViewById(R.id.edit_lname)).setText(lastName);
        details.findViewById(R.id.rdomale).performClick();
        details.findViewById(R.id.next).performClick();
        Activity next = next();
        runServices();
        return next;
    }

    /** Registers a new number, verifies it by code and completes the profile: returns Take_Selfie. */
    public static Activity signIn(String mobile) throws Exception {
        Activity verification = register(mobile);
        String code = Backend.start().byMobile(mobile).code;
        return completeProfile(verify(verification, code), "Asha", "Rao");
    }

    /**
     * Taps Save on a profile or member form with the first name, then the last name, then the
     * gender missing, checking each refusal's message; leaves the names filled and no gender.
     */
    public static void checkNamesAndGender(Activity form, String firstName, String lastName) {
        EditText first = (EditText) form.findViewById(R.id.edit_fname);
        EditText last = (EditText) form.findViewById(R.id.edit_lname);
        first.setText("");
        last.setText("");
        form.findViewById(R.id.next).performClick();
        assertEquals("Please Enter your first name", first.getError().toString());
        first.setText(firstName);
        form.findViewById(R.id.next).performClick();
        assertEquals("Please Enter your last name", last.getError().toString());
        last.setText(lastName);
        form.findViewById(R.id.next).performClick();
        assertEquals("Please select gender.", ShadowToast.getTextOfLatestToast());
    }

    /** The text of a screen's TextView. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts of the shown TextViews (and EditTexts) of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Logs the number in on another phone: the backend issues a new token, so this phone's is stale. */
    public static void loginElsewhere(String mobile) throws Exception {
        fetch("https://app-backend.example/APILeader/MobLognReg?mobile=" + mobile);
    }

    /** Puts a finger on the list's row at position, holds it for holdMillis and lifts it. */
    public static void touch(android.support.v7.widget.RecyclerView list, int position, long holdMillis) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(holdMillis));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The body the backend stand-in answers to a GET, as another client of it would send it. */
    public static byte[] fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
