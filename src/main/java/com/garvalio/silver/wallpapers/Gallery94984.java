/*
 * Shows the photos of one gallery as a grid of square thumbnails read from the app's assets, and
 * lets the user open a photo, set it as wallpaper or share it. A tap reports the adapter position
 * to onIndexSelected, which starts the content activity. A long press builds a context menu whose
 * group id picks the action in onContextItemSelected. The wallpaper action first checks the
 * storage write permission and keeps the position in pendingItemId, so onRequestPermissionsResult
 * or the rationale dialog can resume it later. setWallpaper either streams the asset straight to
 * WallpaperManager or exports it, registers it with the media store and offers it through a "Set
 * as" chooser. wallpaperPending links a direct wallpaper change to the receiver registered in
 * onCreate, which shows the success toast.
 */
package com.garvalio.silver.wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Index of photos in a single gallery
 */
public class Gallery94984 extends AndromoActivity implements IndexCallback {
    /**
     * Evaluated once, when the class is loaded, as the inverse of FeatureGate.isSupported(). It is
     * static so the nested holder class can read it when deciding which context menu entries to
     * add.
     */
    private static boolean canSetWallpaper = !FeatureGate.isSupported();
    private static boolean canShare = true;

    /**
     * Joined to each name from the photo arrays to form an asset path, e.g.
     * "Gallery94984/gallery_0/" + "a.jpg" gives "Gallery94984/gallery_0/a.jpg".
     */
    static final String PHOTO_PATH_PREFIX = "Gallery94984/gallery_0/";
    /**
     * -1 means not loaded yet; onCreate then fills it from LayoutPrefs.
     */
    int themeIndex = -1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoGridAdapter adapter;
    private static final AndromoActivity.NavHelper navHelper = new AndromoActivity.NavHelper();
    private int lastIndex = -1;

    /**
     * Set just before a direct WallpaperManager.setStream call and cleared either by the
     * wallpaper-changed receiver or by the IOException handler, so a failed attempt never produces
     * a later success toast.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Set to 2 before the permission check, so both the direct request and the rationale listener
     * use the code that onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the photo waiting for the storage permission, read again once the
     * permission is granted.
     */
    private int pendingItemId;

    /**
     * Both are computed in onCreate from the display size; 0 until then.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;

    /**
     * This method exports a "photo" (from the assets folder of the
     * application) to the Pictures directory for use with "Set As".
     * <p/>
     * Note this method exports to the Environment.DIRECTORY_PICTURES
     * folder within the primary external storage.
     */
    private Uri exportPhotoToPictures(int clickIndex, boolean wallpaper) {
        // getPhotoPath returns an empty path when the array entry is empty, and nothing is
        // exported in that case.
        String photoAssetFile = getPhotoPath(clickIndex);
        if (photoAssetFile != "") {
            Uri assetUri = Uri.parse(photoAssetFile);
            String fileUrlString = null;
            Uri fileUri = null;
            File exportFile = null;
            String fileName = "image";
            String fileExt = ".jpg";

            if (assetUri != null) {
                fileName = assetUri.getLastPathSegment();
                // The extension is everything from the last dot, e.g. "sunset.png" gives ".png".
                fileExt = fileName.substring(fileName.lastIndexOf("."));

                // For wallpapers, buildUniqueFileUrl later adds a counter when wallpaper.ext
                // already exists, so earlier exports are kept rather than overwritten.
                if (wallpaper) {
                    // With wallpapers we export a common named wallpaper.ext
                    // file instead and guard against a possible null or empty
                    // asset file name.

                    if ((fileName != null) && (!"".equals(fileName))) {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                }
                else if ((fileName == null) || ("".equals(fileName))) {
                    fileName = "image";
                    fileExt = ".jpg";
                }

                AssetManager assets = getResources().getAssets();

                // Generate output File and URI
                File exportDir = null;
                // From FROYO onward the public Pictures directory API is used; older releases
                // build the same folder under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportDir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES),
                        File.separator + "Silver Wallpapers");
                }
                else {
                    exportDir = new File(Environment.getExternalStorageDirectory() +
                        File.separator + "Pictures" +
                        File.separator + "Silver Wallpapers");
                }
                // Creates the folder and any missing parents, so the name check and the copy below
                // work inside an existing directory.
                if (!exportDir.exists()) {
                    exportDir.mkdirs();
                }
                String absolutePath = exportDir.getAbsolutePath();
                if (absolutePath != null) {
                    // E.g. when wallpaper.jpg already exists here, this yields a URL ending in
                    // wallpaper1.jpg.
                    fileUrlString = buildUniqueFileUrl(absolutePath, fileName, fileExt);
                }
                if (fileUrlString != null) {
                    fileUri = Uri.parse(fileUrlString);
                    if (fileUri != null) {
                        exportFile = new File(fileUri.getPath());
                    }
                }

                // Copy the asset out to the filesystem
                if (exportFile != null) {
                    try {
                        // AssetManager.openFd only works on assets stored uncompressed in the
                        // package; otherwise it throws, and the catch below handles it. The scan
                        // broadcast then asks the media scanner to index the new file.
                        copyAssetToFile(assets.openFd(photoAssetFile), exportFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    }
                    catch (IOException e) {
                        // The URI is returned even when the copy failed, but the partial file is
                        // deleted, so getMediaStoreUri finds no file at that path and returns null.
                        e.printStackTrace();
                        exportFile.delete();
                    }
                }
                return fileUri;
            }
        }
        // Reached when the asset path is empty or cannot be parsed into a URI.
        return null;
    }

    /**
     * Given a file, find or insert media and return the URI therein
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        // Finds the media store row whose DATA column equals the file's absolute path and returns
        // its content URI, e.g. an _ID of 42 gives EXTERNAL_CONTENT_URI + "/42". If no row
        // matches, it inserts one for an existing file and returns the insert's URI, or returns
        // null when the file is absent.
        String filePath = file.getAbsolutePath();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] {MediaStore.Images.ImageColumns._ID},
            MediaStore.Images.ImageColumns.DATA + "=? ",
            new String[] {filePath}, null);

        // The cursor is closed on both branches before returning.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

        }
        else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                // Only the DATA column is set; insert returns the URI of the new row.
                return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            else {
                return null;
            }
        }
    }

    /**
     * Builds a file:// URL in the given directory for a file name that does not exist yet,
     * appending a counter to the name when needed.
     */
    private static String buildUniqueFileUrl(String directory, String fileName, String ext) {
        // Tries "wallpaper.jpg", then "wallpaper1.jpg", "wallpaper2.jpg" and so on, and keeps the
        // first name that does not exist in the directory.
        String filename = fileName + ext;
        File file = new File(directory, filename);
        int i = 0;
        while (file.exists()) {
            i++;
            filename = fileName + i + ext;
            file = new File(directory, filename);
        }
        return "file://" + directory + File.separator + filename;
    }

    /**
     * Copies the asset in 8 KB chunks, logging and rethrowing any IOException so the caller can
     * delete the partial file. Both streams are closed in the finally block.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            int b;
            // read returns the number of bytes read, or -1 at the end. Writing only b bytes keeps
            // stale buffer contents out of the last, shorter chunk.
            while ((b = in.read(buffer)) != -1) {
                out.write(buffer, 0, b);
            }
        }
        catch (IOException x) {
            x.printStackTrace();
            throw x;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    // Closing the buffered output stream flushes its last buffered bytes to the
                    // file.
                    out.close();
                }
            }
            catch (IOException x) {
                x.printStackTrace();
                throw x;
            }
        }
    }

    /**
     * Reads from the photo_files array, which is separate from the photo_index_files array the
     * adapter shows. clickIndex must be a valid index into it.
     */
    private String getPhotoPath(int clickIndex) {
        String[] photoFileArray = getResources().getStringArray(
            R.array.Gallery94984_photo_files);
        String photoAssetFile = "";
        if (photoFileArray[clickIndex] != "") {
            photoAssetFile = PHOTO_PATH_PREFIX + photoFileArray[clickIndex];
        }
        return photoAssetFile;
    }

    @SuppressWarnings("deprecation")
    private void setWallpaper(int id) {
        if (canSetWallpaper) {
            // Below GINGERBREAD, and when the fallback is not required, the asset is streamed
            // straight into WallpaperManager. Every other case goes through setPictureAs.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
                && (!WallpaperFallback.isRequired())) {
                String photoAssetFile = getPhotoPath(id);
                    if (photoAssetFile != "") {
                        try {
                            // Set before setStream, so a wallpaper-changed broadcast caused by
                            // this call finds it true.
                            wallpaperPending = true;
                            InputStream wallpaperStream = getResources().getAssets().open(
                                photoAssetFile);
                            WallpaperManager wpManager = WallpaperManager.getInstance(this);
                            try {
                                // The finally block closes the asset stream whether or not
                                // setStream throws.
                                wpManager.setStream(wallpaperStream);
                            }
                            finally {
                                wallpaperStream.close();
                            }
                            // Two events are tracked: one labelled with the asset path and one
                            // without.
                            AnalyticsTracker.track("Photo",
                                "Set as wallpaper",
                                photoAssetFile);
                            AnalyticsTracker.track("Photo",
                                "Set as wallpaper");
                        }
                        catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                        }
                }
            }
            else {
                setPictureAs(id);
            }
        }
    }

    /**
     * Exports the photo and offers it to other apps through a "Set picture as"
     * chooser, falling back to setting it as wallpaper directly when no app
     * handles the request.
     */
    @SuppressWarnings("deprecation")
    private void setPictureAs(int id) {
        // Guarded by the same flag as setWallpaper, so calling it directly still respects whether
        // the wallpaper action is enabled.
        if (canSetWallpaper) {
            String photoAssetFile = getPhotoPath(id);
            if (photoAssetFile != "") {
                // Export the asset to the file system so it can be handed
                // to other apps through the media store.

                Uri fileUri = exportPhotoToPictures(id, canSetWallpaper);
                Uri mediaUri = getMediaStoreUri(this, new File(fileUri.getPath()));
                if (mediaUri != null) {
                    Intent intent = new Intent();
                    // ACTION_ATTACH_DATA with an image type is the "Set picture as" request that
                    // wallpaper and contact apps answer.
                    intent.setAction(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app open the media store URI without holding
                    // storage permission itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent = Intent.createChooser(intent, getString(
                        R.string.set_as_chooser_title));
                    // NEW_TASK is applied to the chooser intent, not to the wrapped
                    // ACTION_ATTACH_DATA intent.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AnalyticsTracker.track("Photo",
                        "Set picture as", photoAssetFile);
                    AnalyticsTracker.track("Photo",
                        "Set picture as");
                    try {
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException notfound) {
                        // opportunistic fallback for wallpaper
                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.show(this);
                        }
                        else {
                            try {
                                if (photoAssetFile != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream wallpaperStream =
                                            getResources().getAssets().open(photoAssetFile);
                                        WallpaperManager wpManager
                                            = WallpaperManager.getInstance(this);
                                        try {
                                            wpManager.setStream(wallpaperStream);
                                        }
                                        finally {
                                            wallpaperStream.close();
                                        }
                                        AnalyticsTracker.track(
                                            "Photo",
                                            "Set as wallpaper",
                                            photoAssetFile);
                                        AnalyticsTracker.track(
                                            "Photo",
                                            "Set as wallpaper");
                                    }
                                    catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch(NullPointerException x) {
                                // ignore
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onIndexSelected(int position) {
        // The content activity is resolved by name at runtime; a ClassNotFoundException is
        // ignored, so the tap then does nothing.
        final String targetActivity = "com.garvalio.silver.wallpapers.Gallery94984_Content";
        try {
            final Class<?> targetClass = Class.forName(targetActivity);
            Intent intent = new Intent(this, targetClass);
            // CLEAR_TOP closes any activities above an existing instance of the target in the task
            // instead of stacking another copy. The position travels in the "index_position"
            // extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException x) {
            // ignore
        }
    }

    // Super Class Overrides

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery94984_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Names of the activities treated as parents for up-navigation, read from a string array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    // Activity Overrides

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position and the group id is the action, both set in
        // onCreateContextMenu. -1 is RecyclerView.NO_POSITION and goes to super.
        int itemId = item.getItemId();
        if (itemId != -1) {
            switch (item.getGroupId()) {
                // Group 1 is the wallpaper action. Group 2 is consumed without doing anything, and
                // group 3 is share.
                case 1:
                    if (canSetWallpaper) {
                        permissionRequestCode = 2;
                        pendingItemId = itemId;
                        int permissionStatus = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // With the permission already granted, the wallpaper is set at once;
                        // otherwise the position waits in pendingItemId.
                        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                            setWallpaper(pendingItemId);
                        }
                        else {
                            // This is true after an earlier denial without "don't ask again", and
                            // a dialog explains the request first. Its OK button asks for the
                            // permission through WriteRationaleClickListener.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(
                                    R.string.file_save_permission_request);

                                WriteRationaleClickListener listener =
                                    new WriteRationaleClickListener(this);

                                new AlertDialog.Builder(
                                    this).setMessage(message).setPositiveButton(android.R.string.ok,
                                    listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            }
                            else {
                                // Uses the same code 2 stored in permissionRequestCode above.
                                ActivityCompat.requestPermissions(this,
                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                            }
                        }
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (canShare) {
                        Intent shareIntent = null;
                        if (canShare) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            String photoAssetFile = getPhotoPath(itemId);
                            if (photoAssetFile != "") {
                                // content:// URI served by the app's asset provider
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse(
                                        "content://com.garvalio.silver.wallpapers.provider.FileAssetProvider/" +
                                            photoAssetFile));
                                shareIntent = Intent.createChooser(shareIntent,
                                    getString(R.string.share_using));
                            }
                            else {
                                // An empty asset path leaves no intent, and no chooser is started.
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    break;
            }
        }
        // Unknown groups and NO_POSITION items fall through to the superclass.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the activity's whole life and unregistered in onDestroy; while
        // wallpaperPending is set it turns the next wallpaper change into a toast.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeIndex == -1) {
            themeIndex = LayoutPrefs.load(this);
        }
        setToolbarTitle(R.string.Gallery94984_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the smaller screen side. At 1920x1080 this is min(640, 360) =
            // 360, and 1920 / 360 = 5 columns with 240 px left over.
            thumbnailSize = Math.min(
                display.getWidth() / 3,
                display.getHeight() / 3);

            //Determine the number of columns necessary to
            //satisfy the above constraints given the screen width
            columnCount = display.getWidth() / thumbnailSize;

            // Rounds the column count up when the width is not an exact multiple. Above, 5 < 5.33
            // gives 6 columns, so the leftover becomes smaller thumbnails rather than a gap.
            if (columnCount < ((double) display.getWidth() / thumbnailSize)) {
                columnCount++;
            }

            // Resizes thumbnails to fill the width: 1920 / 6 = 320 px. On 1080x1920, 1080 / 360 =
            // 3 exactly, so the size stays 360.
            thumbnailSize = display.getWidth() / columnCount;
            // The RecyclerView's own size does not depend on its contents, which lets it skip
            // relayout when items change.
            recyclerView.setHasFixedSize(true);
            // layoutType is initialised to 1, so a grid with columnCount columns is used unless it
            // is changed.
            switch (layoutType) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoGridAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                // The spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        AdLoader.load(this, (LinearLayout) findViewById(
            R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the ad again into the same container once the delayed load fires.
        AdLoader.load(this, (LinearLayout) findViewById(
            R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the activity's receiver would stay
        // registered after destruction.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An interrupted request yields empty result arrays, which is treated as not
                // granted. On a grant, the photo stored in pendingItemId continues.
                if ((grantResults.length > 0)
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setWallpaper(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Shows a toast when the wallpaper changes after this activity set it.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a change this activity started produces a toast; clearing the flag keeps later
            // changes from other apps silent.
            if (wallpaperPending) {
                Toast.makeText(context,
                    R.string.wallpaper_set_successfully,
                    Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Adapter showing the gallery's photo thumbnails.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {
        // Array of photo (or image) filenames
        String[] photoFiles;
        private BitmapCache imageCache = null;
        private final LayoutInflater inflater;
        Resources resources;

        /**
         * Thumbnails come from photo_index_files, while the actions use photo_files with the same
         * position, so the two arrays must list photos in the same order.
         */
        int photoFilesResId = R.array.Gallery94984_photo_index_files;
        private int thumbSize;
        private IndexCallback clickListener;

        public PhotoGridAdapter(Context context, int itemSize, IndexCallback listener) {
            inflater = LayoutInflater.from(context);
            imageCache = BitmapCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            thumbSize = itemSize;
            clickListener = listener;
        }

        // Adapter Overrides

        @Override
        public final int getItemCount() {
            // One item per index file name; onCreateViewHolder creates a single view type for all
            // of them.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ThumbnailHolder itemHolder = (ThumbnailHolder) holder;
            if ((itemHolder != null)
                && (itemHolder.thumbnail != null)) {
                // The tag records the path the view is waiting for, and both the tag and the path
                // go with loadTask.
                String photoPath = PHOTO_PATH_PREFIX + photoFiles[position];
                ThumbnailLoadTask loadTask =
                    new ThumbnailLoadTask(itemHolder.thumbnail, photoPath);
                itemHolder.thumbnail.setTag(photoPath);

                // On a cache hit the drawable is shown at once and the tag cleared. On null, the
                // view keeps its tag and current drawable.
                BitmapDrawable image = imageCache.getOrLoad(photoPath, loadTask);
                if (image != null) {
                    itemHolder.thumbnail.setImageDrawable(image);
                    itemHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                                int viewType) {
            // Inflated against the parent but not attached, so the RecyclerView attaches it itself
            // while the parent's layout params still apply.
            View view =
                LayoutInflater
                    .from(viewGroup.getContext()).inflate(R.layout.index_grid_entry,
                    viewGroup,
                    false);
            return new ThumbnailHolder(view, thumbSize, clickListener);
        }

        /**
         * The entire grid element is attached to the listener, so clicks are
         * reported by adapter position.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private IndexCallback clickListener;

            public ThumbnailHolder(View itemView, int size, IndexCallback callback) {
                super(itemView);
                clickListener = callback;
                // The listener is on the whole item view, not only the image, so any tap in the
                // cell counts.
                itemView.setOnClickListener(this);

                // Only wallpaper and share are available for photos, so the
                // context menu is only needed when one of them is enabled.
                if ((canSetWallpaper) || (canShare)) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Fixes the image to a size x size square, matching the column width computed
                    // in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // The position is read at click time rather than stored at bind time, so it
                    // stays right after items move.
                    int position = getAdapterPosition();
                    clickListener.onIndexSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and the action goes in the group id (1
                // wallpaper, 3 share), which onContextItemSelected reads back.
                int id = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, id, 0,
                        R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, id, 0,
                        R.string.photo_context_menu_share);
                }
            }
        }
    }
}
