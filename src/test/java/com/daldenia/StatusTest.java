package com.daldenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenia.Activity.HomeActivity;
import com.daldenia.Activity.MainActivity;
import com.daldenia.Activity.NotificationDetails;
import com.daldenia.Activity.NotificationList;
import com.daldenia.Activity.Take_Selfie;
import com.daldenia.Activity.UpdateForceFully;
import com.daldenia.Database.AsSqlLite;
import com.daldenia.FCM.MyFirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {
    Backend backend;
    AsSqlLite db;

    @Before
    public void setUp() {
        backend = Phone.boot();
        db = new AsSqlLite(Phone.app());
    }

    @After
    public void resetBackendSettings() {
        Backend.latestVersionCode = "1";
        Backend.latestVersionName = "1.0";
        Backend.updateType = "1";
    }

    @Test
    public void statusCheckStoresCountsVersionAndLogoAndShowsTheLogo() throws Exception {
        Activity home = Phone.signIn("9333300011");
        Phone.loginElsewhere("9333300012");
        Backend.User user = backend.byMobile("9333300011");
        backend.membersOf(user.userID).put("9333300012", new Backend.Member());
        backend.membersOf(user.userID).put("9333300013", new Backend.Member());
        backend.membersOf(backend.byMobile("9333300012").userID).put("9333300014", new Backend.Member());
        ImageView logo = (ImageView) home.findViewById(R.id.imglogo);
        Drawable before = logo.getDrawable();

        launch();
        Cursor profile = db.getprofileDetails();
        profile.moveToFirst();
        assertEquals("1", profile.getString(4));
        assertEquals("2", profile.getString(5));
        String url = "http://backend.example/logo/" + user.userID + ".jpg";
        Cursor stored = db.Getimgurl();
        stored.moveToFirst();
        assertEquals(url, stored.getString(0));
        assertEquals("logo" + user.userID, stored.getString(1));
        assertFalse(backend.cleartextCalls.contains("/APILeader/MobLeaderDeviceInfo"));
        assertEquals("1,1,1.0", Phone.app().getSharedPreferences("Updatedversion", 0).getString("version", ""));
        File file = new File(Environment.getExternalStorageDirectory(),
                "DiamondClub/Profile Pictures/logo" + user.userID + ".jpg");
        assertArrayEquals(Phone.fetch(url), Files.readAllBytes(file.toPath()));
        assertNotSame(before, logo.getDrawable());
    }

    @Test
    public void aSignInOnAnotherPhoneSignsThisOneOut() throws Exception {
        Activity home = Phone.signIn("9333300015");
        Phone.loginElsewhere("9333300015");
        launch();
        assertEquals("10", db.getregisteredornot());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You are already Logged in other device.", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Phone.next() instanceof MainActivity);
        assertTrue(home.isFinishing());
    }

    @Test
    public void onlyANewerVersionIsOffered() throws Exception {
        Phone.signIn("9333300016");
        Dialog shown = ShadowDialog.getLatestDialog();
        for (String notNewer : new String[] {"1", "0"}) {
            Backend.latestVersionCode = notNewer;
            launch();
            assertSame(shown, ShadowDialog.getLatestDialog());
        }
        Backend.latestVersionCode = "2";
        Backend.latestVersionName = "2.0";
        launch();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("Version No: 2.0", ((TextView) update.findViewById(R.id.version_numbaer)).getText().toString());
    }

    @Test
    public void aForcedUpdateOpensUpdateForceFully() throws Exception {
        Activity home = Phone.signIn("9333300017");
        Backend.latestVersionCode = "2";
        Backend.latestVersionName = "2.0";
        Backend.updateType = "2";
        launch();
        assertTrue(home.isFinishing());
        assertTrue(Phone.next() instanceof UpdateForceFully);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("Version No: 2.0", ((TextView) update.findViewById(R.id.version_numbaer)).getText().toString());
    }

    @Test
    public void aPushIsStoredNotifiedListedAndOpened() throws Exception {
        push("Meeting", "Hall at six", null);
        Cursor row = db.getNotification();
        assertTrue(row.moveToFirst());
        assertEquals(Arrays.asList("Hall at six", "2024-03-05 14:30:00", "Meeting"),
                Arrays.asList(row.getString(0), row.getString(1), row.getString(2)));
        Notification shown = notification();
        assertEquals("Meeting", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hall at six", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        NotificationList list = Robolectric.buildActivity(NotificationList.class).setup().get();
        Phone.idle();
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.notification_list);
        View first = recycler.getChildAt(0);
        assertEquals("05-Mar-2024 02:30 PM", ((TextView) first.findViewById(R.id.txtdate)).getText().toString());
        tap(recycler, first);

        NotificationDetails details = Phone.next();
        assertEquals("Meeting", Phone.text(details, R.id.txttitle));
        assertEquals("Hall at six", Phone.text(details, R.id.txtnotification));
        assertEquals("05-Mar-2024 02:30 PM", Phone.text(details, R.id.txtcDt));
        assertEquals(View.GONE, details.findViewById(R.id.image_noti).getVisibility());
    }

    @Test
    public void aPushWithAPictureSavesItAndItsDetailsShowIt() throws Exception {
        Phone.loginElsewhere("9333300018");
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        push("Offer", "New badges", "http://backend.example/logo/" + backend.byMobile("9333300018").userID + ".jpg");
        background.runAll();
        Phone.idle();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DiamondClub/Notification/offer1.jpg").length() > 0);

        notification().contentIntent.send();
        NotificationDetails details = Phone.next();
        assertEquals("Offer", Phone.text(details, R.id.txttitle));
        ImageView image = (ImageView) details.findViewById(R.id.image_noti);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertTrue(image.getDrawable() != null);

        push("Late", "No picture", "http://pictures.example/none.jpg");
        background.runAll();
        Phone.idle();
        assertEquals("Late", notification().extras.getString(Notification.EXTRA_TITLE));
    }

    private static void launch() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(Take_Selfie.class.getName(),
                shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());
        Phone.runServices();
    }

    private static void push(String title, String text, String picture) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .setClass(Phone.app(), MyFirebaseMessagingService.class)
                .putExtra("Title", title).putExtra("Notificationtxt", text).putExtra("cDt", "2024-03-05 14:30:00");
        if (picture != null) {
            message.putExtra("ImgUrl", picture).putExtra("ImgName", "offer1");
        }
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    private static Notification notification() {
        return shadowOf((NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11);
    }

    private static void tap(RecyclerView recycler, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
