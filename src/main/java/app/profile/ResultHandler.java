/*
 * Receives the camera result (kind 0) and the crop result (any other kind) for ProfileFragment.
 * After a successful capture it starts the crop on cameraUri. After a successful crop it decodes
 * photoUri and shows a thumbnail whose longer side is 400 px. It then stores the bitmap as Base64
 * JPEG with a file name in ProfileFragment's statics and, when connected, posts RunnableTask kind
 * 1 to upload. A result other than RESULT_OK does nothing in either case.
 */
package app.profile;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

public final class ResultHandler implements ActivityResultCallback {
    /**
     * 0 selects the camera branch; every other value runs the crop branch.
     */
    public final int kind;
    public final ProfileFragment owner;

    @Override
    public final void onActivityResult(final Object result) {
        if (kind == 0) {
            ProfileFragment profileFragment = owner;
            androidx.activity.result.ActivityResult activityResult = (androidx.activity.result.ActivityResult) result;
            Objects.requireNonNull(profileFragment);
            if (activityResult.getResultCode() == Activity.RESULT_OK) {
                profileFragment.loadBitmap(profileFragment.cameraUri);
                // startCrop reads cameraUri, which PhotoPickerDialogListener set before the camera
                // was launched.
                profileFragment.startCrop();
            }
        } else {
            String filePath = null;
            ProfileFragment profileFragment = owner;
            androidx.activity.result.ActivityResult activityResult = (androidx.activity.result.ActivityResult) result;
            Objects.requireNonNull(profileFragment);
            if (activityResult.getResultCode() == Activity.RESULT_OK) {
                Bitmap loadBitmap = profileFragment.loadBitmap(profileFragment.photoUri);
                if (loadBitmap != null) {
                    // Scales so the longer side becomes 400 px while keeping the ratio, with int
                    // casts truncating. A 1200x800 image (ratio 1.5) gives 400x266, an 800x1200
                    // one gives 266x400, and a square gives 400x400.
                    float aspectRatio = (float) loadBitmap.getWidth() / (float) loadBitmap.getHeight();
                    int iWidth = 400;
                    int iHeight;
                    if (aspectRatio > 1.0f) {
                        iHeight = (int) (400 / aspectRatio);
                    } else {
                        iWidth = (int) (400 * aspectRatio);
                        iHeight = 400;
                    }
                    Bitmap bmpThumbnail = Bitmap.createScaledBitmap(loadBitmap, iWidth, iHeight, true);
                    if (bmpThumbnail != null) {
                        ProfileFragment.userPhoto.setImageBitmap(bmpThumbnail);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The upload uses the full-size decoded bitmap at JPEG quality 50, not the
                        // 400 px thumbnail. Flag 0 is Base64.DEFAULT, which inserts line breaks
                        // into the output.
                        loadBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                        byte[] imageBytes = stream.toByteArray();
                        ProfileFragment.encodedImage = Base64.encodeToString(imageBytes, 0);
                        Uri uri = profileFragment.photoUri;
                        // For content URIs the name comes from the provider's _display_name
                        // column. Otherwise, or when no row is found, the last path segment is
                        // used; a path ending in /crop/2.jpg gives 2.jpg.
                        if (uri.getScheme().equals("content")) {
                            Cursor cursor = null;
                            try {
                                cursor = profileFragment.getActivity().getContentResolver().query(uri, null, null, null, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    filePath = cursor.getString(cursor.getColumnIndex("_display_name"));
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                        if (filePath == null) {
                            filePath = uri.getPath();
                            int cut = filePath.lastIndexOf('/');
                            if (cut != -1) {
                                filePath = filePath.substring(cut + 1);
                            }
                        }
                        ProfileFragment.imageName = filePath;
                        // The progress bar is shown before the connectivity check and hidden again
                        // at once when offline, in which case no upload starts.
                        profileFragment.progressBar.setVisibility(View.VISIBLE);
                        if (profileFragment.connectivity.isConnected()) {
                            new Handler(Looper.getMainLooper()).post(new RunnableTask(profileFragment, 1));
                        } else {
                            profileFragment.progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        // Clears both statics so a later PhotoUploadRequest sends empty values
                        // instead of an earlier photo.
                        ProfileFragment.encodedImage = "";
                        ProfileFragment.imageName = "";
                    }
                }
            }
        }
    }

    public ResultHandler(final ProfileFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
