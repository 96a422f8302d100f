package jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.jalnoto.over.activity.EnterMobileNumber_Activity;
import com.jalnoto.over.activity.IntroActivity;
import com.jalnoto.over.activity.SplashActivity;
import com.over.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTestBase;

/** The launcher routes a new user to the intro slides, which page through to the mobile-number screen. */
public class StartTest extends AppTestBase {

    /**
     * The launcher alone should decide where a new user goes, so the test starts from the splash
     * screen and does not open the intro directly.
     */
    @Test
    public void newUserGoesFromSplashThroughSlidesToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen starts the next screen later, not during setup, so wait until an
        // intent has been started before following it.
        waitUntil("splash navigates", () -> shadowOf(splash).peekNextStartedActivity() != null);
        IntroActivity intro = follow(splash, IntroActivity.class);

        ViewPager pager = intro.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        intro.findViewById(R.id.btn_next).performClick();
        // Next moves forward by one page, from the first slide (0) to the second (1).
        assertEquals(1, pager.getCurrentItem());
        // Skip leaves from any page, here the second, and goes straight to the mobile-number
        // screen.
        intro.findViewById(R.id.btn_skip).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(EnterMobileNumber_Activity.class.getName(), next.getComponent().getClassName());
    }
}
