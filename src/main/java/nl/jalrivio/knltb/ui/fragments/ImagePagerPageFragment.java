/*
 * Shows one attachment in an image pager as either a photo or a video page. The attachment's usage
 * chooses the layout and how the image is filled. Video pages load a preview image and start
 * playback on a button tap. A bottom overlay slides with the visibility of an overlay controller
 * found on the parent fragment or the activity. The page listens to that controller only while
 * attached, and a tap on the page toggles the overlay.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbAttachment;
import nl.jalrivio.knltb.ui.controller.OverlayVisibilityController;
import nl.jalrivio.knltb.util.ImageHelper;

public class ImagePagerPageFragment extends BaseFragment implements OverlayVisibilityController.Listener {

    protected static final String ARG_USAGE = "usage";
    protected static final String ARG_MIME_TYPE = "mimeType";
    protected static final String ARG_SOURCE_URL = "sourceUrl";
    protected static final String ARG_TITLE = "title";

    @Bind(R.id.image)
    ImageView imageView;
    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.description)
    TextView descriptionView;
    @Bind(R.id.bottom_overlay)
    View bottomOverlay;

    /**
     * Marked nullable because the binder treats it as optional; video setup checks it before use.
     */
    @Nullable
    @Bind(R.id.play_button)
    ImageView playButton;
    private String mSourceUrl;
    private String mUsage;
    private String mMimeType;
    private String mTitle;

    /**
     * The attachment caption is stored under the title key and shown in the title view.
     */
    public static ImagePagerPageFragment newInstance(KnltbAttachment knltbAttachment) {
        Bundle args = new Bundle();
        args.putString(ARG_USAGE, knltbAttachment.usage);
        args.putString(ARG_MIME_TYPE, knltbAttachment.mimeType);
        args.putString(ARG_SOURCE_URL, knltbAttachment.sourceUrl);
        args.putString(ARG_TITLE, knltbAttachment.caption);
        ImagePagerPageFragment fragment = new ImagePagerPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        OverlayVisibilityController overlayVisibilityController = getOverlayVisibilityController();
        if (overlayVisibilityController != null) {
            overlayVisibilityController.addOverlayVisibilityListener(this);
            // On a first attach the views are not yet bound, so the overlay is only positioned
            // when the fragment already has a view.
            if (bottomOverlay != null) {
                setOverlayVisibility(overlayVisibilityController.isOverlayVisible(), true);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        OverlayVisibilityController overlayVisibilityController = getOverlayVisibilityController();
        if (overlayVisibilityController != null) {
            // Unregisters so the controller stops calling a detached page.
            overlayVisibilityController.removeOverlayVisibilityListener(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSourceUrl = getArguments().getString(ARG_SOURCE_URL);
        // A missing source URL fails while the fragment is created rather than later during image
        // or video loading.
        if (mSourceUrl == null) {
            throw new NullPointerException("source url may not be null");
        }
        mUsage = getArguments().getString(ARG_USAGE);
        mMimeType = getArguments().getString(ARG_MIME_TYPE);
        mTitle = getArguments().getString(ARG_TITLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout;
        // Any usage other than "photo", including null, gets the video layout.
        if ("photo".equals(mUsage)) {
            layout = R.layout.fragment_image_pager_photo_page;
        } else {
            layout = R.layout.fragment_image_pager_video_page;
        }
        return inflater.inflate(layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OverlayVisibilityController overlayVisibilityController = getOverlayVisibilityController();
                if (overlayVisibilityController != null) {
                    overlayVisibilityController.toggleOverlay();
                }
            }
        });

        titleView.setText(mTitle);

        // A video page needs both the usage and the play button; a "video" page without a button
        // matches neither branch and loads no image.
        if ("video".equals(mUsage) && playButton != null) {
            // The preview URL arrives through a callback that holds the image view only weakly.
            KnltbAttachment.getVideoUrl(mSourceUrl, mMimeType, new VideoPreviewCallback(imageView));

            playButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_play_circle_outline));
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startVideo();

                }
            });
            playButton.setVisibility(View.VISIBLE);
        } else if ("photo".equals(mUsage)) {
            Picasso.with(null).load(ImageHelper.getMaxWidthImageUriPixels(mSourceUrl, 1, 0, null, null)).into(imageView);
        }

        // When the controller reports the overlay hidden, the overlay starts pushed down by its
        // measured height.
        if (getOverlayVisibilityController() != null && !getOverlayVisibilityController().isOverlayVisible()) {
            bottomOverlay.setTranslationY(bottomOverlay.getMeasuredHeight());
        }

    }

    private void startVideo() {
        // For YouTube the video id is the URL's "v" query parameter, so "watch?v=abc" plays "abc";
        // other types are opened by a VIEW intent on the URL.
        if ("application/youtube".equals(mMimeType)) {
            startActivity(YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY", Uri.parse(mSourceUrl).getQueryParameter("v"), 0, true, false));
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mSourceUrl)));
        }
    }

    @Override
    public void onOverlayVisibilityChanged(boolean visible) {
        setOverlayVisibility(visible, true);
    }

    private void setOverlayVisibility(boolean visible, boolean animated) {
        if (animated) {
            // Slides from the current offset to 0 when visible, or to the overlay's height when
            // hidden, so a 120-pixel overlay moves to 120.
            ObjectAnimator animator = ObjectAnimator.ofFloat(bottomOverlay, "translationY", bottomOverlay.getTranslationY(), visible ? 0 : bottomOverlay.getMeasuredHeight());
            animator.start();
        } else {
            // Stops the view's running animation before jumping straight to the final offset.
            bottomOverlay.getAnimation().cancel();
            bottomOverlay.setTranslationY(visible ? 0 : bottomOverlay.getMeasuredHeight());
        }

    }

    @Nullable
    private OverlayVisibilityController getOverlayVisibilityController() {
        // A parent fragment that implements the controller wins over the activity; if neither
        // does, overlay handling is skipped.
        if ((getParentFragment() instanceof OverlayVisibilityController)) {
            return (OverlayVisibilityController) getParentFragment();
        } else if (getActivity() instanceof OverlayVisibilityController) {
            return (OverlayVisibilityController) getActivity();
        }
        return null;
    }


    /**
     * Being a static class it holds no reference to the fragment, and the weak reference lets the
     * image view be collected while a preview is still pending.
     */
    private static class VideoPreviewCallback implements KnltbAttachment.VideoPreviewCallback {

        private WeakReference<ImageView> mViewWeakReference;

        public VideoPreviewCallback(ImageView imageView) {
            mViewWeakReference = new WeakReference<>(imageView);
        }

        @Override
        public void onVideoPreviewReady(String sourceUrl, String url) {
            ImageView imageView = mViewWeakReference.get();
            // If the view has already been collected, the preview URL is dropped.
            if (imageView != null) {
                Picasso.with(null).load(url).into(imageView);
            }
        }
    }
}
