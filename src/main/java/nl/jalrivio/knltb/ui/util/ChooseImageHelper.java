/*
 * Builds the intents and output files used to obtain an image, either from a camera app or from a
 * content picker. A CameraPictureFile is created first, pairing a file in app storage with its
 * FileProvider content URI. That URI goes into the capture intent so the camera app writes
 * straight into the file, and the File is read afterwards.
 */
package nl.jalrivio.knltb.ui.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;

public class ChooseImageHelper {
    private final Context mContext;
    private final FilesHelper mFilesHelper;

    public ChooseImageHelper(Context context, FilesHelper filesHelper) {
        mContext = context;
        mFilesHelper = filesHelper;
    }

    private Context getContext() {
        return mContext;
    }

    /**
     * Builds a camera capture intent writing to the given file and grants URI access to every camera app.
     */
    @NonNull
    public Intent newStartCameraIntent(CameraPictureFile outputFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFile.getUri());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Besides the intent flags, each activity that can handle the capture gets an explicit
        // grant on the URI. Read and write access then does not depend on which app the user ends
        // up choosing.
        for (ResolveInfo resolveInfo : getContext().getPackageManager().queryIntentActivities(intent, 0)) {
            getContext().grantUriPermission(resolveInfo.activityInfo.applicationInfo.packageName, outputFile.getUri(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        return intent;
    }

    public Intent pickImageFromGalleryIntent() {
        // The chooser lists the apps able to return image content. The picked item comes back as a
        // URI in the result intent's data.
        Intent intentGalleryPhoto = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        return Intent.createChooser(intentGalleryPhoto, "Select picture");
    }

    public CameraPictureFile newCameraPictureFile() throws IOException {
        return newCameraPictureFile(null);
    }

    /**
     * A given name becomes the temp-file prefix, which File.createTempFile requires to be at least
     * three characters. With null, a timestamped IMG name is generated. Any failure to create the
     * file surfaces as IOException.
     */
    public CameraPictureFile newCameraPictureFile(String name) throws IOException {
        File file;
        if (name != null) {
            file = mFilesHelper.createFile(name);
        } else {
            file = mFilesHelper.createFileForCamera();
        }
        Uri uri = mFilesHelper.getUriForFile(file);
        return new CameraPictureFile(uri, file);
    }

    /**
     * Immutable pair built by newCameraPictureFile, in which the URI and the File refer to the
     * same file.
     */
    public static class CameraPictureFile {
        private final Uri mUri;
        private final File mFile;

        CameraPictureFile(Uri uri, File file) {
            mUri = uri;
            mFile = file;
        }

        /**
         * Should be passed to an ACTION_IMAGE_CAPTURE Intent.
         */
        public Uri getUri() {
            return mUri;
        }

        /**
         * Should point to a file in our private storage.
         */
        public File getFile() {
            return mFile;
        }
    }

}
