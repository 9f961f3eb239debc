/*
 * Robolectric tests of what starts at app launch and at boot. Each test begins with Phone.boot(),
 * then drives HomeActivity or a broadcast. It checks which services were started through
 * Phone.runServices() and which screen Phone.next() reports as opened. uploaderRuns lists
 * ImgUloaderservice as running in the shadow ActivityManager, so a second launch or boot in the
 * same test shows that the uploader is not started twice.
 */
package com.daldenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;

import com.daldenia.Activity.HomeActivity;
import com.daldenia.Activity.ImageGallary;
import com.daldenia.Activity.MainActivity;
import com.daldenia.Activity.MembersList;
import com.daldenia.Activity.NotificationList;
import com.daldenia.Activity.Profile;
import com.daldenia.Activity.Take_Selfie;
import com.daldenia.Activity.TestMobilePage;
import com.daldenia.Database.AsSqlLite;
import com.daldenia.Service.ImgUloaderservice;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        Phone.boot();
    }

    @Test
    public void launchWithoutUserOpensRegistration() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // With no user signed in, the exact list means the tag sync is the only service started;
        // the uploader and the status check must not run.
        assertEquals(Arrays.asList("SynchTag"), Phone.runServices());
        assertTrue(Phone.next() instanceof MainActivity);
    }

    @Test
    public void launchOfRegisteredUserStoresTokenStartsServicesAndOpensSelfies() throws Exception {
        Phone.signIn("9111100011");
        Robolectric.buildActivity(HomeActivity.class).setup();
        List<String> ran = Phone.runServices();
        // containsAll allows other services as well, and the message prints the full list when the
        // check fails.
        assertTrue(ran.toString(), ran.containsAll(Arrays.asList("SynchTag", "ImgUloaderservice", "Checkuserstatus")));
        // The FCM token stored in the local database must equal the one FirebaseInstanceId gives
        // at this point.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), new AsSqlLite(Phone.app()).GetFCMId());
        assertTrue(Phone.next() instanceof Take_Selfie);

        // From here on the uploader counts as running, so the next launch must still check the
        // user's status but must not start ImgUloaderservice again.
        uploaderRuns();
        Robolectric.buildActivity(HomeActivity.class).setup();
        ran = Phone.runServices();
        assertTrue(ran.toString(), ran.contains("Checkuserstatus") && !ran.contains("ImgUloaderservice"));
    }

    @Test
    public void bootStartsUploader() throws Exception {
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // A boot broadcast starts the uploader and nothing else.
        assertEquals(Arrays.asList("ImgUloaderservice"), Phone.runServices());
        uploaderRuns();
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // With the uploader already listed as running, a second boot starts nothing at all.
        assertTrue(Phone.runServices().isEmpty());
    }

    @Test
    public void testPageShowsErrorRows() throws Exception {
        AsSqlLite db = new AsSqlLite(Phone.app());
        db.InsertErrorold("upload failed", "1");
        db.InsertErrorold("sync failed", "1");
        Activity page = Robolectric.buildActivity(TestMobilePage.class).setup().get();
        // The expected text has each error row preceded by a newline, in insertion order, which is
        // why it begins with "\n".
        assertEquals("\nupload failed\nsync failed", ((EditText) page.findViewById(R.id.edit_sug)).getText().toString());
    }

    private void uploaderRuns() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(Phone.app(), ImgUloaderservice.class);
        ActivityManager manager = (ActivityManager) Phone.app().getSystemService(Context.ACTIVITY_SERVICE);
        // setServices replaces the whole running-services list with this single entry.
        shadowOf(manager).setServices(Collections.singletonList(info));
    }

    @Test
    public void menuOpensMembersGalleryProfileAndNotifications() throws Exception {
        AppCompatActivity home = (AppCompatActivity) Phone.signIn("9111100012");
        home.getSupportActionBar().openOptionsMenu();
        Phone.idle();
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        assertTrue(toolbar.isOverflowMenuShowing());
        Menu menu = toolbar.getMenu();
        // items and screens are paired by index: members must open MembersList, selfi
        // ImageGallary, profile Profile and notification NotificationList.
        int[] items = {R.id.members, R.id.selfi, R.id.profile, R.id.notification};
        Class<?>[] screens = {MembersList.class, ImageGallary.class, Profile.class, NotificationList.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction returns true only when an item with that id exists and its
            // action was performed.
            assertTrue(menu.performIdentifierAction(items[i], 0));
            assertEquals(screens[i], Phone.next().getClass());
        }
    }
}
