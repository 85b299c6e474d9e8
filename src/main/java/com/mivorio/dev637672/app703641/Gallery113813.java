/*
 * Shows a grid of photo thumbnails read from packaged assets and opens a detail screen by position
 * when one is tapped. A long press opens a context menu whose group id names the action (1
 * wallpaper, 3 share) and whose item id carries the adapter position, which onContextItemSelected
 * decodes. Setting a wallpaper may first need storage permission, so pendingPosition carries the
 * chosen position from the menu to onRequestPermissionsResult. The wallpaper path copies the asset
 * to public Pictures storage, finds or adds it in the media store and hands it to an attach-data
 * chooser, with WallpaperManager as a fallback. wallpaperPending is raised before a direct set and
 * lowered by the wallpaper-changed receiver, which then shows the success toast.
 */
package com.mivorio.dev637672.app703641;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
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

public class Gallery113813
        extends MivorioActivity
        implements PhotoClickListener
{

    // configurable properties
    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads. It gates the wallpaper menu entry, the menu handler and
     * applyWallpaper, and the nested holder reads it as well.
     */
    private static boolean wallpaperEnabled = ! DeviceCheck.isWallpaperBlocked();

    // Activity status
    private static MivorioActivity.AppState appState = new MivorioActivity.AppState();

    // UI
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Stays null when the layout has no recycler view, since it is only created inside that branch
     * of onCreate.
     */
    ThumbnailAdapter adapter;

    // view parameters
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration. 0 and any other value select a single-column
     * linear list.
     */
    private int layoutMode = 1;

    // support for wallpaper reception status
    private boolean wallpaperPending = false;

    // support for unique photo indexing
    int photoIndexId = -1;

    // ---------------------------------------------
    // MivorioActivity interface implementation
    // ---------------------------------------------

    @Override
    protected final boolean checkLicense()
    {
        // The state object is static, so every instance of this activity shares one license state.
        return appState.check( this, "none" );
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray( R.array.activity_000_classes );
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString( R.string.Gallery113813_activity_title );
    }

    @Override
    protected final void applyContentView()
    {
        setContentView( R.layout.photo_index_main );
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // install a receiver to be notified when the wallpaper changes
        IntentFilter wallpaperFilter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
        // Registered on every onCreate and unregistered in onDestroy, so each activity instance
        // holds exactly one registration for its lifetime.
        registerReceiver( wallpaperReceiver, wallpaperFilter );

        // obtain the photo index for this activity once
        if( photoIndexId == -1 )
        {
            // -1 marks the index as not yet obtained, so this runs once per activity instance.
            photoIndexId = Gallery113813_ContentIndex.obtainIndex( this );
        }

        prepareActivity();

        // RecyclerView node
        recyclerView = findViewById( R.id.recycler );
        if( recyclerView != null )
        {
            //noinspection deprecation
            Display display = ( (WindowManager) getSystemService( Context.WINDOW_SERVICE ) ).getDefaultDisplay();
            // The target width is a third of the shorter screen side. The next steps round the
            // column count up and then spread the full width evenly. Example: a 1000x1500 display
            // gives min(333, 500) = 333. 1000 / 333 = 3, but 3 < 1000.0 / 333 ≈ 3.003, so
            // spanCount becomes 4 and columnWidth becomes 1000 / 4 = 250. A 1080x1920 display
            // gives 360, 3 columns and stays at 360.
            columnWidth = Math.min( display.getWidth() / 3, display.getHeight() / 3 );
            spanCount = display.getWidth() / columnWidth;
            if( spanCount < (double) display.getWidth() / columnWidth )
            {
                spanCount++;
            }
            // Recomputed so the columns fill the whole width with no leftover pixels after the
            // count was rounded up.
            columnWidth = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize( true );
            switch( layoutMode )
            {
                case 0:
                    layoutManager = new LinearLayoutManager( this );
                    break;
                case 1:
                    layoutManager = new GridLayoutManager( this, spanCount );
                    break;
                default:
                    layoutManager = new LinearLayoutManager( this );
                    break;
            }
            recyclerView.setLayoutManager( layoutManager );
            // The adapter gets the final column width, and each holder uses it to size its
            // thumbnail as a square.
            adapter = new ThumbnailAdapter( this, columnWidth, this );
            if( layoutMode == 1 )
            {
                // Spacing is only added in grid mode, where thumbnails sit side by side.
                recyclerView.addItemDecoration( new SpacingDecoration( this, 4.0f ) );
            }
            recyclerView.setAdapter( adapter );
        }

        // ads
        AdManager.loadAd( this, findViewById( R.id.contentAdLayout ), AdConfig.AdSize.CONTENT );
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate. Without it the receiver would stay
        // registered after the activity is gone.
        unregisterReceiver( wallpaperReceiver );
    }

    /**
     * These lifecycle overrides only delegate to the superclass and add no behaviour of their own.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected final boolean isTitleVisible()
    {
        return false;
    }

    @Override
    public final void refreshAds()
    {
        super.refreshAds();
        // Reloads the content ad into the same layout slot that onCreate filled, after the base
        // class refresh has run.
        AdManager.loadAd( this, findViewById( R.id.contentAdLayout ), AdConfig.AdSize.CONTENT );
    }

    // ---------------------------------------------
    // PhotoClickListener interface implementation
    // ---------------------------------------------

    @Override
    public final void openPhotoDetail( int index )
    {
        Intent showContent = null;
        try
        {
            // The detail activity is looked up by name at run time. If the class cannot be found,
            // the catch below swallows the exception and the tap does nothing.
            Class<?> content = Class.forName( "com.mivorio.dev637672.app703641.Gallery113813_Content" );
            showContent = new Intent( this, content );
            // CLEAR_TOP means an existing instance of the detail activity on the back stack is
            // brought forward rather than stacked again.
            showContent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            // The detail screen receives the adapter position under this key. That is the same
            // position getPhotoPath uses to pick a file.
            showContent.putExtra("index_position", index);
            Navigator.navigate( this, showContent );
        }
        catch( ClassNotFoundException e )
        {
            // ( target handler class not implemented )
        }
    }

    // ---------------------------------------------
    // Thumbnails management
    // ---------------------------------------------

    @Override
    public boolean onContextItemSelected( MenuItem item )
    {
        // The item id holds the adapter position and the group id holds the action, as set in
        // ThumbnailHolder.onCreateContextMenu. RecyclerView.NO_POSITION belongs to no thumbnail, so
        // it goes to the superclass.
        int position = item.getItemId();
        if( position == RecyclerView.NO_POSITION )
        {
            return super.onContextItemSelected( item );
        }
        else
        {
            switch( item.getGroupId() )
            {
                // Matches the group id 3 given to the share item in
                // ThumbnailHolder.onCreateContextMenu.
                case 3: // Share image
                    if( shareEnabled )
                    {
                        Intent i = null;
                        if( shareEnabled )
                        {
                            i = new Intent( Intent.ACTION_SEND );
                            i.setType( "image/jpeg" );
                            // The share goes through a content URI whose path is the asset path,
                            // so the receiving app reads the image through that provider without
                            // any copy to storage.
                            String assetName = getPhotoPath( position );
                            if( assetName != "" )
                            {
                                i.putExtra( Intent.EXTRA_STREAM, Uri.parse( "content://com.mivorio.dev637672.app703641.provider.FileAssetProvider/" + assetName ) );
                                // Wrapping the intent in a chooser lets the user pick the target
                                // app every time, instead of reusing a default.
                                i = Intent.createChooser( i, getString( R.string.share_using ) );
                            }
                            else
                            {
                                i = null;
                            }
                        }
                        if( i != null )
                        {
                            startActivity( i );
                        }
                    }
                    // Returning true consumes the selection even when sharing is disabled or no
                    // path was found.
                    return true;
                // Matches the group id 1 given to the wallpaper item in the holder's context menu.
                case 1: // Set as wallpaper
                    if( wallpaperEnabled )
                    {
                        // Stored in a field so the dialog listener, which runs later, requests
                        // with the same code. Code 2 is the case onRequestPermissionsResult
                        // handles.
                        permissionRequestCode = 2;
                        // Kept in a field because the permission result arrives in a separate
                        // callback that has no access to the menu item.
                        pendingPosition = position;
                        if( ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED )
                        {
                            // When the platform says a rationale should be shown, the explanation
                            // dialog comes first, and the permission is only requested if the user
                            // presses OK. Cancel ends the flow with nothing applied.
                            if( ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) )
                            {
                                String message = getString( R.string.file_save_permission_request );
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick( DialogInterface dialogInterface, int i )
                                    {
                                        if( i == DialogInterface.BUTTON_POSITIVE )
                                        {
                                            ActivityCompat.requestPermissions( Gallery113813.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode );
                                        }
                                    }
                                };
                                new AlertDialog.Builder( this ).
                                        setMessage( message ).
                                        setPositiveButton( android.R.string.ok, listener ).
                                        setNegativeButton( android.R.string.cancel, listener ).
                                        create().show();
                            }
                            else
                            {
                                ActivityCompat.requestPermissions( this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2 );
                            }
                        }
                        else
                        {
                            // The permission is already held, so the wallpaper is applied at once
                            // without a request round trip.
                            applyWallpaper( pendingPosition );
                        }
                    }
                    return true;
                // Group 2 is consumed with no action. The holder shown here never adds items in
                // this group.
                case 2:
                    return true;
                default:
                    return super.onContextItemSelected( item );
            }
        }
    }

    private int pendingPosition;

    int permissionRequestCode;

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
    {
        switch( requestCode )
        {
            case 2:
                // An empty grantResults array, for example after an interrupted request, counts as
                // a denial, so nothing happens.
                if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
                {
                    applyWallpaper( pendingPosition );
                }
                break;
            default:
                super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        }
    }

    // ----------------------------------------------------------
    // Options menu
    // ----------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        return super.onCreateOptionsMenu( menu );
    }


    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        return super.onOptionsItemSelected( item );
    }


    // ---------------------------------------------
    // support for wallpaper manager
    // ---------------------------------------------

    private int selectedIndex = -1;

    /**
     * Fires on any wallpaper change, including changes made elsewhere. The toast shows only while
     * wallpaperPending is set, and the flag is cleared so one set produces one toast.
     */
    private final class WallpaperReceiver
            extends BroadcastReceiver
    {
        @Override
        public final void onReceive( Context context, Intent intent )
        {
            if( wallpaperPending )
            {
                Toast.makeText( context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG ).show();
                wallpaperPending = false;
            }
        }
    }

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    // utility methods to handle the photo by index

    private String getPhotoPath( int index )
    {
        // Reads a different string array from the adapter's thumbnail array, both indexed by the
        // same position. Entry k of one must therefore describe the same photo as entry k of the
        // other.
        String[] photoFiles = getResources().getStringArray( R.array.Gallery113813_photo_files );
        if( photoFiles[index] != "" )
        {
            // Example: an entry "p1.jpg" yields the asset path
            // "Gallery113813/gallery_703641_637672_113813/p1.jpg".
            return "Gallery113813/gallery_703641_637672_113813/" + photoFiles[index];
        }
        return "";
    }

    private void applyWallpaper(int position)
    {
        if( wallpaperEnabled )
        {
            Intent intent;
            // The direct WallpaperManager path is taken only when both hold: the SDK is older than
            // Gingerbread and ShareSupport reports no attach-data support. Every other case goes
            // through the media store and a chooser.
            if( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && ! ShareSupport.supportsAttachData() )
            {
                // set the wallpaper directly from the asset
                String assetName = getPhotoPath( position );
                if( assetName != "" )
                {
                    try
                    {
                        // Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
                        // follows produces the success toast. It is lowered again in the catch, so
                        // a failed set leaves no stale flag behind.
                        wallpaperPending = true;
                        InputStream iStream = getResources().getAssets().open( assetName );
                        try
                        {
                            WallpaperManager.getInstance( this ).setStream( iStream );
                        }
                        finally
                        {
                            iStream.close();
                        }
                    }
                    catch( IOException e )
                    {
                        wallpaperPending = false;
                        Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
                    }
                }
            }
            else
            {
                if( wallpaperEnabled )
                {
                    String assetName = getPhotoPath( position );
                    if( assetName != "" )
                    {
                        // copy the asset to a new file under Pictures/ in the public storage,
                        // then broadcast the file to the media store
                        Uri file = copyPhotoToStorage( position, wallpaperEnabled );
                        // copyPhotoToStorage has already shown the failure toast when it returns
                        // null, so this simply stops.
                        if( file == null )
                        {
                            return;
                        }

                        // find the copied file in the media store, or add it
                        Uri source = null;
                        File photo = new File( file.getPath() );
                        String filePath = photo.getAbsolutePath();
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{ MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{ filePath },
                                null
                        );
                        // A matching row gives a content URI of the form
                        // EXTERNAL_CONTENT_URI/<id>. Without a match, a new row is inserted only
                        // if the copied file exists on disk, and the URI the insert returns is
                        // used.
                        if( cursor != null && cursor.moveToFirst() )
                        {
                            int id = cursor.getInt( cursor.getColumnIndex( MediaStore.MediaColumns._ID ) );
                            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            source = Uri.withAppendedPath( baseUri, "" + id );
                        }
                        else if( photo.exists() )
                        {
                            ContentValues values = new ContentValues();
                            values.put( MediaStore.Images.Media.DATA, filePath );
                            source = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    values
                            );
                        }
                        // Closed after both lookup branches, because the cursor is read only
                        // inside the first branch.
                        if( cursor != null )
                        {
                            cursor.close();
                        }
                        if( source != null )
                        {
                            intent = new Intent( Intent.ACTION_ATTACH_DATA );
                            intent.setDataAndType( source, "image/*" );
                            intent.putExtra( "mimeType", "image/*" );
                            // The grant flags let whichever app the user picks read the media
                            // store URI through the intent.
                            intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
                            intent = Intent.createChooser( intent, getString( R.string.set_as_chooser_title ) );
                            // NEW_TASK is added to the chooser intent itself, after wrapping, so
                            // the chooser runs as its own task.
                            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                            try
                            {
                                startActivity( intent );
                            }
                            catch( ActivityNotFoundException e )
                            {
                                // There is no available Activity that can set an image as a wallpaper:
                                // fall back to setting the wallpaper directly
                                if( ShareSupport.hasAlternativeHandler() )
                                {
                                    // Another handler from ShareSupport gets the first chance. The
                                    // direct WallpaperManager set below is only the last resort.
                                    ShareSupport.openAlternativeHandler( this );
                                }
                                else
                                {
                                    try
                                    {
                                        if( assetName != "" )
                                        {
                                            try
                                            {
                                                // Same pattern as the direct branch: the flag is
                                                // raised before setStream for the receiver's toast
                                                // and lowered if the asset cannot be opened or set.
                                                wallpaperPending = true;
                                                InputStream iStream = getResources().getAssets().open( assetName );
                                                try
                                                {
                                                    WallpaperManager.getInstance( this ).setStream( iStream );
                                                }
                                                finally
                                                {
                                                    iStream.close();
                                                }
                                            }
                                            catch( IOException e2 )
                                            {
                                                wallpaperPending = false;
                                                Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
                                            }
                                        }
                                    }
                                    catch( NullPointerException e2 )
                                    {
                                        // ignored
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri copyPhotoToStorage( int index, boolean asWallpaper )
    {
        String assetName = getPhotoPath( index );
        if( assetName != "" )
        {
            Uri assetUri = Uri.parse( assetName );
            if( assetUri != null )
            {
                String name = assetUri.getLastPathSegment();
                // Takes the extension with its dot from the last path segment. For "…/p1.jpg" the
                // segment is "p1.jpg" and the suffix is ".jpg".
                String suffix = name.substring( name.lastIndexOf( "." ) );
                String fileNamePrefix;
                String fileNameSuffix;
                if( asWallpaper )
                {
                    // Wallpaper copies all share the base name "wallpaper", so repeated copies of
                    // the same extension become wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg and
                    // so on, via uniqueFileName.
                    fileNamePrefix = "wallpaper";
                    if( name == null || "".equals( name ) )
                    {
                        fileNameSuffix = ".jpg";
                    }
                    else
                    {
                        fileNameSuffix = name.substring( name.lastIndexOf( "." ) );
                    }
                }
                else
                {
                    if( name != null && ! "".equals( name ) )
                    {
                        fileNamePrefix = name;
                        fileNameSuffix = suffix;
                    }
                    else
                    {
                        fileNamePrefix = "image";
                        fileNameSuffix = ".jpg";
                    }
                }

                File dir;
                String path;

                // use the public Pictures/ directory
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO )
                {
                    // Uses a fixed subfolder of the public Pictures directory. Before Froyo that
                    // directory is built by hand as <external storage>/Pictures.
                    dir = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), File.separator + "Black and White Wallpaper" );
                }
                else
                {
                    dir = new File( Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Black and White Wallpaper" );
                }

                // create the destination folder if it does not exist.
                if( ! dir.exists() )
                {
                    // The result of mkdirs is not checked. If creation fails, the later copy
                    // throws, and the failure is shown and null returned.
                    dir.mkdirs();
                }
                path = dir.getAbsolutePath();

                // create a uniquely named new file in the destination directory
                if( path != null )
                {
                    path = uniqueFileName( path, fileNamePrefix, fileNameSuffix );
                }

                // resolve the destination file
                Uri targetUri = null;
                File targetFile = null;
                if( path != null )
                {
                    targetUri = Uri.parse( path );
                    if( targetUri != null )
                    {
                        targetFile = new File( targetUri.getPath() );
                    }
                }
                if( targetFile != null )
                {
                    // copy the image from the assets and ask the media scanner to index it
                    try
                    {
                        // openFd only works for assets stored uncompressed in the package. For
                        // other assets it throws, and the failure is shown and null returned.
                        AssetFileDescriptor asset = getResources().getAssets().openFd( assetName );
                        // Checked before the broadcast, so the media scanner is only asked to
                        // index a file that was copied completely.
                        copyAsset( asset, targetFile );
                        Intent scanIntent = new
                                Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri );
                        sendBroadcast( scanIntent );
                    }
                    catch( IOException e )
                    {
                        e.printStackTrace();
                        Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
                        return null;
                    }
                }
                return targetUri;
            }
        }
        return null;
    }

    private static String uniqueFileName( String destDir, String namePrefix, String nameSuffix )
    {
        int i = 0;
        String baseName = namePrefix + nameSuffix;
        File targetFile = new File( destDir, baseName );
        while( targetFile.exists() )
        {
            i += 1;
            baseName = namePrefix + i + nameSuffix;
            targetFile = new File( destDir, baseName );
        }
        return "file://" + destDir + File.separator + baseName;
    }

    @SuppressWarnings( "ResultOfMethodCallIgnored" )
    private static void copyAsset( AssetFileDescriptor fileDescriptor, File targetFile )
            throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            // The copy streams in 8 KiB chunks, so the image is never held fully in memory. The
            // last read may fill only part of the buffer, which is why only len bytes are written.
            byte[] buf = new byte[8192];
            in = new BufferedInputStream( fileDescriptor.createInputStream() );
            out = new BufferedOutputStream( new FileOutputStream( targetFile ) );
            int len;
            while( ( len = in.read( buf ) ) != - 1 )
            {
                out.write( buf, 0, len );
            }
        }
        catch( IOException e )
        {
            e.printStackTrace();
            // The error is logged and then rethrown so that copyPhotoToStorage can show the
            // failure and return null.
            throw e;
        }
        finally
        {
            // Both streams are closed even after a failed copy. Closing out also flushes the
            // buffered output, so a failure at this point is rethrown too rather than leaving a
            // silently truncated file.
            try
            {
                if( in != null )
                {
                    in.close();
                }
                if( out != null )
                {
                    out.close();
                }
            }
            catch( IOException e )
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // ---------------------------------------------
    // Adapter and Holder
    // ---------------------------------------------

    @SuppressWarnings( { "WeakerAccess", "unused" } )
    public final static class ThumbnailAdapter
            extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        private ImageCache photoCache = null;
        private PhotoClickListener clickListener;
        @SuppressWarnings( "WeakerAccess" )
        Resources resources;
        @SuppressWarnings( "WeakerAccess" )
        int indexArrayId = R.array.Gallery113813_photo_index_files;
        private int columnWidth;
        @SuppressWarnings( "WeakerAccess" )
        String[] photoFiles;

        public ThumbnailAdapter( Context context, int columnWidth, PhotoClickListener itemClicked )
        {
            inflater = LayoutInflater.from( context );
            photoCache = ImageCache.getInstance( context );
            resources = context.getResources();
            // Read once at construction, so the count and names stay fixed for the adapter's
            // lifetime.
            photoFiles = resources.getStringArray( indexArrayId );
            this.columnWidth = columnWidth;
            clickListener = itemClicked;
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
        {
            View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.index_grid_entry, parent, false );
            // Every holder gets the same column width and the activity as its click listener. That
            // listener is how taps reach openPhotoDetail.
            return new ThumbnailHolder( view, columnWidth, clickListener );
        }

        @SuppressWarnings( { "WeakerAccess", "unused" } )
        public final static class ThumbnailHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {

            ImageView thumbnail = null;

            public ThumbnailHolder( View view, int columnWidth, PhotoClickListener clickHandler )
            {
                super( view );
                clickListener = clickHandler;
                view.setOnClickListener( this );
                // The context menu is attached only when at least one action is enabled, so a long
                // press does nothing when both are off.
                if( wallpaperEnabled || shareEnabled )
                {
                    view.setOnCreateContextMenuListener( this );
                }
                thumbnail = view.findViewById( R.id.thumbnail );
                if( thumbnail != null )
                {
                    // Forces a square thumbnail of columnWidth by columnWidth, matching the grid
                    // column sizes computed in onCreate.
                    thumbnail.setLayoutParams( new LinearLayout.LayoutParams( columnWidth, columnWidth ) );
                }
            }

            private PhotoClickListener clickListener;

            @Override
            public final void onClick( View view )
            {
                // open the detail page
                if( clickListener != null )
                {
                    // The current adapter position, not a value captured at bind time, so a tap
                    // matches the item the holder shows now.
                    int position = getAdapterPosition();
                    clickListener.openPhotoDetail( position );
                }
            }

            @Override
            public final void onCreateContextMenu( ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo )
            {
                int position = getAdapterPosition();
                menu.setHeaderTitle( R.string.photo_context_menu_title );
                if( wallpaperEnabled )
                {
                    // The group id carries the action and the item id carries the position.
                    // onContextItemSelected decodes the pair in that way.
                    menu.add( 1, position, Menu.NONE, R.string.photo_context_menu_wallpaper );
                }
                if( shareEnabled )
                {
                    menu.add( 3, position, Menu.NONE, R.string.photo_context_menu_share );
                }
            }
        }

        @Override
        public final void onBindViewHolder( RecyclerView.ViewHolder vh, int position )
        {
            ThumbnailHolder holder = (ThumbnailHolder) vh;
            if( holder != null && holder.thumbnail != null )
            {
                // Built from the same folder prefix that getPhotoPath uses, but from the adapter's
                // own file array.
                String path = "Gallery113813/gallery_703641_637672_113813/" + photoFiles[position];
                ImageLoadTask imageLoadTask = new ImageLoadTask( holder.thumbnail, path );
                // The view is tagged with the path before the cache lookup. When the cache already
                // holds the drawable, it is shown at once and the tag is cleared. Otherwise the
                // view keeps the path tag and the load task handed to the cache.
                holder.thumbnail.setTag( path );
                BitmapDrawable bitmap = photoCache.getDrawable( path, imageLoadTask );
                if( bitmap != null )
                {
                    holder.thumbnail.setImageDrawable( bitmap );
                    holder.thumbnail.setTag( null );
                }
            }
        }
    }
}
