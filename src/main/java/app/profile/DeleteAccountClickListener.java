/*
 * Handles the positive button of the delete-account confirmation. If the fragment's connectivity
 * check fails the click does nothing; otherwise it posts a RunnableTask of kind 2 to the main
 * looper, which starts the deletion request.
 */
package app.profile;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class DeleteAccountClickListener implements DialogInterface.OnClickListener
{
    public final ProfileFragment owner;

    @Override
    public void onClick(
      final DialogInterface dialog,
      final int id
    ) {
        if (!owner.connectivity.isConnected()) {
            return;
        }

        new Handler(Looper.getMainLooper())
            .post(
                new RunnableTask(owner, 2)
            );
    }
    public DeleteAccountClickListener(final ProfileFragment owner)
    {
        this.owner = owner;
    }

}
