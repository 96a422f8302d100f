package screens;

import android.content.DialogInterface;

import com.jalnoto.over.activity.MainActivity;

/**
 * "Update" of the profile reminder: opens the Profile item of the drawer.
 */
public class ProfileUpdateClickListener implements DialogInterface.OnClickListener {
    /**
     * Position of the Profile item (id 7) in MainActivity.drawerItems.
     */
    public static final int PROFILE_POSITION = 6;
    public final MainActivity activity;

    public ProfileUpdateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The reminder closes before the profile opens.
        dialog.dismiss();
        // Searched by id 7 rather than a fixed position, so the drawer order can change; if no
        // item has id 7, nothing opens.
        for (int i = 0; i < MainActivity.drawerItems.size(); i++) {
            if (MainActivity.drawerItems.get(i).id == 7) {
                MainActivity.openDrawerItem(i);
                return;
            }
        }
    }
}
