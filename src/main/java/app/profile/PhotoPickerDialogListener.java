/*
 * Reacts to a choice in the change-photo dialog by matching the chosen item's text. "Take photo"
 * builds a capture intent whose output file sits in the fragment's crop directory and stores that
 * URI in cameraUri, so ResultHandler kind 0 can crop it later. "Choose from library" opens the
 * image picker through galleryLauncher, and "Cancel" dismisses the dialog.
 */
package app.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class PhotoPickerDialogListener implements DialogInterface.OnClickListener
{
    public final ProfileFragment owner;
    public final CharSequence[] items;

    @Override
    public void onClick(
      final DialogInterface dialog,
      final int which
    ) {
        // Selection is matched by label, so these strings must equal the ones in showPhotoPicker's
        // items array; a label that matches none of them does nothing.
        if (items[which].equals("Take photo"))
        {
            final ProfileFragment fragment = owner;
            final Intent intent = new Intent(
                "android.media.action.IMAGE_CAPTURE"
            );
            final File photoFile = fragment.createCropFile(fragment.cameraFileName);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(
                    fragment.requireActivity(), "com.over.user.provider",
                    photoFile
                );
            } else {
                uri = Uri.fromFile(photoFile);
            }
            // Saved on the fragment before launch because ResultHandler ignores the returned
            // intent and reads cameraUri; startCrop uses it afterwards as the crop input.
            fragment.cameraUri = uri;
            intent.putExtra("output", fragment.cameraUri);

            // When no installed app can handle the intent, nothing is launched and the user sees
            // no message; the gallery branch below behaves the same way.
            if (intent.resolveActivity(fragment.getActivity().getPackageManager())
                != null) {
                fragment.cameraLauncher.launch(
                    intent,
                    null
                );
            }
        } else if (items[which].equals("Choose from library"))
        {
            final ProfileFragment fragment = owner;
            final Intent intent = new Intent(
                "android.intent.action.PICK",
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            );

            if (intent.resolveActivity(fragment.getActivity().getPackageManager())
                != null) {
                fragment.galleryLauncher.launch(
                    intent,
                    null
                );
            }
        } else if (items[which].equals("Cancel"))
        {
            dialog.dismiss();
        }
    }

    public PhotoPickerDialogListener(
      final ProfileFragment owner,
      final CharSequence[] items
    ) {
        this.owner = owner;
        this.items = items;
    }
}
