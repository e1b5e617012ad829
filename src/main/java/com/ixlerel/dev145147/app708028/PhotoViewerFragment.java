/*
 * Builds one gallery page from the arguments newInstance stores: asset path, title, caption and a
 * Serializable ViewerSettings. Caption visibility lives in the captionVisible field. newInstance
 * seeds it, onSaveInstanceState saves it and onCreate restores it. setCaptionVisible updates the
 * field and, when a view exists, the panel. captionPanel is held only between onCreateView and
 * onDestroyView, so calls made without a view just record the state for the next onCreateView.
 */
package com.ixlerel.dev145147.app708028;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One gallery page: the photo from the assets, with its title and caption in a panel that can be
 * shown or hidden.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String STATE_CAPTION_VISIBLE = "caption_visible";
    private static final String ARG_SETTINGS = "settings";

    private boolean captionVisible;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionVisible, ViewerSettings settings) {
        final Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putSerializable(ARG_SETTINGS, settings);
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // Set as a field, not as an argument; after recreation the value comes back from saved
        // state in onCreate instead.
        fragment.captionVisible = captionVisible;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current field value is the fallback when the bundle lacks the key.
            captionVisible = savedInstanceState.getBoolean(STATE_CAPTION_VISIBLE, captionVisible);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        final Bundle args = getArguments();
        final ImageView photo = view.findViewById(R.id.photo);
        // try-with-resources closes the asset stream. An unreadable asset only prints the stack
        // trace and leaves the photo without that drawable.
        try (InputStream in = getActivity().getAssets().open(args.getString(ARG_ASSET_PATH))) {
            photo.setImageDrawable(Drawable.createFromStream(in, null));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Makes the photo long-clickable, so a long press builds a context menu for it.
        registerForContextMenu(photo);

        final TextView title = view.findViewById(R.id.photo_title);
        final TextView caption = view.findViewById(R.id.photo_caption);
        title.setText(args.getString(ARG_TITLE));
        caption.setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        final ViewerSettings settings = (ViewerSettings) args.getSerializable(ARG_SETTINGS);
        // Without settings, the colours from the layout stay as they are.
        if (settings != null) {
            captionPanel.setBackgroundColor(settings.captionBackgroundColor);
            title.setTextColor(settings.captionTextColor);
            caption.setTextColor(settings.captionTextColor);
        }
        // Applies the remembered state without animation, so a new or restored page shows it at
        // once.
        setCaptionVisible(captionVisible, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the destroyed view isn't kept; later setCaptionVisible calls then only update
        // the field.
        captionPanel = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_CAPTION_VISIBLE, captionVisible);
    }

    /**
     * Records the state before the null check, so it holds even with no view. With animate,
     * visibility switches at once and a 250 ms alpha fade runs from 0 to 1 when showing and from 1
     * to 0 when hiding.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        captionVisible = visible;
        if (captionPanel == null) {
            return;
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            final AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(250);
            captionPanel.startAnimation(fade);
        }
    }
}
