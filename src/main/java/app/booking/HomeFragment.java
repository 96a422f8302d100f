/*
 * Home map screen where the user picks a destination and a site state before booking. onCreateView
 * wires up the views, the Places autocomplete and the state spinner, then calls
 * startLocationAndMap. That method asks for location permission (HomeResponseCallback runs it
 * again once granted), starts fused location updates through onConnected, and loads the map
 * asynchronously into onMapReady. A chosen place moves the camera, replaces the destination marker
 * and stores its coordinates in the static userLatitude and userLongitude. loadStates fills the
 * spinner, and picking a state enables the button that calls openSelectPlan. Many fields are
 * static, so they are shared across instances and are read by the request and callback classes.
 */
package app.booking;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.jalnoto.over.Booking.SelectPlanActivity;
import com.jalnoto.over.activity.MainActivity;
import com.jalnoto.over.controller.AppController;
import com.over.user.R;

import java.util.ArrayList;
import java.util.Arrays;

import common.AppPrefs;
import app.common.CarInfo;
import app.common.ListItem;
import session.SessionManager;

/**
 * Class: HomeFragment
 *****************************************************************************************************
 * 	@Description 		:		Home map display to select your destination.
 *****************************************************************************************************
 */
public class HomeFragment  extends Fragment  implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMyLocationClickListener
{

    /**
     * Starts disabled with a prompt; StateSelectionListener enables it once a spinner position
     * after the placeholder at 0 is picked.
     */
    public TextView bookButton;
    public PlacesClient placesClient;
    /**
     * Static and set in onMapReady; the place listener and addCarMarker both dereference it, so
     * they need the map to be ready first.
     */
    public static GoogleMap mapController;
    public View rootView,mapContainer;
    public FusedLocationProviderClient fusedLocationClient;
    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the fragment is created; the grant result goes to
     * HomeResponseCallback.onActivityResult.
     */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(), new HomeResponseCallback(this));
    public LocationManager locationManager;

    /**
     * Static copy of the hosting activity, set at the start of onCreateView; most methods here and
     * both request classes read it, so none may run before that.
     */
    public static Context appContext;
    public LocationRequest locationRequest;
    /**
     * Latest known fix, written by the cached-location lookup, the 5 s updates and taps on the
     * my-location dot; onMapReady centres on it only when it is non-null.
     */
    public static Location lastLocation;
    /**
     * The same zoom is used when centring on the user and when centring on a chosen place.
     */
    public int zoomLevel = 18;


    /**
     * Destination coordinates taken from the last chosen place, null until one is chosen; the
     * request classes send null as the text "null", while openSelectPlan sends 0.0.
     */
    public static Double userLatitude,userLongitude;

    /**
     * A single reused Location: it is set to a fixed point in onCreateView, then overwritten in
     * place by each chosen place.
     */
    public static Location defaultLocation = new Location("dummyprovider3");
    /**
     * Holds at most one destination marker; the old one is removed before a new one is added.
     */
    public static Marker destinationMarker = null;
    /**
     * Used here only for isConnected, which gates the state fetch and the taxi fetch.
     */
    public static SessionManager locationHelper;

    public Spinner stateSpinner;
    public ArrayList<ListItem> states = new ArrayList<>();
    /**
     * Stays 0 until a non-placeholder state is picked; it is passed to the plan screen.
     */
    public int selectedStateId = 0;
    /**
     * StateSpinnerAdapter greys the drop-down row at this index.
     */
    public int selectedPosition = 0;
    public static EditText searchInput;
    /**
     * Car markers added by addCarMarker, each tagged with its car id.
     */
    public static ArrayList<Marker> markers=new ArrayList<>();
    /**
     * Every entry added is the same defaultLocation object, so all entries show the newest
     * coordinates.
     */
    public static ArrayList<Location> pathPoints=new ArrayList<>();



    /**
     * startLocationAndMap calls this directly with null, so it does not run only from
     * GoogleApiClient. It returns quietly when neither location permission is held. Otherwise it
     * seeds lastLocation from the cached fix and keeps it current with high-accuracy updates.
     */
    @Override public void onConnected(Bundle bundle)
    {
        if(ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(appContext);
        // A null cached fix is ignored, so any earlier lastLocation value is kept.
        fusedLocationClient.getLastLocation().addOnSuccessListener(location -> { if (location != null) lastLocation = location; });

        locationRequest = new LocationRequest();
        // High accuracy priority.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // 5 s interval; derived fastest and max-wait intervals follow it.
        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(5000L);

        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // Looper.myLooper() is the main looper here, because every caller reaches this through
        // runOnUiThread; updates are therefore delivered on the main thread, where lastLocation is
        // also read.
        fusedLocationClient.requestLocationUpdates(locationRequest, location -> lastLocation = location, Looper.myLooper());
    }



    /**
     * Order matters here: appContext is set before anything that reads it, and the autocomplete
     * child fragment is looked up only after inflation so that its view exists. Map setup starts
     * at the end, and the state load is posted only when the device is online.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        appContext = getActivity();
        String resultFiltre = AppPrefs.getFilter(appContext);
        resultFiltre.equals("All");
        MainActivity.titleView.setText("Over");

        final Activity context = (Activity) rootView.getContext();

        locationHelper = new SessionManager(appContext);

        RelativeLayout layoutMain = (RelativeLayout)rootView.findViewById(R.id.layout_main);

        stateSpinner = (Spinner) rootView.findViewById(R.id.spinner_state);
        // The spinner stays hidden until a place with a non-blank name is chosen.
        stateSpinner.setVisibility(View.GONE);
        stateSpinner.setOnItemSelectedListener(new StateSelectionListener(this));

        bookButton = (TextView) rootView.findViewById(R.id.booknow_btn);
        // Booking is blocked until both a place and a state are chosen.
        bookButton.setEnabled(false);
        bookButton.setText("Please search your address");
        bookButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
        bookButton.setTextColor(getResources().getColor(R.color.colorAccent));

        // Starting value for the shared defaultLocation; the first chosen place overwrites it.
        defaultLocation.setLatitude(12.36858);
        defaultLocation.setLongitude(-1.52709);



        String apiKey = getResources().getString(R.string.google_maps_key);
        // The isConnected-style guard here is isInitialized, which limits Places setup to the
        // first time any instance is created.
        if (!Places.isInitialized()) {
            Places.initialize(getActivity().getApplicationContext(), apiKey);
        }



        // Create a new Places client instance.
        placesClient = Places.createClient(appContext);
        AutocompleteSupportFragment autocompleteSupportFragment =
                (AutocompleteSupportFragment) getChildFragmentManager().findFragmentById(R.id.autocomplete_fragment_arrivee);
        // Only id, coordinates and name are requested, so onPlaceSelected can rely on only these
        // three fields.
        autocompleteSupportFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.LAT_LNG, Place.Field.NAME));

        // Reaches into the autocomplete widget's own input, so the chosen name can be shown there
        // and later read by openSelectPlan.
        searchInput = (EditText) autocompleteSupportFragment.getView().findViewById(R.id.places_autocomplete_search_input);
        searchInput.setTextSize(16);
        searchInput.setHint(appContext.getResources().getString(R.string.select_location));

        // Any filter value other than "All" limits suggestions to a single country.
        if(!(AppPrefs.getFilter(appContext).equals("All")))
        {
            autocompleteSupportFragment.setCountry("IN");
        }

        autocompleteSupportFragment.setActivityMode(AutocompleteActivityMode.FULLSCREEN);
        autocompleteSupportFragment.setOnPlaceSelectedListener
                (
                        new PlaceSelectionListener()
                        {
                            // Shows the place name, reveals the spinner reset to its placeholder,
                            // centres the camera and replaces the destination marker; the marker's
                            // position then becomes userLatitude and userLongitude.
                            @Override public void onPlaceSelected(Place place)
                            {
                                LatLng latLng = place.getLatLng();
                                place.getName();

                                // A blank name leaves the spinner hidden, but the marker and
                                // coordinates below are still updated.
                                if(place.getName().trim().length() != 0)
                                {
                                    searchInput.setText(place.getName());
                                    stateSpinner.setVisibility(View.VISIBLE);
                                    // StateSelectionListener ignores position 0, so the state and
                                    // button set for an earlier place remain as they were.
                                    stateSpinner.setSelection(0);
                                }

                                // Update camera position and zoom.
                                mapController.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
                                // The second move keeps the same target and zoom but sets tilt and
                                // bearing to zero, resetting any tilt left from before.
                                CameraPosition googlePlex = new CameraPosition(latLng, (float) zoomLevel, 0, 0);
                                mapController.moveCamera(CameraUpdateFactory.newCameraPosition(googlePlex));

                                // Remove old path points and marker.
                                if (defaultLocation != null && pathPoints.size() > 1)
                                {
                                    // The list is cleared only once it holds two or more entries:
                                    // the first pick leaves one entry, the second makes two, and
                                    // the third clears the list and adds back to one.
                                    pathPoints.clear();
                                    if (destinationMarker != null) destinationMarker.remove();
                                }


                                // Add destination marker.
                                if (defaultLocation != null)
                                {
                                    // The shared object is changed in place instead of creating a
                                    // new Location.
                                    defaultLocation.setLatitude(latLng.latitude);
                                    defaultLocation.setLongitude(latLng.longitude);

                                    pathPoints.add(defaultLocation);

                                    // Removing the previous marker keeps at most one destination
                                    // marker on the map.
                                    if (destinationMarker != null) destinationMarker.remove();

                                    LatLng latLngPosition = new LatLng(latLng.latitude,latLng.longitude);
                                    MarkerOptions markerOptions = new MarkerOptions();
                                    markerOptions.title(appContext.getResources().getString(R.string.destination));
                                    markerOptions.snippet(appContext.getResources().getString(R.string.you_want_to_go_here));
                                    markerOptions.position(latLngPosition);
                                    // Marker icons take a bitmap descriptor, so the vector
                                    // drawable is drawn at its intrinsic size onto an ARGB_8888
                                    // bitmap first.
                                    Drawable vectorDrawableNext = ContextCompat.getDrawable(appContext, R.drawable.ic_arrival_point_2);
                                    vectorDrawableNext.setBounds(0, 0,vectorDrawableNext.getIntrinsicWidth(), vectorDrawableNext.getIntrinsicHeight());
                                    Bitmap bm = Bitmap.createBitmap(vectorDrawableNext.getIntrinsicWidth(), vectorDrawableNext.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bm);
                                    vectorDrawableNext.draw(canvas);
                                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bm));

                                    destinationMarker = mapController.addMarker(markerOptions);

                                    String destinationTag = appContext.getResources().getString(R.string.destination);
                                        // The tag is the destination text, which sets this marker
                                        // apart from car markers, whose tags are car ids.
                                        destinationMarker.setTag(destinationTag);
                                    LatLng latLongDest;
                                        latLongDest = destinationMarker.getPosition();
                                    // The coordinates are read back from the new marker, which
                                    // sits at latLng; they feed the request parameters and
                                    // openSelectPlan.
                                    userLatitude = latLongDest.latitude;
                                    userLongitude = latLongDest.longitude;
                                }
                            }

                            @Override
                            public void onError(Status status) {

                            }
                        }
                );


        // onCreateView runs on the main thread, so runOnUiThread runs this immediately rather than
        // later.
        requireActivity().runOnUiThread(this::startLocationAndMap);

        bookButton.setOnClickListener(v -> openSelectPlan());

        // The follow-up action is posted only when the device is online.
        if(locationHelper.isConnected())
            new Handler(Looper.getMainLooper()).post(this::loadStates);

        return rootView;
    }

    /**
     * Non-cancellable prompt that HomeResponseCallback shows when permission is refused and device
     * location is off. Yes opens the system location settings; No only dismisses the dialog.
     */
    public void showGpsDialog()
    {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(appContext);
        final String message = appContext.getResources().getString(R.string.this_service_requires_the_activation_of_the_gps);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog11, int id) {
                dialog11.cancel();

            }
        });
        dialog.create().show();
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);

        if (getArguments() != null)
        {
            int mPage = getArguments().getInt("tab_pos", 0);
        }


    }




    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items already in the menu, so only menu_home's items are shown.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }


    /**
     * mapController must already be set by onMapReady before this is called. A blank latitude skips the
     * car. Longitude is not checked, and a non-numeric value makes parseDouble throw
     * NumberFormatException.
     */
    public static void addCarMarker(final CarInfo car)
    {
        if(car.latitude.trim().length() == 0) return;
        // The car icon is scaled to a fixed 100 by 100 pixel square.
        int height = 100;
        int width = height;
        // The cast requires this mipmap to load as a BitmapDrawable.
        BitmapDrawable bitmapdraw = ((BitmapDrawable) appContext.getResources().getDrawable(R.mipmap.ic_car_marker));
        Bitmap b = bitmapdraw.getBitmap();
        Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);
        LatLng CAR = new LatLng(Double.parseDouble(car.latitude),Double.parseDouble(car.longitude));

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title(car.title);
        markerOptions.snippet(car.description);
        markerOptions.position(CAR);
        // Status does not change the icon: "new", "confirmed" and any other value all get the same
        // scaled car bitmap.
        if(car.status.equals("new"))
        {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
        }else if(car.status.equals("confirmed")){
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
        }else{
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
        }
        Marker marker = mapController.addMarker(markerOptions);
        markers.add(marker);
            // The tag is the car id, unlike the destination marker's text tag.
            marker.setTag(car.id);
    }


    @Override public void onStart() { super.onStart(); }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * Shows the loader and stores the map. It returns early, hiding the loader, when neither
     * location permission is held. Otherwise it enables the my-location layer, moves its buttons,
     * centres on lastLocation and, when online, saves that location and posts the taxi fetch.
     */
    @Override public void onMapReady(final GoogleMap map)
    {
        AppPrefs.showLoader(appContext);
        mapController = map;
        // The version check is needed because Context.checkSelfPermission exists only from API 23;
        // below that version, permissions are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && appContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && appContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            AppPrefs.hideLoader();
            return;
        }
            // setMyLocationEnabled throws SecurityException when no location permission is held,
            // which is why the check above comes first.
            mapController.setMyLocationEnabled(true);

        if(mapContainer != null &&  mapContainer.findViewById(Integer.parseInt("1")) != null )
        {
            // Move the map buttons to the bottom of the map.
            RelativeLayout.LayoutParams myBtnLayout = (RelativeLayout.LayoutParams)((View)mapContainer.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2")).getLayoutParams();
            myBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM , RelativeLayout.TRUE);
            // ALIGN_PARENT_TOP is cleared because a view aligned to both parent edges would
            // stretch between them.
            myBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP , 0);
            // The two views get bottom margins of 500 and 250 px, so they sit at different heights
            // above the bottom edge.
            myBtnLayout.setMargins(0, 20, 20, 500);

            RelativeLayout.LayoutParams myBtnLayout2 = (RelativeLayout.LayoutParams)((View)mapContainer.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("1")).getLayoutParams();
            myBtnLayout2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM , RelativeLayout.TRUE);
            myBtnLayout2.addRule(RelativeLayout.ALIGN_PARENT_TOP , 0);
            myBtnLayout2.setMargins(0, 20, 20, 250);
        }

            mapController.getUiSettings().setMyLocationButtonEnabled(true);
            mapController.setOnMyLocationButtonClickListener(this);
            mapController.setOnMyLocationClickListener(this);
            mapController.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // With no fix yet, the camera stays at the map's default and no taxi fetch starts.
        if(lastLocation != null)
        {
            LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            mapController.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
            CameraPosition googlePlex = new CameraPosition(latLng, (float) zoomLevel, 0, 0);
            mapController.moveCamera(CameraUpdateFactory.newCameraPosition(googlePlex));

            // When online, the fix is saved and the taxi fetch is posted to the main looper, so it
            // runs after onMapReady returns.
            if(locationHelper.isConnected()) { app.features.LocationState.update(appContext, lastLocation); new Handler(Looper.getMainLooper()).post(app.tasks.TaskRunner.fetchTaxiData); }
        }
        // Without the machine fetch (whose reply hides it), nothing else would hide this loader.
        if(lastLocation == null || !locationHelper.isConnected()) AppPrefs.hideLoader();
    }




    // The location permission is asked for first; once granted, location updates start and the
    // map is loaded (HomeResponseCallback runs this again after the grant).
    public void startLocationAndMap()
    {
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Only fine location is requested. On refusal, HomeResponseCallback checks whether
            // device location is off and may show the GPS dialog.
            permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
            return;
        }
        // null is passed because onConnected never reads its bundle; permission is already held at
        // this point.
        onConnected(null);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // If the map fragment is missing, this returns with location updates already running but
        // no map loaded.
        if (mapFragment == null) return;
        // Kept for onMapReady, which repositions the map's buttons inside this view.
        mapContainer = mapFragment.getView();
        mapFragment.getMapAsync(this);
    }

    // The site states for the spinner; HomeResponseCallback fills it.
    public void loadStates()
    {
        // The loader is hidden by HomeResponseCallback.onResponse, whether parsing succeeds or
        // fails, or by ErrorHandler.LOG_ONLY on a network error.
        AppPrefs.showLoader(appContext);
        // StateListRequest.getParams builds the POST form when the request is sent, so it uses the
        // coordinates current at that moment.
        AppController.getInstance().addToRequestQueue(new StateListRequest(this, Request.Method.POST, "https://backend.example/auth/api/get_states.php",
                new HomeResponseCallback(this), ErrorHandler.LOG_ONLY));
    }

    // "Proceed for Booking": the chosen address, its coordinates and the state go to the plan screen.
    public void openSelectPlan()
    {
        Intent intent = new Intent(getActivity(), SelectPlanActivity.class);
        // The address is whatever text the autocomplete input holds when the button is tapped.
        intent.putExtra("selected_address", searchInput.getText().toString());
        // Unset coordinates are sent as 0.0 rather than being left out.
        intent.putExtra("selected_latitude", userLatitude != null ? userLatitude : 0.0);
        intent.putExtra("selected_longitude", userLongitude != null ? userLongitude : 0.0);
        // This is non-zero only after a non-placeholder spinner pick, which is also what enables
        // this button.
        intent.putExtra("selected_state", selectedStateId);
        startActivity(intent);
    }

    // false keeps the map's own behaviour: the camera moves to the user's location.
    @Override
    public boolean onMyLocationButtonClick()
    {
        return false;
    }

    @Override
    public void onMyLocationClick(Location location)
    {
        // A tap on the location dot updates the same shared fix that the location updates write.
        lastLocation = location;
    }
}
