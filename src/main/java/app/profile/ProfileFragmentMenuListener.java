package app.profile;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

/**
 * Passes PopupMenu item clicks to the fragment, so popup items share the fragment's options-menu
 * handling.
 */
public class ProfileFragmentMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ProfileFragment fragment;

    public ProfileFragmentMenuListener(final ProfileFragment fragment) {
        this.fragment = fragment;
    }

    // A picked menu item goes to the fragment's own option handling.
    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        return fragment.onOptionsItemSelected(item);
    }
}
