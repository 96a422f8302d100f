package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalnoto.over.Booking.SelectPlanActivity;
import com.jalnoto.over.activity.MainActivity;
import com.over.user.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.booking.HomeFragment;
import app.tasks.TaskRunner;
import common.AppPrefs;

/**
 * The home screen MainActivity opens. The Maps SDK's renderer cannot load under Robolectric (getMapAsync
 * never calls back), so the test plays it: it hands HomeFragment a GoogleMap whose delegate records the markers.
 */
public class HomeTest extends LoggedInBase {

    /** Stands in for the Maps renderer behind GoogleMap: keeps the markers added and the last camera target. */
    static final class FakeMap implements InvocationHandler {
        /**
         * Every marker addMarker was asked for, in order, including removed ones; shown() leaves
         * the removed ones out.
         */
        final List<FakeMarker> markers = new ArrayList<>();
        /**
         * The target of the latest moveCamera, or null until HomeFragment moves the camera.
         */
        LatLng camera;

        /**
         * Must run before HomeFragment gets the map, because the factories it uses to build camera
         * updates and icons need their delegates set first.
         */
        GoogleMap create() {
            // Both delegates answer each call with its own argument array, wrapped. For
            // newLatLng(ll) the update carries [ll], which moveCamera below unwraps.
            CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (p, m, a) -> ObjectWrapper.wrap(a)));
            BitmapDescriptorFactory.zza(proxy(zze.class, (p, m, a) -> ObjectWrapper.wrap(a)));
            // This handler answers the map's calls, so markers and camera moves are recorded here.
            return new GoogleMap(proxy(IGoogleMapDelegate.class, this));
        }

        @Override
        public Object invoke(Object p, Method m, Object[] a) {
            // Calls are told apart by name only; any call not listed gets the default of its
            // return type.
            switch (m.getName()) {
                case "addMarker":
                    FakeMarker marker = new FakeMarker((MarkerOptions) a[0]);
                    markers.add(marker);
                    return proxy(zzt.class, marker);
                case "moveCamera":
                    // The update is the wrapped argument array built in create(); its first
                    // element is what the factory was called with.
                    Object arg = ((Object[]) ObjectWrapper.unwrap((com.google.android.gms.dynamic.IObjectWrapper) a[0]))[0];
                    // A LatLng comes from newLatLng-style updates and a CameraPosition from
                    // position updates; both are reduced to the target point.
                    camera = arg instanceof LatLng ? (LatLng) arg : ((com.google.android.gms.maps.model.CameraPosition) arg).target;
                    return null;
                case "getUiSettings":
                    // UI settings accept every call and answer with defaults, so HomeFragment can
                    // switch controls on and off without effect.
                    return proxy(IUiSettingsDelegate.class, (q, n, b) -> none(n));
                default:
                    // A handler that returns null for a primitive return type makes the proxy call
                    // throw, so unlisted calls get a typed zero.
                    return none(m);
            }
        }

        /**
         * A fresh list each call, so callers may hold it while markers are added or removed.
         */
        List<FakeMarker> shown() {
            List<FakeMarker> out = new ArrayList<>();
            for (FakeMarker mk : markers) if (!mk.removed) out.add(mk);
            return out;
        }
    }

    /**
     * The handler behind each marker that addMarker returns. It keeps the options it was made
     * from, the tag it was given and whether remove was called.
     */
    static final class FakeMarker implements InvocationHandler {
        final MarkerOptions options;
        Object tag;
        boolean removed;

        FakeMarker(MarkerOptions options) {
            this.options = options;
        }

        @Override
        public Object invoke(Object p, Method m, Object[] a) {
            switch (m.getName()) {
                case "getPosition": return options.getPosition();
                case "remove": removed = true; return null;
                // The wrapped argument is kept unwrapped as tag, which the tests compare with
                // plain strings.
                case "zze": tag = ObjectWrapper.unwrap((com.google.android.gms.dynamic.IObjectWrapper) a[0]); return null;
                // Hands the stored tag back wrapped, the same way it arrived.
                case "zzk": return ObjectWrapper.wrap(tag);
                // With no arguments it answers this proxy's identity hash. With one argument it
                // answers whether that argument is this same proxy.
                case "zzj": return a == null ? System.identityHashCode(p) : (Object) (p == a[0]);
                default: return none(m);
            }
        }
    }

    /**
     * The cast holds because the proxy implements exactly the one interface given.
     */
    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, InvocationHandler h) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, h);
    }

    /**
     * Typed zeros for the primitive returns the map calls use; null for everything else.
     */
    static Object none(Method m) {
        Class<?> r = m.getReturnType();
        if (r == boolean.class) return false;
        if (r == int.class) return 0;
        if (r == float.class) return 0f;
        return null;
    }

    private MainActivity main;

    @Before
    public void openHome() throws Exception {
        // The field is static and outlives a test, so a location set by one test would change what
        // the next one's map shows.
        HomeFragment.lastLocation = null;
        logIn();
        // The permission is granted before MainActivity opens, so HomeFragment starts with
        // location allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main = openMain();
    }

    private HomeFragment home() {
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void searchedSiteAndStateStartTheBooking() {
        HomeFragment home = home();
        // The booking button is read only once the state list has loaded its four entries.
        waitUntil("state list", () -> home.stateSpinner.getAdapter() != null && home.stateSpinner.getAdapter().getCount() == 4);
        assertFalse(home.bookButton.isEnabled());
        assertEquals("Please search your address", home.bookButton.getText().toString());

        FakeMap map = new FakeMap();
        // The map arrives only by this call, since the real getMapAsync never answers under
        // Robolectric.
        home.onMapReady(map.create());
        assertFalse("no loader left on the map", AppPrefs.isProgressShowing());

        // The text ends in coordinates. After the search the field keeps only the name, and the
        // marker and camera sit at those coordinates.
        HomeFragment.searchInput.setText("Hinjewadi Phase 1 18.5913,73.7389");
        HomeFragment.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Hinjewadi Phase 1", HomeFragment.searchInput.getText().toString());
        assertEquals(1, map.shown().size());
        FakeMarker site = map.shown().get(0);
        assertEquals(new LatLng(18.5913, 73.7389), site.options.getPosition());
        assertEquals(main.getString(R.string.destination), site.tag);
        assertEquals(new LatLng(18.5913, 73.7389), map.camera);
        assertEquals(View.VISIBLE, home.stateSpinner.getVisibility());

        // Choosing a state is what enables the button. The selection listener runs through the
        // main looper, hence the idle.
        home.stateSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.bookButton.isEnabled());
        assertEquals("Proceed for Booking", home.bookButton.getText().toString());
        home.bookButton.performClick();

        // The booking hands the address, both coordinates and the state's position to the plan
        // screen as extras.
        Intent plan = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectPlanActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("Hinjewadi Phase 1", plan.getStringExtra("selected_address"));
        assertEquals(18.5913, plan.getDoubleExtra("selected_latitude", 0), 1e-9);
        assertEquals(73.7389, plan.getDoubleExtra("selected_longitude", 0), 1e-9);
        assertEquals(2, plan.getIntExtra("selected_state", 0));
    }

    @Test
    public void knownLocationShowsOneMarkerPerNearbyMachine() {
        Location here = new Location("fused");
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        // Set before onMapReady so the map centres on this point and asks for nearby machines.
        HomeFragment.lastLocation = here;

        FakeMap map = new FakeMap();
        home().onMapReady(map.create());
        waitUntil("machine markers", () -> map.shown().size() == 3);
        assertEquals(new LatLng(18.52, 73.85), map.camera);
        List<Object> tags = new ArrayList<>();
        for (FakeMarker m : map.shown()) tags.add(m.tag);
        // The tags are the machine ids, in the order the markers were added.
        assertEquals(List.of("101", "103", "104"), tags);
        assertEquals(new LatLng(18.5204, 73.8567), map.shown().get(0).options.getPosition());
        waitUntil("loader hidden", () -> !AppPrefs.isProgressShowing());

        // Counted before the second fetch: if the fetch built its own request queue, new
        // dispatcher threads would appear.
        long dispatchers = volleyDispatchers();
        TaskRunner.fetchTaxiData.run();
        // The first three markers stay shown, so a second fetch brings the count from three to
        // six.
        waitUntil("markers again", () -> map.shown().size() == 6);
        assertEquals("the app's one request queue", dispatchers, volleyDispatchers());
    }
}
