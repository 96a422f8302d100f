/*
 * Posted to the main looper by the click, dialog and result handlers. Each run shows AppPrefs
 * loading and starts one ProfileFragment AsyncTask chosen by kind: 0 updates the profile, 2
 * deletes the account, and any other value (1 from ResultHandler) uploads the photo. A new task
 * instance is created on every run because an AsyncTask can execute only once.
 */
package app.profile;

import common.AppPrefs;

public final class RunnableTask implements Runnable {
    public final int kind;
    public final ProfileFragment owner;

    @Override
    public final void run() {
        if (kind == 0) {
            final ProfileFragment fragment = owner;
            AppPrefs.showLoading(fragment.context);
            fragment.new UpdateProfileTask().execute(new String[0]);
        } else if (kind == 2) {
            // confirmed account deletion (DeleteAccountClickListener)
            final ProfileFragment fragment = owner;
            AppPrefs.showLoading(fragment.context);
            fragment.new DeleteAccountTask().execute(new String[0]);
        } else {
            final ProfileFragment fragment = owner;
            AppPrefs.showLoading(fragment.context);
            fragment.new PhotoUploadTask().execute(new String[0]);
        }
    }

    public RunnableTask(final ProfileFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
