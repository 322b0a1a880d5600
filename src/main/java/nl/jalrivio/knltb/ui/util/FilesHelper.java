/*
 * Creates image and JSON temp files in app-specific storage and converts between those files,
 * content URIs and bitmaps. Image files go to the app's external Pictures directory and JSON
 * bodies to the cache directory. getUriForFile exposes files to other apps through a FileProvider.
 */
package nl.jalrivio.knltb.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FilesHelper {
    private final Context mContext;
    private String mFileProviderAuthority;

    public FilesHelper(Context context) {
        mContext = context;

        // Must equal the authority of a FileProvider declared in the manifest, or getUriForFile
        // throws IllegalArgumentException.
        mFileProviderAuthority = "nl.jalrivio.knltb.malden.fileprovider";
    }

    File createFileForCamera() throws IOException {
        return createFileWithPrefix("IMG");
    }

    File createFile(String name) throws IOException {
        return createFile(name, mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }

    private File createFileWithPrefix(String prefix) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Yields a prefix such as IMG_ followed by a yyyyMMdd_HHmmss timestamp. createTempFile
        // then appends random digits and .jpg, so two files made in the same second still get
        // different names.
        return createFile(String.format(prefix + "_%s", timeStamp), mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }

    @NonNull
    public File createFile(String imageFileName, File storageDir) throws IOException {
        // If storageDir is null, as getExternalFilesDir returns when external storage is
        // unavailable, createTempFile falls back to the system temp directory.
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    public Uri getUriForFile(File filePath) {
        // The file must lie under a path configured for this provider, otherwise an
        // IllegalArgumentException is thrown.
        return FileProvider.getUriForFile(mContext, mFileProviderAuthority, filePath);
    }

    public File createFileRequestBody(String name) throws IOException {
        return File.createTempFile(name, ".json", mContext.getCacheDir());
    }

    public Bitmap getMediaStoreBitmapForUri(Uri uri) throws IOException {
        return MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
    }
}
