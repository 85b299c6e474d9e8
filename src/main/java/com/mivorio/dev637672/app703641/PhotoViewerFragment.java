/*
 * A pager page that builds its view entirely from its argument bundle: title, caption, caption
 * visibility, and an asset path whose image comes from ImageCache or is loaded into it.
 * newInstance fills the bundle and may hand over a cache. setCaptionsVisible writes to the same
 * bundle, so the state survives both view recreation and recreation of the fragment itself. The
 * photo is registered for the hosting activity's context menu.
 */
package com.mivorio.dev637672.app703641;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail pager: a photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * These are the bundle keys. The arguments are the only state here that survives the system
     * recreating the fragment.
     */
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Set by newInstance, or fetched lazily in onCreateView, because plain fields are lost on
     * recreation.
     */
    private ImageCache photoCache;
    /**
     * The captions view of the current view hierarchy, or null while the fragment has no views.
     */
    private View captions;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache photoCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        // Every displayed value goes into the arguments, so a rebuilt fragment can draw the same
        // page without newInstance.
        fragment.setArguments(args);
        fragment.photoCache = photoCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captions = view.findViewById(R.id.captions);
        // INVISIBLE keeps the captions' space in the layout while they are hidden.
        captions.setVisibility(args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.INVISIBLE);

        ImageView photo = view.findViewById(R.id.photo);
        String assetPath = args.getString(ASSET_PATH);
        if (photoCache == null) {
            // A fragment restored from saved state has only its arguments.
            photoCache = ImageCache.getInstance(getActivity());
        }
        // The tag must be set before the load starts, because ImageLoadTask shows its result only
        // while the tag still equals this path.
        photo.setTag(assetPath);
        // On a hit the image shows at once; on a miss the started task fills the view later.
        BitmapDrawable drawable = photoCache.getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        // A long press on the photo opens the activity's context menu.
        registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference once the views are gone lets setCaptionsVisible tell a page
        // without views apart and skip a dead view.
        captions = null;
    }

    /**
     * Shows or hides the title and caption. The state is kept in the arguments, so a fragment
     * without views applies it when they are created.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        if (captions != null) {
            if (animate) {
                // Showing fades alpha from 0 to 1, and hiding from 1 to 0, over the platform's
                // short animation time. The animation affects only drawing, so the visibility is
                // set right after to make the state stick.
                AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                captions.startAnimation(fade);
            }
            captions.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
