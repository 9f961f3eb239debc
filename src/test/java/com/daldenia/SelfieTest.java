package com.daldenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldenia.Activity.HomeActivity;
import com.daldenia.Activity.ImageGallary;
import com.daldenia.Activity.ViewImage;
import com.daldenia.Database.AsSqlLite;
import com.daldenia.Service.ImgUloaderservice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class SelfieTest {
    Backend backend;

    @Before
    public void setUp() {
        // boot grants the phone permission, sets the IMEI and starts the backend every test talks
        // to.
        backend = Phone.boot();
        // Registers MediaScanner under the media store's authority, so the app's calls to that
        // authority reach it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    @Test
    public void areaPickerListsTheAreasAndTheTappedOneLandsInTheSaveDialog() throws Exception {
        Activity take = launch("9222200001");
        capture(take, R.id.take_single_photo, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txt_select_area).performClick();
        Activity picker = Phone.next();
        ListView list = picker.findViewById(R.id.list_area);
        List<Object> areas = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            areas.add(list.getItemAtPosition(i));
        }
        assertEquals(Arrays.asList("North Ward", "South Ward", "East Ward", "West Ward"), areas);

        // Position 2 in the four-entry list picked above is "East Ward".
        list.performItemClick(null, 2, 2);
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver a finished screen's result by itself, so the picker's
        // result is handed to Take_Selfie here.
        shadowOf(take).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("East Ward", ((TextView) dialog.findViewById(R.id.txt_select_area)).getText().toString());
    }

    @Test
    public void groupSelfieIsStoredWithAreaAndPunchLineAndItsGalleryOpens() throws Exception {
        Activity take = launch("9222200002");
        File photo = save(take, R.id.take_group_photo, 1, 2);
        // A group photo is type 2, status 0 is waiting, area index 1 is South Ward, punch line
        // index 2 is "Every voice counts", and no attempts have been made yet.
        assertEquals("2|0|South Ward|Every voice counts|0", row(photo));

        // Saving opens the gallery for the type just saved; the title and one item confirm it
        // shows group selfies.
        ImageGallary gallery = Phone.next();
        assertEquals("Group Selfie Gallery", gallery.getSupportActionBar().getTitle());
        assertEquals(1, grid(gallery).getAdapter().getItemCount());
    }

    @Test
    public void cancelledCaptureSavesNothingAndPlaceholdersAreSavedEmpty() throws Exception {
        Activity take = launch("9222200003");
        Dialog before = ShadowDialog.getLatestDialog();
        capture(take, R.id.take_single_photo, false);
        // A cancelled capture must not open the save dialog, so the latest dialog is still the one
        // from before.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(Phone.runServices().isEmpty());

        File photo = capture(take, R.id.take_single_photo, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_save_selfie).performClick();
        assertEquals(Arrays.asList("CropImg"), Phone.runServices());
        // With nothing picked, the area and punch line are stored as empty text; type 1 is the
        // single photo.
        assertEquals("1|0|||0", row(photo));
    }

    @Test
    public void tickUploadsTheSelfieInPartsAndTheGalleryMarksItDone() throws Exception {
        Activity take = launch("9222200004");
        File photo = save(take, R.id.take_single_photo, 3, 1);
        ImageGallary gallery = Phone.next();
        assertEquals(Arrays.asList("SelfieUploading"), tick());

        Backend.Selfie selfie = backend.selfies.get(backend.selfies.size() - 1);
        // The server's callid is the photo's file name without ".jpg", the same id CropImg stores.
        assertEquals(id(photo), selfie.callid);
        assertEquals("1|West Ward|Together we grow", selfie.type + "|" + selfie.area + "|" + selfie.description);
        // The parts the backend put together must match the stored file byte for byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), selfie.bytes);
        assertFalse(backend.cleartextCalls.contains("/APIUpImg/addSelfiePic"));
        // A successful upload sets status to 1 and the attempt count to 1.
        assertEquals("1|1|West Ward|Together we grow|1", row(photo));
        View cell = grid(gallery).getLayoutManager().findViewByPosition(0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.cloud_done).getVisibility());
        assertEquals(View.GONE, cell.findViewById(R.id.txtpercnt).getVisibility());
    }

    @Test
    public void refusedUploadStaysWaitingAndIsTriedFourTimes() throws Exception {
        Activity take = launch("9222200005");
        File photo = save(take, R.id.take_single_photo, 0, 1);
        ImageGallary gallery = Phone.next();
        // Logging in on another phone makes this phone's token stale, so the backend refuses the
        // upload.
        Phone.loginElsewhere("9222200005");

        assertEquals(Arrays.asList("SelfieUploading"), tick());
        assertEquals("1|0|North Ward|Together we grow|1", row(photo));
        // One part a kilobyte: all but the refused last one were taken, and the percent shows the one before it.
        int parts = (int) (photo.length() / 1024);
        assertTrue(parts > 2);
        TextView percent = grid(gallery).getLayoutManager().findViewByPosition(0).findViewById(R.id.txtpercnt);
        // Integer division: a 10 KB photo gives 10 parts, and the percent reads (10-2)*100/10 =
        // "80%".
        assertEquals((parts - 2) * 100 / parts + "%", percent.getText().toString());

        // Attempts two to four each run SelfieUploading again.
        for (int i = 2; i <= 4; i++) {
            assertEquals(Arrays.asList("SelfieUploading"), tick());
        }
        // After four attempts no further tick starts the uploader, and the row stays waiting with
        // count 4.
        assertTrue(tick().isEmpty());
        assertEquals("1|0|North Ward|Together we grow|4", row(photo));
        for (Backend.Selfie selfie : backend.selfies) {
            assertNotEquals(id(photo), selfie.callid);
        }
    }

    @Test
    public void galleryListsOneTypeAndATapOpensTheSelfie() throws Exception {
        Activity take = launch("9222200006");
        save(take, R.id.take_group_photo, 0, 1);
        // Takes the group gallery that opened, so the next Phone.next() returns the gallery opened
        // after the single save.
        Phone.next();
        File photo = save(take, R.id.take_single_photo, 2, 4);
        ImageGallary gallery = Phone.next();
        RecyclerView grid = grid(gallery);
        // The group selfie is left out, so the gallery lists only the single one.
        assertEquals(1, grid.getAdapter().getItemCount());

        // A zero hold makes a tap, so RecyclerTouchListener calls onClick and not onLongClick.
        Phone.touch(grid, 0, 0);
        ViewImage view = Phone.next();
        assertEquals("A better town for all", ((TextView) view.findViewById(R.id.txtpunchline)).getText().toString());
        // The selfie is still waiting, so the status shows no progress.
        assertEquals("Uploading 0%", ((TextView) view.findViewById(R.id.txtstatus)).getText().toString());

        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(0);
        ImageView picture = cell.itemView.findViewById(R.id.grid_image);
        assertTrue(picture.getDrawable() != null);
        assertTrue(photo.delete());
        // Binding again after the file is deleted must leave the cell without a picture.
        grid.getAdapter().bindViewHolder(cell, 0);
        assertNull(picture.getDrawable());
    }

    /** Signs in, then opens the app from the launcher while the uploader runs: returns Take_Selfie. */
    private Activity launch(String mobile) throws Exception {
        Phone.signIn(mobile);
        // Makes the ActivityManager list ImgUloaderservice as running when HomeActivity is
        // created.
        ActivityManager.RunningServiceInfo uploader = new ActivityManager.RunningServiceInfo();
        uploader.service = new ComponentName(Phone.app(), ImgUloaderservice.class);
        shadowOf((ActivityManager) Phone.app().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(uploader));
        Robolectric.buildActivity(HomeActivity.class).setup();
        Phone.runServices();
        // Per the doc comment, the launch leads to Take_Selfie, the screen returned here.
        return Phone.next();
    }

    /** Plays the camera for the button: writes a JPEG to the output file, or cancels. */
    private File capture(Activity take, int button, boolean ok) throws Exception {
        take.findViewById(button).performClick();
        // Takes the camera intent off the started list, so a later Phone.next() does not try to
        // open it.
        Intent camera = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        if (ok) {
            // A 640 by 480 black JPEG stands in for the camera's picture, written where the app
            // asked.
            ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        }
        // A null data Intent, since the photo travels by the EXTRA_OUTPUT file and not by the
        // result.
        shadowOf(take).receiveResult(camera, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        return photo;
    }

    /** Takes a photo, picks the area and punch line at those positions, saves it and runs CropImg. */
    private File save(Activity take, int button, int area, int punchLine) throws Exception {
        File photo = capture(take, button, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txt_select_area).performClick();
        Activity picker = Phone.next();
        ((ListView) picker.findViewById(R.id.list_area)).performItemClick(null, area, area);
        shadowOf(take).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ((Spinner) dialog.findViewById(R.id.sp_punchline)).setSelection(punchLine);
        dialog.findViewById(R.id.txt_save_selfie).performClick();
        // Saving must start CropImg and nothing else; running it writes the SelfieTB row.
        assertEquals(Arrays.asList("CropImg"), Phone.runServices());
        return photo;
    }

    private List<String> tick() throws Exception {
        // Moves the main looper's clock fifteen seconds on, so work due in that span runs, then
        // runs the services it started and returns their names.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        return Phone.runServices();
    }

    private static String id(File photo) {
        return photo.getName().replace(".jpg", "");
    }

    /** The photo's SelfieTB row: type|status|area|punch line|attempts. */
    private String row(File photo) {
        // totalTime holds the number of upload attempts made; the row is found by the file's id.
        Cursor cr = new AsSqlLite(Phone.app()).getReadableDatabase().rawQuery(
                "select type,status,Imgurl,SelfieTag,totalTime from SelfieTB where SelfieUrlId=?", new String[] {id(photo)});
        // Fails the test when the photo has no row.
        assertTrue(cr.moveToFirst());
        return cr.getString(0) + "|" + cr.getString(1) + "|" + cr.getString(2) + "|" + cr.getString(3) + "|" + cr.getString(4);
    }

    private static RecyclerView grid(Activity gallery) {
        // The same id gives the gallery's grid and its cells.
        return gallery.findViewById(R.id.card_recycler_view);
    }

    /** The phone's media store: a scanned file stays the camera's output. */
    public static class MediaScanner extends ContentProvider {
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Gives back the file path it was asked about as a file Uri under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * The remaining provider methods answer with nothing, as the tests only use call.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
