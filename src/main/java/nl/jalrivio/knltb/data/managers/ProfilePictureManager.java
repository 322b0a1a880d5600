/*
 * Prepares a profile picture by downscaling a file or media-store image into a target file, and
 * uploads such a file as the current member's avatar. Both steps are ManagerCall objects built
 * here and run later via execute. The prepare call returns the target file that the upload call
 * expects, but the caller decides the order. The class also keeps one ProfilePictureHelper, reused
 * by swapping its controller until releaseHelper drops it.
 */
package nl.jalrivio.knltb.data.managers;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import nl.jalrivio.knltb.data.util.RetrofitUtils;
import nl.jalrivio.knltb.ui.util.FilesHelper;
import nl.jalrivio.knltb.ui.util.ProfilePictureHelper;
import nl.jalrivio.knltb.util.BitmapUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public class ProfilePictureManager extends BaseManager {
    private static ProfilePictureManager sInstance;

    private ProfilePictureHelper mProfilePictureHelper;

    /**
     * Created along with the instance from the inherited context. It is used to read media-store
     * bitmaps for URI sources.
     */
    private final FilesHelper mFilesHelper = new FilesHelper(getContext());

    public static ProfilePictureManager getInstance() {
        if (sInstance == null) {
            synchronized (ProfilePictureManager.class) {
                if (sInstance == null) {
                    sInstance = new ProfilePictureManager();
                }
            }
        }
        return sInstance;
    }

    public ManagerCall<File> newPrepareProfileImageUploadCall(Uri sourceUri, File targetFile) {
        return new PrepareProfileImageCall(sourceUri, targetFile);
    }

    public ManagerCall<File> newPrepareProfileImageUploadCall(File sourceFile, File targetFile) {
        return new PrepareProfileImageCall(sourceFile, targetFile);
    }

    public ManagerCall<Void> newUploadProfileImageTask(File file) {
        return new ManagerCall<Void>() {
            @Override public ManagerResponse<Void> execute() throws Exception {
                // Looked up at execution time, so the upload goes to whichever user is current
                // when execute runs.
                String memberId = MemberManager.getInstance().getCurrentUser().id;
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);

                // Sent as the multipart form field file, with type image/jpg and the file's own
                // name.
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

                Log.d("ZZZZ", "Starting profile picture upload");
                Call<Void> apiCall = getNetworkManager().getApi(Api.class).updateAvatar(getFederationId(), getClubId(), memberId, body);
                RetrofitUtils.execute(apiCall);

                // Nothing is returned on completion: the response body is null.
                return new ManagerResponse<>(null);
            }
        };
    }

    /**
     * Exactly one of source file or source URI is set, depending on the constructor used. The
     * target file is always set.
     */
    private class PrepareProfileImageCall extends ManagerCall<File> {

        private File mSourceFile;
        private Uri mSourceUri;
        private final File mTargetFile;

        PrepareProfileImageCall(Uri sourceUri, File targetFile) {
            mSourceUri = sourceUri;
            mTargetFile = targetFile;
        }

        PrepareProfileImageCall(File sourceFile, File targetFile) {
            mSourceFile = sourceFile;
            mTargetFile = targetFile;
        }

        @Override
        public ManagerResponse<File> execute() throws Exception {
            Bitmap scaledBitmap = getScaledBitmap();
            BitmapUtils.writeToFile(mTargetFile, scaledBitmap);

            // Only a file source is deleted after the scaled copy is written, and a URI source is
            // left untouched. The target file is also put in the extras under key file.
            if (mSourceFile != null) {
                mSourceFile.delete();
            }

            Bundle extras = new Bundle();
            extras.putSerializable("file", mTargetFile);
            return new ManagerResponse<>(mTargetFile, extras);
        }

        private Bitmap getScaledBitmap() throws IOException {
            Bitmap scaledBitmap;
            if (mSourceFile != null) {
                // File sources go through BitmapUtils.decodeFile with 400, 400 instead of the 768
                // path below.
                scaledBitmap = BitmapUtils.decodeFile(mSourceFile, 400, 400);
            } else if (mSourceUri != null) {
                // Limit to 768x768 with correct aspect ratio
                int widthAndHeight = 768;

                Bitmap original = mFilesHelper.getMediaStoreBitmapForUri(mSourceUri);
                float aspectRatio = (float) original.getWidth() / original.getHeight();

                int width;
                int height;
                // The longer side becomes 768 and the other side keeps the ratio, truncated. For
                // example, 1600x1200 gives a ratio of 1.333 and 768x576, 1000x2000 gives 0.5 and
                // 384x768, and a square gives 768x768. Smaller images are scaled up the same way,
                // so 300x200 becomes 768x512.
                if (aspectRatio > 1f) {
                    width = widthAndHeight;
                    height = (int) (width / aspectRatio);
                } else {
                    height = widthAndHeight;
                    width = (int) (height * aspectRatio);
                }

                scaledBitmap = Bitmap.createScaledBitmap(original, width, height, false);
                // createScaledBitmap can return the same object when the size already matches. The
                // original is therefore recycled only when it differs from the bitmap being
                // returned.
                if (scaledBitmap != original) original.recycle();
            } else {
                throw new RuntimeException("Either sourceFile or sourceUri must be specified");
            }

            return scaledBitmap;
        }

    }

    public interface Api {
        @Multipart
        @POST("federations/{federation_id}/clubs/{club_id}/members/{member_id}/avatars")
        Call<Void> updateAvatar(@Path("federation_id") String federationId,
                                @Path("club_id") String clubId,
                                @Path("member_id") String id,
                                @Part MultipartBody.Part file);
    }

    /**
     * Creates the helper once and reuses it, replacing its controller on each call so callbacks go
     * to the latest caller.
     */
    public ProfilePictureHelper getProfilePictureHelper(ProfilePictureHelper.Controller controller) {
        if (mProfilePictureHelper == null) {
            mProfilePictureHelper = new ProfilePictureHelper(getContext());
        }
        mProfilePictureHelper.setController(controller);
        return mProfilePictureHelper;
    }

    /**
     * Drops the helper so that the next getProfilePictureHelper call builds a new one.
     */
    public void releaseHelper() {
        mProfilePictureHelper = null;
    }
}
