/*
 * Bottom sheet that lets the user choose the camera or the gallery as an image source. The
 * constructor is private, so the static show method is the only way to open one. The constructor
 * inflates the layout, sets a fixed title and binds the click handlers. Each handler reports the
 * choice to the Callback and then closes the sheet.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import nl.jalrivio.knltb.R;

public class ImageSourcePickerFragment extends BottomSheetDialog {
    @NonNull
    private final Callback mCallback;

    public static void show(Context context, Callback callback) {
        new ImageSourcePickerFragment(context, callback).show();
    }

    private ImageSourcePickerFragment(@NonNull Context context, @NonNull Callback callback) {
        super(context);
        mCallback = callback;

        final View contentView = LayoutInflater.from(context).inflate(R.layout.picker_choose_image_source, null, false);
        ((TextView) contentView.findViewById(R.id.title)).setText("Profiel foto wijzigen");
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Binding has to run after setContentView, with contentView as the source, so that the
        // binder can find the camera and gallery ids.
        ButterKnife.bind(this, contentView);
    }

    @OnClick(R.id.camera)
    void onCameraSelected() {
        mCallback.onCameraSelected();
        dismiss();
    }

    @OnClick(R.id.gallery)
    void onGallerySelected() {
        mCallback.onGallerySelected();
        dismiss();
    }

    public interface Callback {
        void onCameraSelected();
        void onGallerySelected();
    }
}
