package app.profile;

import androidx.appcompat.widget.s0_2;

public class ProfileFragmentMenuListener implements s0_2.a_2 {
    public final ProfileFragment fragment;

    public ProfileFragmentMenuListener(final ProfileFragment fragment) {
        this.fragment = fragment;
    }
}
