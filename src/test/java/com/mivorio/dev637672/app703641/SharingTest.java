/*
 * Robolectric tests of sharing a photo, of the provider that serves asset photos, and of the
 * set-as-wallpaper flow, run on both the index and the detail screen. indexItem builds a
 * thumbnail's context menu and picks an item by group; optionsItem and detail come from
 * GalleryDetailTest; chosen unwraps a chooser intent; asset reads reference bytes. The wallpaper
 * flow asks for storage permission with request code 2, copies the photo into the public Pictures
 * folder, broadcasts a media scan and offers a Set as chooser, falling back to the wallpaper
 * picker.
 */
package com.mivorio.dev637672.app703641;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    /**
     * The provider authority followed by the asset folder, so a URI's path is the same as the
     * asset path.
     */
    private static final String PHOTOS = "content://com.mivorio.dev637672.app703641.provider.FileAssetProvider/"
            + GalleryIndexTest.FOLDER;

    private final Application app = RuntimeEnvironment.getApplication();

    /** The thumbnail context menu item of the given group on the index screen. */
    private static MenuItem indexItem(Gallery113813 gallery, int position, int group) {
        RecyclerView recycler = GalleryIndexTest.openIndex(gallery);
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        // The view fills the menu through its registered context-menu listener, as a long press
        // would.
        recycler.getChildAt(position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the real intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private byte[] asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open(GalleryIndexTest.FOLDER + name)) {
            // The raw asset bytes are the reference for sizes and copied files.
            return in.readAllBytes();
        }
    }

    @Test
    public void shareSendsThePhotoThroughTheProviderFromBothScreens() {
        Gallery113813 gallery = Robolectric.buildActivity(Gallery113813.class).setup().get();
        assertTrue(gallery.onContextItemSelected(indexItem(gallery, 1, 3)));
        Intent send = chosen(shadowOf(gallery).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // Index position 1 maps to photo_2.jpg, and detail(2) to photo_3.jpg: positions count from
        // 0, file names from 1.
        assertEquals(Uri.parse(PHOTOS + "photo_2.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        Gallery113813_Content detail = GalleryDetailTest.detail(2).get();
        detail.onOptionsItemSelected(GalleryDetailTest.optionsItem(detail, R.id.share));
        send = chosen(shadowOf(detail).getNextStartedActivity());
        assertEquals(Uri.parse(PHOTOS + "photo_3.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void providerDescribesAndOpensAssetsAndRefusesOtherPaths() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        Uri photo = Uri.parse(PHOTOS + "photo_1.jpg");
        byte[] bytes = asset("photo_1.jpg");
        try (Cursor row = resolver.query(photo, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo_1.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            // DATA carries the bare file name, not a file-system path.
            assertEquals("photo_1.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }
        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(photo, "r")) {
            // Both open methods are expected to report the asset's full byte length.
            assertEquals(bytes.length, file.getLength());
        }
        try (AssetFileDescriptor file = resolver.openTypedAssetFileDescriptor(photo, "image/*", null)) {
            assertEquals(bytes.length, file.getLength());
        }

        Uri missing = Uri.parse(PHOTOS + "missing.jpg");
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            // A missing file still gives a cursor, but one without a SIZE column.
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // Opening a missing file throws with the message "Unable to open " followed by the
            // URI.
            assertEquals("Unable to open " + missing, e.getMessage());
        }
        // Writes are refused: insert returns null, and update and delete change 0 rows.
        assertNull(resolver.insert(photo, null));
        assertEquals(0, resolver.update(photo, null, null, null));
        assertEquals(0, resolver.delete(photo, null, null));
    }

    @Test
    public void wallpaperAsksForTheStoragePermissionFirst() {
        Gallery113813 gallery = Robolectric.buildActivity(Gallery113813.class).setup().get();
        shadowOf(app.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        gallery.onContextItemSelected(indexItem(gallery, 0, 1));
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The request made by the button's click handler is only recorded after the looper runs.
        shadowOf(gallery.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        // Both screens use request code 2, which the result callbacks below depend on.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);

        Gallery113813_Content detail = GalleryDetailTest.detail(0).get();
        shadowOf(app.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        detail.onOptionsItemSelected(GalleryDetailTest.optionsItem(detail, R.id.set_as_wallpaper));
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);

        // Denied or cancelled: nothing happens.
        shadowOf(gallery).clearNextStartedActivities();
        shadowOf(detail).clearNextStartedActivities();
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        // An empty result array, as when the request is cancelled, must be handled like a denial.
        detail.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void wallpaperCopiesThePhotoAndOffersSetAs() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Black and White Wallpaper");
        Gallery113813 gallery = Robolectric.buildActivity(Gallery113813.class).setup().get();
        MenuItem setAs = indexItem(gallery, 1, 1);
        gallery.onContextItemSelected(setAs);
        // Calling the callback with a grant stands in for the user's answer, and the copy follows
        // from it.
        gallery.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_GRANTED });

        File copy = new File(folder, "wallpaper.jpg");
        assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(copy.toPath()));
        // The media scan is the first broadcast, and its data path is the copy's absolute path.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
        Intent attach = chosen(shadowOf(gallery).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The Set as target is a MediaStore images URI with a trailing row segment, not the
        // provider URI.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Both read and write URI grants are expected on the intent.
        assertEquals(grants, attach.getFlags() & grants);

        // With the permission held, the detail screen copies at once, under the next free name.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery113813_Content detail = GalleryDetailTest.detail(2).get();
        detail.onOptionsItemSelected(GalleryDetailTest.optionsItem(detail, R.id.set_as_wallpaper));
        // wallpaper.jpg already exists from the first copy, so this one becomes wallpaper1.jpg.
        assertArrayEquals(asset("photo_3.jpg"), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(shadowOf(detail).getNextStartedActivity()).getAction());

        // Where no activity takes "Set as", the system's wallpaper picker does.
        shadowOf(app).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new android.content.pm.ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        // The menu item taken from the first screen is reused, and the permission is still granted
        // from above.
        gallery.onContextItemSelected(setAs);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    }
}
