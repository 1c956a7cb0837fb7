/*
 * Robolectric tests that take two photos on the camera screen, open the camera roll from the
 * gallery button's intent and check what it shows and does. openWithTwoPhotos fills the older and
 * newer fields that every later assertion compares against, so each test calls it first. The first
 * test checks that the newest photo comes first with the metadata written at capture, and that
 * swiping and recreation keep the page. The other two check that delete asks before removing the
 * file and its page, and that share, the system gallery and back start the expected intents or
 * finish the screen. DeviceStandIn.idleMain follows each interaction so that work posted to the
 * main thread has run before the asserts.
 */
package com.quarerio.dslr4k.pro.feature.cameraroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.quarerio.dslr4k.pro.DeviceStandIn;
import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.analytics.AnalyticsTest;
import com.quarerio.dslr4k.pro.feature.MainActivity;
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.data.provider.AlbumLoader;
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.widget.PhotoViewPager;
import com.quarerio.dslr4k.pro.util.keyvalue.DateFormats;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CameraRollTest {
    /**
     * Set by openWithTwoPhotos and null until it runs.
     */
    private File older;
    private File newer;

    /**
     * Two photos taken by the app, the newer with flash, then the camera roll opened from the
     * gallery button.
     */
    private ActivityController<CameraRollActivity> openWithTwoPhotos() throws Exception {
        MainActivity camera = DeviceStandIn.startCameraScreen().get();
        DeviceStandIn.takePhoto(camera, false);
        DeviceStandIn.takePhoto(camera, true);
        File[] photos = AlbumLoader.getDirectory().listFiles();
        // Sorting by file name takes the names to follow capture order, so index 0 is the first
        // photo (taken without flash) and index 1 the second (with flash).
        Arrays.sort(photos);
        older = photos[0];
        newer = photos[1];
        camera.findViewById(R.id.galleryButtonPreview).performClick();
        // In Robolectric the click only records the intent, so it is taken from the shadow and
        // replayed into buildActivity to give the roll the same extras.
        Intent open = shadowOf(camera).getNextStartedActivity();
        ActivityController<CameraRollActivity> roll = Robolectric.buildActivity(CameraRollActivity.class, open).setup();
        DeviceStandIn.idleMain(0);
        return roll;
    }

    private static String info(CameraRollActivity roll, int label) {
        // The metadata row is the child of mediaInfoContainer tagged with the label's text; a
        // label that is not shown gives a null row and a NullPointerException on the next line.
        View row = ((View) roll.findViewById(R.id.mediaInfoContainer)).findViewWithTag(roll.getString(label));
        return ((TextView) row.findViewById(R.id.mediaValue)).getText().toString();
    }

    private static PhotoViewPager pager(CameraRollActivity roll) {
        return roll.findViewById(R.id.view_pager);
    }

    @Test
    public void newestFirstWithTheMetadataTheAppWroteThenSwipeAndRecreate() throws Exception {
        ActivityController<CameraRollActivity> controller = openWithTwoPhotos();
        CameraRollActivity roll = controller.get();
        // Page 0 is the newest photo, the one taken with flash, which is why the flash row reads
        // "On".
        assertEquals(0, pager(roll).getCurrentItem());
        // The expected date is the newer file's last-modified time, formatted with the app's own
        // date pattern.
        assertEquals(DateFormats.format(new Date(newer.lastModified()), DateFormats.datePattern()), info(roll, R.string.media_info_date_time_lbl));
        assertEquals("64 X 48", info(roll, R.string.media_info_dimension_lbl));
        assertEquals("JPEG", info(roll, R.string.media_info_format_lbl));
        assertEquals("NO LENS", info(roll, R.string.media_info_moment_lens_lbl));
        assertEquals("On", info(roll, R.string.media_info_flash_lbl));

        // Page 1 is the older photo taken without flash.
        pager(roll).setCurrentItem(1);
        DeviceStandIn.idleMain(0);
        assertEquals("Off", info(roll, R.string.media_info_flash_lbl));

        // recreate replaces the activity, so controller.get() must be used from here on; the page
        // index and its info have to survive through saved state.
        controller.recreate();
        DeviceStandIn.idleMain(0);
        assertEquals(1, pager(controller.get()).getCurrentItem());
        assertEquals("Off", info(controller.get(), R.string.media_info_flash_lbl));
    }

    @Test
    public void deleteAsksFirstAndConfirmedRemovesFileAndPage() throws Exception {
        CameraRollActivity roll = openWithTwoPhotos().get();
        roll.findViewById(R.id.deleteButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling must leave the file on disk and both pages in the adapter.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        DeviceStandIn.idleMain(0);
        assertTrue(newer.exists());
        assertEquals(2, pager(roll).getAdapter().getCount());

        roll.findViewById(R.id.deleteButton).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DeviceStandIn.idleMain(0);
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, pager(roll).getAdapter().getCount());
        // The presenter is reached through the fragment to check that the current item moved to
        // the remaining, older photo.
        CameraRollPresenter presenter = (CameraRollPresenter) ((CameraRollPhotoViewerFragment) roll.mainFragment).presenter;
        assertEquals(older.getPath(), presenter.currentAlbumItem().getPath());
        assertEquals("Off", info(roll, R.string.media_info_flash_lbl));
        // One deleted item is reported to analytics with the amount "1".
        assertTrue(AnalyticsTest.sent("Gallery", "Media Deleted", "Amount Deleted", "1"));

        // the last one too: the album is loaded again, empty, and the spinner goes
        Object adapter = pager(roll).getAdapter();
        roll.findViewById(R.id.deleteButton).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View spinner = roll.findViewById(R.id.spinner);
        // Here the test waits for a new adapter and a hidden spinner rather than a single idle
        // pass.
        DeviceStandIn.await(() -> pager(roll).getAdapter() != adapter && spinner.getVisibility() == View.GONE);
        assertFalse(older.exists());
        assertEquals(0, pager(roll).getAdapter().getCount());
    }

    @Test
    public void shareAndSystemGalleryThenBackReturnsToTheCamera() throws Exception {
        CameraRollActivity roll = openWithTwoPhotos().get();
        roll.findViewById(R.id.shareButton).performClick();
        // Sharing goes through a chooser whose EXTRA_INTENT carries the ACTION_SEND.
        Intent chooser = shadowOf(roll).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The photo is shared as a content URI whose path ends with the newest file's name, not as
        // a file path.
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith(newer.getName()));

        roll.findViewById(R.id.mainTitleButton).performClick();
        Intent gallery = shadowOf(roll).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, gallery.getAction());
        assertEquals("image/*", gallery.getType());

        // Back only finishes the camera roll; the camera activity that started it is not touched
        // here.
        roll.onBackPressed();
        assertTrue(roll.isFinishing());
    }
}
