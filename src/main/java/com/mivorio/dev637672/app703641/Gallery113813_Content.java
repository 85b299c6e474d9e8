/*
 * Shows a swipeable pager of photos packaged as app assets and lets the user share the current
 * photo, set it as wallpaper or toggle captions, from the options menu or a context menu.
 * PhotoPagerAdapter builds one PhotoViewerFragment per entry of the photo file, title and caption
 * arrays, and keeps weak references to the live fragments so a caption toggle can reach pages that
 * are already built. Setting a wallpaper first checks the storage write permission. It then copies
 * the asset into a public Pictures folder, resolves or inserts its MediaStore row, and offers it
 * through an ATTACH_DATA chooser, falling back to WallpaperManager. The captionsVisible flag is
 * shared by the pager callbacks, the menu toggle and saved instance state.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery113813_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * Static, so one policy object serves every instance of this activity.
	 */
	private static MivorioActivity.AdPolicy adPolicy = new MivorioActivity.AdPolicy();

	@Override
	protected final boolean isAdEnabled()
	{
		return adPolicy.allowsAds(this, "none");
	}

	@Override
	protected final int getThemeStyle()
	{
		// Only the two unpinned detail styles are swapped for their pinned counterparts; any other
		// style from the base class is returned unchanged.
		int style = super.getThemeStyle();
		if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			style = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (style == R.style.DetailOverrides_UnpinnedNoImage)
		{
			style = R.style.DetailOverrides_PinnedNoImage;
		}
		return style;
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy; it reacts to every wallpaper change
	 * but toasts only when this activity started a direct WallpaperManager set.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				// Clearing the flag keeps later wallpaper changes made elsewhere from showing the
				// success toast.
				wallpaperPending = false;
			}
		}
	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public final int getCount()
		{
			// The page count comes from the file array alone, while getItem indexes the title and
			// caption arrays at the same positions, so those arrays need at least as many entries.
			return getResources().getStringArray(R.array.Gallery113813_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position)
		{
			Fragment photo = null;
			Resources res = getResources();
			if (res != null)
			{
				final String[] photoFiles = res.getStringArray(R.array.Gallery113813_photo_files);
				final String[] photoTitles = res.getStringArray(R.array.Gallery113813_photo_titles);
				final String[] photoCaptions = res.getStringArray(R.array.Gallery113813_photo_captions);
				if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null))
				{
					// The asset path uses the same folder prefix as getPhotoPath. Passing
					// captionsVisible at creation makes a newly built page match the current
					// toggle state.
					photo = PhotoViewerFragment.newInstance("Gallery113813/gallery_703641_637672_113813/" +  photoFiles[position],
							photoTitles[position], photoCaptions[position], captionsVisible, photoCache);
				}
			}
			return photo;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			// The base adapter returns the fragment it already holds for this position or creates
			// one, which is why updateFragment can call this to look a page up.
			Object object = super.instantiateItem(container, position);
			if (object != null)
			{
				PhotoViewerFragment fragment = (PhotoViewerFragment)object;
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null)
				{
					ref.clear();
				}
				// Replaces any older reference for the position; this map is what the caption
				// toggle walks to reach off-screen pages.
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return object;
		}

		/**
		 * Keyed by page position. Entries are never removed, only cleared in destroyItem, so get()
		 * on a destroyed page yields null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null)
			{
				ref.clear();
			}
		}
	}

	/**
	 * Set to 2 before a request; onRequestPermissionsResult compares against the literal 2.
	 */
	private int permissionRequestCode;
	PhotoPagerAdapter adapter;
	PhotoViewPager pager;
	int pendingIndex = -1;
	/**
	 * When true, onCreate opens the page given by the "index_position" intent extra.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Fixed when the activity is constructed; it gates the wallpaper menu items and the whole of
	 * applyWallpaper.
	 */
	private boolean wallpaperEnabled = !DeviceCheck.isWallpaperBlocked();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	private boolean wallpaperPending = false;
	/**
	 * Only an initial value; onCreate and onRestoreInstanceState overwrite it.
	 */
	private boolean captionsVisible = captionsEnabled;
	private ImageCache photoCache = null;

	@Override
	public final String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Gallery113813_activity_title);
	}

	@Override
	protected final boolean isDetailActivity()
	{
		return true;
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	@Override
	protected final void applyContentView()
	{
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		prepareActivity();
		if (savedInstanceState != null)
		{
			// A saved state without the "CaptionState" key shows captions.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		else
		{
			captionsVisible = captionsEnabled;
		}
		// The same cache object is handed to every fragment through newInstance.
		photoCache = ImageCache.getInstance(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, filter);
		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// Converts 16 dp to pixels for the gap between pages; at a density of 2.0 this gives 32
		// px.
		int pixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(pixels);
		// The adapter must be set before setCurrentItem below, or the pager has no pages to move
		// to.
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		if (useIntentIndex)
		{
			final Bundle bundle = getIntent().getExtras();
			int index = -1;
			if (bundle != null)
			{
				index = bundle.getInt("index_position", -1);
			}
			// -1 means no extra was given; passing false jumps straight to the page without a
			// scroll animation.
			if (index != -1)
			{
				pager.setCurrentItem(index, false);
			}
		}
		AdManager.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdSize.CONTENT);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public final void refreshAds()
	{
		super.refreshAds();
		AdManager.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdSize.CONTENT);
	}

	/**
	 * Returns a chooser wrapping an ACTION_SEND for image/jpeg, or null when sharing is disabled
	 * or the position has no photo path.
	 */
	private Intent createShareIntent(int position)
	{
		Intent intent = null;
		if (shareEnabled)
		{
			if (shareEnabled)
			{
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				String assetname = getPhotoPath(position);
				if (assetname != "")
				{
					// The asset-relative path is appended after the provider authority to form the
					// stream URI.
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev637672.app703641.provider.FileAssetProvider/" + assetname));
				}
				else
				{
					intent = null;
				}
			}
		}
		if (intent != null)
		{
			intent = Intent.createChooser(intent, getString(R.string.share_using));
		}
		return intent;
	}

	// Path of the photo relative to the asset directory, or "" if there is none
	private String getPhotoPath(int position)
	{
		String path = "";
		String[] names = getResources().getStringArray(R.array.Gallery113813_photo_files);
		// Out-of-range positions such as -1 or the count itself give "".
		if ((position >= 0) && (position < names.length) && (names[position] != ""))
		{
			path = "Gallery113813/gallery_703641_637672_113813/" + names[position];
		}
		return path;
	}

	private void updateFragment(int position, boolean captionsVisible, boolean animate)
	{
		// Positions outside the pager are ignored, so onPageScrolled passing position+1 on the
		// last page does nothing.
		if ((position >= 0) && (position < adapter.getCount()))
		{
			PhotoViewerFragment fragment = (PhotoViewerFragment)adapter.instantiateItem(pager, position);
			if (fragment != null)
			{
				fragment.setCaptionsVisible(captionsVisible, animate);
			}
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// During a swipe both the left page and the one sliding in get the current caption state,
		// without animation, so captions do not pop in mid-scroll.
		updateFragment(position, captionsVisible, false);
		updateFragment(position+1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position)
	{
		pager.interceptListener = null;
		updateFragment(position, captionsVisible, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		// Disabled features have their items removed; share is added in code and always shown as
		// an action.
		if (menu != null)
		{
			if (!captionsEnabled)
			{
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled)
		{
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (item != null)
			{
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();
		switch (itemId)
		{
		case R.id.share:
			startActivity(createShareIntent(pager.getCurrentItem()));
			return true;
		case R.id.set_as_wallpaper:
			// permission check
			requestWallpaperSet();
			return true;
		case R.id.captions:
			// Toggle captions
			captionsVisible = !captionsVisible;
			// Only the current page animates the change; the loop updates other live pages
			// instantly and skips any whose reference was cleared or collected. Pages not yet
			// built pick up the flag in getItem.
			int currentPosition = pager.getCurrentItem();
			updateFragment(currentPosition, captionsVisible, true);
			for (int i = 0; i < adapter.getCount(); i++)
			{
				PhotoViewerFragment fragment = null;
				WeakReference<Fragment> ref = adapter.fragmentRefs.get(i);
				if (ref != null)
				{
					fragment = (PhotoViewerFragment)ref.get();
				}
				if ((i != currentPosition) && (fragment != null))
				{
					fragment.setCaptionsVisible(captionsVisible, false);
				}
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void requestWallpaperSet()
	{
		// Writing the copy to shared storage needs WRITE_EXTERNAL_STORAGE, so the wallpaper flow
		// starts here and only reaches applyWallpaper once it is granted.
		permissionRequestCode = 2;
		// Check if the storage permission is already available.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				// Explain why the permission is needed before requesting it.
				final String text = getString(R.string.file_save_permission_request);
				// Both dialog buttons share this listener; only the positive button goes on to
				// request the permission.
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
				{
					@Override
					public final void onClick(DialogInterface dialog, int which)
					{
						// Clicked the positive button
						if (which == DialogInterface.BUTTON_POSITIVE)
						{
							// Request the permission.  The result will be received in onRequestPermissionsResult().
							ActivityCompat.requestPermissions(Gallery113813_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
						}
					}
				};
				// Display a dialog with rationale.
				new AlertDialog.Builder(this)
				.setMessage(text)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener)
				.create().show();
			}
			else
			{
				// Request the permission.  The result will be received in onRequestPermissionsResult().
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		}
		else
		{
			// Permission already granted.
			applyWallpaper(pager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only request code 2 is handled here. A denial, or the empty result arrays of an
		// interrupted request, does nothing.
		if (requestCode != 2)
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		else
		{
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
			{
				applyWallpaper(pager.getCurrentItem());
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// Items are added only for enabled features.
		if (wallpaperEnabled)
		{
			// The group id tells onContextItemSelected which action to run: 1 for wallpaper, 3 for
			// share. No item id is given.
			menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled)
		{
			menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The context actions always act on the page currently shown.
		int currentIndex = pager.getCurrentItem();
		if (currentIndex != -1)
		{
			switch (item.getGroupId())
			{
			case 1: // wallpaper
				if (wallpaperEnabled)
				{
					requestWallpaperSet();
				}
				break;
			// Group 2 is consumed without any action.
			case 2:
				break;
			case 3: // share
				if (shareEnabled)
				{
					Intent shareIntent = createShareIntent(currentIndex);
					if (shareIntent != null)
					{
						startActivity(shareIntent);
					}
				}
				break;
			default:
				// Other groups fall through to the base class.
				return super.onContextItemSelected(item);
			}
			return true;
		}
		else
		{
			return super.onContextItemSelected(item);
		}
	}

	@SuppressWarnings("deprecation")
	private void applyWallpaper(int currentIndex)
	{
		if (wallpaperEnabled)
		{
			// On GINGERBREAD and newer, or where ShareSupport allows attaching data, the photo
			// goes through the gallery copy and an ATTACH_DATA chooser; otherwise the else branch
			// sets it directly.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || ShareSupport.supportsAttachData())
			{
				if (wallpaperEnabled)
				{
					String assetname = getPhotoPath(currentIndex);
					if (assetname != "")
					{
						// Null means the copy failed, and copyPhotoToGallery has already shown the
						// failure toast.
						Uri uri = copyPhotoToGallery(currentIndex, wallpaperEnabled);
						if (uri == null)
						{
							return;
						}
						File tempFile = new File(uri.getPath());
						String path = tempFile.getAbsolutePath();
						String[] projection = new String[]{ MediaStore.Images.Media._ID };
						String selection = MediaStore.Images.Media.DATA + "=? ";
						String[] selectionArgs = new String[]{ path };
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
						// A matching row gives a content URI ending in its id, for example id 42
						// gives EXTERNAL_CONTENT_URI/42; otherwise a new row is inserted for the
						// file if it exists.
						if ((cursor != null) && cursor.moveToFirst())
						{
							int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
							int id = cursor.getInt(idIndex);
							uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else
						{
							if (tempFile.exists())
							{
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, path);
								uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
							else
							{
								uri = null;
							}
						}
						if (cursor != null)
						{
							// The cursor is closed on both branches once the id has been read.
							cursor.close();
						}
						if (uri != null)
						{
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(uri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// Receiving apps get read and write access to the content URI.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try
							{
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException exception)
							{
								// Reached when no activity can take the chooser.
								if (ShareSupport.hasAlternativeHandler())
								{
									ShareSupport.openAlternativeHandler(this);
								}
								else
								{
									try
									{
										// No activity handles the chooser, so set the wallpaper directly
										if (assetname != "")
										{
											try
											{
												// Set before setStream so the
												// ACTION_WALLPAPER_CHANGED broadcast shows the
												// success toast; reset below if the asset cannot be
												// read.
												wallpaperPending = true;
												InputStream jpegStream = this.getResources().getAssets().open(assetname);
												try
												{
													WallpaperManager wm = WallpaperManager.getInstance(this);
													wm.setStream(jpegStream);
												}
												finally
												{
													jpegStream.close();
												}
											}
											catch (IOException e)
											{
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException e)
									{
										// Ignored; the wallpaper stays unchanged.
									}
								}
							}
						}
					}
				}
			}
			else
			{
				// Older devices: set the wallpaper directly from the asset
				String assetname = getPhotoPath(currentIndex);
				if (assetname != "")
				{
					try
					{
						// Same direct path as the fallback above: the pending flag lets
						// WallpaperReceiver confirm success, and an IOException resets it and
						// shows a failure toast.
						wallpaperPending = true;
						InputStream jpegStream = this.getResources().getAssets().open(assetname);
						try
						{
							WallpaperManager wm = WallpaperManager.getInstance(this);
							wm.setStream(jpegStream);
						}
						finally
						{
							jpegStream.close();
						}
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private Uri copyPhotoToGallery(int currentIndex, boolean forWallpaper)
	{
		File tempFile = null;
		String assetname = getPhotoPath(currentIndex);
		if (assetname != "")
		{
			Uri uri = Uri.parse(assetname);
			if (uri != null)
			{
				String assetFilename = uri.getLastPathSegment();
				String filename = assetFilename;
				// The extension keeps its dot: "photo.jpg" gives ".jpg".
				String extension = assetFilename.substring(assetFilename.lastIndexOf("."));
				if (forWallpaper)
				{
					// Wallpaper copies are named after "wallpaper", so repeated sets produce
					// wallpaper.jpg, wallpaper1.jpg and so on.
					filename = "wallpaper";
					if ((assetFilename == null) || "".equals(assetFilename))
					{
						extension = ".jpg";
					}
					else
					{
						extension = assetFilename.substring(assetFilename.lastIndexOf("."));
					}
				}
				else
				{
					if ((assetFilename == null) || "".equals(assetFilename))
					{
						filename = "image";
						extension = ".jpg";
					}
				}

				File destFolder = null;
				// FROYO and newer ask the system for the public Pictures directory; older builds
				// assemble the same folder path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					destFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Black and White Wallpaper");
				}
				else
				{
					destFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Black and White Wallpaper");
				}
				if (!destFolder.exists())
				{
					destFolder.mkdirs();
				}
				String pathname = destFolder.getAbsolutePath();
				if (pathname != null)
				{
					pathname = uniqueFileName(pathname, filename, extension);
				}
				Uri fileUri = null;
				if (pathname != null)
				{
					fileUri = Uri.parse(pathname);
					if (fileUri != null)
					{
						tempFile = new File(fileUri.getPath());
					}
				}
				if (tempFile != null)
				{
					try
					{
						// openFd works only for assets stored uncompressed in the package;
						// otherwise it throws, which ends in the catch below and a null result.
						AssetFileDescriptor afd = this.getResources().getAssets().openFd(assetname);
						copyAssetToFile(afd, tempFile);
						// Inform the Gallery apps that it's ready for viewing
						Intent galleryIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
						// Tells the media scanner about the new file so gallery apps can list it.
						sendBroadcast(galleryIntent);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return null;
					}
				}
				return fileUri;
			}
		}
		return null;
	}

	private static String uniqueFileName(String inputPath, String baseName, String extension)
	{
		String name = baseName + extension;
		File inFile = new File(inputPath, name);
		int index = 0;
		while (inFile.exists())
		{
			index++;
			name = baseName + index + extension;
			inFile = new File(inputPath, name);
		}
		return "file://" + inputPath + File.separator + name;
	}

	/**
	 * Streams the whole asset into destFile, logging and rethrowing any IOException; both streams
	 * are closed in the finally block.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException
	{
		BufferedInputStream reader = null;
		OutputStream writer = null;
		try
		{
			// Data is copied in 8192-byte reads.
			byte[] copyBytes = new byte[8192];
			int bytesRead = 0;
			reader = new BufferedInputStream(afd.createInputStream());
			writer = new BufferedOutputStream(new FileOutputStream(destFile));
			while ((bytesRead = reader.read(copyBytes)) != -1)
			{
				writer.write(copyBytes, 0, bytesRead);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (reader != null)
				{
					reader.close();
				}
				if (writer != null)
				{
					writer.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null)
		{
			// Stored under the same key that onCreate and onRestoreInstanceState read back.
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state)
	{
		if (state != null)
		{
			// Reads the saved caption state, defaulting to true when the key is missing.
			captionsVisible = state.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(state);
	}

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
}
