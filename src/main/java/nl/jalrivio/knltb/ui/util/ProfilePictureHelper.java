/*
 * Drives a profile picture change from choosing a source to upload. A tap opens a picker dialog,
 * and the camera or gallery result arrives through onActivityResult. It is queued as a preparation
 * call that writes into a fixed cache file. The prepared-file broadcast then starts the upload,
 * and the upload broadcast reports the outcome. All UI work and call queuing go through the
 * Controller, which must be set before these methods run, while mUploadCall tracks the upload in
 * flight.
 */
package nl.jalrivio.knltb.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;

import nl.jalrivio.knltb.data.managers.BaseManager;
import nl.jalrivio.knltb.data.managers.ProfilePictureManager;
import nl.jalrivio.knltb.ui.fragments.dialogs.ImageSourcePickerFragment;

public class ProfilePictureHelper {

    private static final String ACTION_PROFILE_IMAGE_PREPARED = "profile_image_prepared";
    private static final String ACTION_PROFILE_PICTURE_UPLOADED = "profile_picture_uploaded";
    /**
     * The host has to forward onActivityResult for these request codes; the switch ignores any
     * other code.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 92;
    private static final int REQUEST_CODE_IMAGE_FROM_GALLERY = 93;
    private static final int REQUEST_CODE_IMAGE_SOURCE_PICKER = 132;

    private final ProfilePictureManager mProfilePictureManager = ProfilePictureManager.getInstance();
    private Controller mController;

    private final ChooseImageHelper mChooseImageHelper;

    /**
     * Fixed destination passed to every preparation call, so successive preparations target the
     * same cache file.
     */
    private final File mLocalFilePath;

    /**
     * Set only in onCameraSelected and read when the camera result returns. It stays null on this
     * instance if the camera was never started from it.
     */
    private ChooseImageHelper.CameraPictureFile mCameraPictureFile;
    /**
     * Non-null from the start of an upload until its result broadcast arrives, which blocks a
     * second upload in the meantime.
     */
    private BaseManager.ManagerCall<Void> mUploadCall;

    public ProfilePictureHelper(Context context) {
        mLocalFilePath = new File(context.getCacheDir(), "profile_image.jpg");
        FilesHelper filesHelper = new FilesHelper(context);
        mChooseImageHelper = new ChooseImageHelper(context, filesHelper);
    }

    public void setController(Controller controller) {
        mController = controller;
    }

    public Controller getController() {
        return mController;
    }

    public File getLocalFilePath() {
        return mLocalFilePath;
    }

    public void onChangeProfilePictureClicked() {
        ImageSourcePickerFragment.show(mController.getContext(), new ImageSourcePickerFragment.Callback() {
            @Override
            public void onCameraSelected() {
                try {
                    // The fixed name gives a profile_picture prefix. createTempFile still adds
                    // random digits, so each capture gets a new file.
                    mCameraPictureFile = mChooseImageHelper.newCameraPictureFile("profile_picture");
                    Intent intent = mChooseImageHelper.newStartCameraIntent(mCameraPictureFile);
                    mController.startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
                } catch (IOException e) {
                    // If the output file cannot be created, the camera is never started and the
                    // failure is reported to the Controller.
                    mController.showImageProcessingFailed();
                }
            }

            @Override
            public void onGallerySelected() {
                mController.startActivityForResult(mChooseImageHelper.pickImageFromGalleryIntent(), REQUEST_CODE_IMAGE_FROM_GALLERY);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PICTURE: {
                // A successful capture with no remembered output file cannot be processed and is
                // reported as a failure. A cancelled capture does nothing.
                if (resultCode == Activity.RESULT_OK && mCameraPictureFile == null) {
                    mController.showImageProcessingFailed();
                } else if (resultCode == Activity.RESULT_OK) {
                    mController.enqueue(
                            mProfilePictureManager.newPrepareProfileImageUploadCall(mCameraPictureFile.getFile(), mLocalFilePath),
                            ACTION_PROFILE_IMAGE_PREPARED);
                }
                break;
            }
            case REQUEST_CODE_IMAGE_FROM_GALLERY: {
                // The picked content URI is passed on directly. A cancelled pick or missing data
                // leaves all state unchanged.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri pickedImageUri = data.getData();
                    mController.enqueue(
                            mProfilePictureManager.newPrepareProfileImageUploadCall(pickedImageUri, mLocalFilePath),
                            ACTION_PROFILE_IMAGE_PREPARED);
                }
                break;
            }
        }
    }

    public void onManagerBroadcast(Intent intent) {
        if (ACTION_PROFILE_IMAGE_PREPARED.equals(intent.getAction())) {
            // A preparation result that arrives while an upload is in flight is ignored entirely,
            // failures included.
            if (mUploadCall == null) {
                Bundle extras = intent.getBundleExtra("extras");
                // A failed preparation carries no extras, so no file.
                File file = extras == null ? null : (File) extras.getSerializable("file");
                if (file != null) {
                    mController.onLocalImageAvailable(file);
                    mController.onUploadingStarted();
                    // Stored before enqueueing, so any later prepared broadcast sees the upload as
                    // running.
                    mUploadCall = mProfilePictureManager.newUploadProfileImageTask(file);
                    mController.enqueue(mUploadCall, ACTION_PROFILE_PICTURE_UPLOADED);
                } else {
                    mController.showImageProcessingFailed();
                }
            }
        } else if (ACTION_PROFILE_PICTURE_UPLOADED.equals(intent.getAction())) {
            // Clearing the guard lets the next prepared picture start its own upload. A missing
            // success extra counts as a failure.
            mUploadCall = null;
            mController.onProfilePictureProcessed(intent.getBooleanExtra("success", false));
        }
    }

    /**
     * Implemented by the hosting screen. onManagerBroadcast only reacts to intents whose action
     * equals one of the identifiers this helper passes to enqueue.
     */
    public interface Controller {
        void startActivityForResult(Intent intent, int requestCode);
        Context getContext();
        void onLocalImageAvailable(File file);
        void showImageProcessingFailed();
        void onUploadingStarted();
        void onProfilePictureProcessed(boolean profilePictureUploadSuccess);
        void enqueue(BaseManager.ManagerCall managerCall, String uniqueActionIdentifier);
    }
}
