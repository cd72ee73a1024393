/*
 * Robolectric tests of the gallery's long-press menu. They cover setting a photo as wallpaper,
 * with its storage permission flow, export to Pictures, chooser and fallbacks, and sharing through
 * the app's asset provider. Each test builds a fresh gallery over external storage whose public
 * folders live under its root. The menu is driven by calling onContextItemSelected with a fake
 * item whose group picks the action, 1 to set and 3 to share. Results are read from the shadows:
 * started intents, requested permissions, dialogs, toasts, WallpaperManager and content resolver
 * records.
 */
package com.garvalio.silver.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest
{
    private static final String PHOTO = "Gallery94984/gallery_0/silver_2.jpg";
    private Gallery94984 gallery;
    private File exportDir;

    @Before
    public void openGallery()
    {
        // Public folders under the external storage root, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        gallery = Robolectric.buildActivity(Gallery94984.class).setup().get();
        // Exports go to a Silver Wallpapers folder inside the public Pictures folder.
        exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Silver Wallpapers");
    }

    /** Picks an entry of the long-press menu of the photo at position 1, silver_2.jpg. */
    private void longPressMenu(int group)
    {
        RoboMenuItem item = new RoboMenuItem(1);
        item.setGroupId(group);
        // true means the gallery handled the item.
        assertTrue(gallery.onContextItemSelected(item));
    }

    private static byte[] read(InputStream in) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4 KB chunks until read returns -1 and then closes the stream, so callers pass
        // a fresh stream each time.
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private Intent nextChooserTarget(String title)
    {
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real intent in EXTRA_INTENT, and that inner intent is what the
        // tests inspect.
        return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void grantedWallpaperIsExportedToPicturesAndOfferedToSetPictureAs() throws Exception
    {
        shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        longPressMenu(1);
        File exported = new File(exportDir, "wallpaper.jpg");
        // Byte-for-byte equality with the asset shows a plain copy of the file.
        assertArrayEquals(read(gallery.getAssets().open(PHOTO)), read(new FileInputStream(exported)));
        // The first content resolver insert records the file's absolute path under _data, the
        // media store column for a file's location.
        assertEquals(exported.getAbsolutePath(), shadowOf(gallery.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString("_data"));
        Intent attach = nextChooserTarget("Set picture as");
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());

        // A second export keeps the first file and takes the next free name.
        longPressMenu(1);
        assertTrue(new File(exportDir, "wallpaper1.jpg").exists());

        // The exported file opens through the app's FileProvider.
        Uri uri = FileProvider.getUriForFile(gallery, "com.garvalio.silver.wallpapers.fileprovider", exported);
        // Reading through the FileProvider URI yields the same bytes, so the provider's paths
        // cover the export folder.
        assertArrayEquals(read(gallery.getAssets().open(PHOTO)), read(gallery.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void withoutPermissionItAsksAndOnlyAGrantSetsTheWallpaper()
    {
        longPressMenu(1);
        // Without a grant the long press only asks, under request code 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Drops anything started so far, so that only what the permission results start is seen
        // below.
        shadowOf(gallery).clearNextStartedActivities();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        gallery.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        // A denial starts nothing, so no chooser appears.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        gallery.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // Only the grant goes on to the Set picture as chooser.
        assertEquals(Intent.ACTION_ATTACH_DATA, nextChooserTarget("Set picture as").getAction());
    }

    @Test
    public void rationaleDialogAsksOnlyOnItsPositiveButton()
    {
        // Forcing the rationale makes the long press show the dialog instead of asking at once.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        longPressMenu(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the click's work posted to the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button dismisses the dialog with no permission request at all.
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        longPressMenu(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button goes on to the request, with the same code 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetDirectlyOrThroughThePicker()
    {
        shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checks on, starting an intent that no activity resolves throws, as the
        // chooser does here, and that sends the screen to its fallbacks.
        shadowOf(gallery.getApplication()).checkActivities(true);
        // A change that this screen did not start shows nothing.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        longPressMenu(1);
        // The first fallback writes the bitmap straight into WallpaperManager's system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // After a direct set, the change broadcast is what produces the success toast.
        assertEquals("Wallpaper set successfully.", ShadowToast.getTextOfLatestToast());

        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "org.example.picker";
        picker.activityInfo.name = "Picker";
        // Once an activity resolves ACTION_SET_WALLPAPER, the next long press opens that picker
        // instead.
        shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        longPressMenu(1);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void shareOffersTheAssetThroughTheAppsProvider() throws Exception
    {
        longPressMenu(3);
        Intent send = nextChooserTarget("Share using");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = (Uri) send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the provider authority followed by the asset path.
        assertEquals("content://com.garvalio.silver.wallpapers.provider.FileAssetProvider/" + PHOTO, stream.toString());

        ContentResolver resolver = gallery.getContentResolver();
        byte[] photo = read(gallery.getAssets().open(PHOTO));
        assertEquals("image/jpeg", resolver.getType(stream));
        Cursor row = resolver.query(stream, null, null, null, null);
        assertTrue(row.moveToFirst());
        // The display name is the URI's last segment, and the size is the asset's length in bytes.
        assertEquals("silver_2.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(photo.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        row.close();
        assertArrayEquals(photo, read(resolver.openInputStream(stream)));
    }

    @Test
    public void providerTellsWhichAssetIsMissing()
    {
        Uri missing = Uri.parse("content://com.garvalio.silver.wallpapers.provider.FileAssetProvider/Gallery94984/none.jpg");
        Cursor row = gallery.getContentResolver().query(missing, null, null, null, null);
        assertTrue(row.moveToFirst());
        // For a missing asset the row still exists but has no SIZE column.
        assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        row.close();
        try
        {
            gallery.getContentResolver().openInputStream(missing);
            fail();
        }
        catch (FileNotFoundException e)
        {
            // The error message names the full URI that failed to open.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }
}
