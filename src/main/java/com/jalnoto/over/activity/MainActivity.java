/*
 * Runs the main screen of the user app. It builds a navigation drawer whose rows swap ride-list,
 * home and profile fragments into the content frame or open the wallet, referral, web, store,
 * share and logout actions. A launch that carries a notification fragment name is routed to the
 * matching list. The screen also handles Razorpay payment results, the rating and payment-success
 * dialogs, location permission and GPS prompts, and the in-app update flow, and it sends status,
 * payment and rating requests through AppController from AsyncTask subclasses. Static fields hold
 * this activity and its views so that static methods and separate listener classes can reach them,
 * so onCreate must assign them before any of those methods run.
 */
package com.jalnoto.over.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.messaging.FirebaseMessaging;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalnoto.over.controller.AppController;
import com.over.user.R;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import actions.InstallClickListener;
import booking.CanceledRideFragment;
import booking.CompletedRideFragment;
import booking.ConfirmedRideFragment;
import app.booking.HomeFragment;
import booking.NewRideFragment;
import booking.OnRideFragment;
import common.AppPrefs;
import common.DrawerItem;
import config.AppConstants;
import location.LastLocationListener;
import app.profile.ProfileFragment;
import app.screens.ExternalLinkDialogListener;
import screens.FcmTokenListener;
import screens.GpsNoListener;
import screens.GpsYesListener;
import screens.ImageLoadListener;
import app.screens.InstallStateListener;
import screens.LocationSettingsNoListener;
import screens.LocationSettingsYesListener;
import screens.NoteCancelClickListener;
import screens.NoteSaveClickListener;
import screens.ProfileUpdateClickListener;
import screens.RatingChangeListener;
import screens.SubscribeSuccessCloseListener;
import session.SessionManager;
import app.tasks.TaskRunner;
import app.ui.LogoutClickListener;
import update.UpdateInfoListener;

/**
 * Play services connection callbacks are implemented here, and so are the Razorpay checkout
 * callbacks: onPaymentSuccess and onPaymentError receive the outcome of a payment opened with this
 * activity as listener.
 */
public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, PaymentResultWithDataListener {

    /**
     * appContext, context and activity all point to the running instance from onCreate on;
     * openDrawerItem casts appContext to MainActivity, so it must hold this activity and not an
     * application context.
     */
    public static Context appContext;
    /**
     * SessionManager created in onCreate; here only its isConnected() is used, to decide whether
     * the status task and the post-payment load are started.
     */
    public static SessionManager locationHelper;
    /**
     * Drawer header views found in onCreate; being static they can be updated without a reference
     * to the activity instance.
     */
    public static TextView userNameView;
    public static TextView userPhoneView;
    public static TextView driverStatusView;
    public static TextView balanceView;
    /**
     * Holds the transaction most recently begun by openDrawerItem; each fragment switch overwrites
     * it.
     */
    public static FragmentTransaction currentTransaction;
    /**
     * Used by openDrawerItem and onBackPressed to close the start drawer, so it must be set before
     * either runs.
     */
    public static DrawerLayout drawerLayout;
    public static Activity activity;
    public static CircleImageView userPhotoView;
    /**
     * notePhotoView through noteDialog belong to the rating dialog most recently shown; every
     * showNoteDialog call replaces all of them.
     */
    public static CircleImageView notePhotoView;
    public static TextView saveNoteButton;
    public static TextView cancelNoteButton;
    public static TextInputLayout commentLayout;
    public static EditText commentEdit;
    public static RatingBar rateBar;
    public static AlertDialog noteDialog;
    /**
     * Refers to the same TextView as toolbarTitle, both assigned in onCreate.
     */
    public static TextView titleView;
    public static String pendingName = "";
    public static String noteId = "";
    public static String pendingPhone = "";
    public static String pendingEmail = "";
    public static String pendingRole = "";
    public static String pendingCity = "";
    /**
     * First argument of the last onPaymentSuccess; showSubscribeSuccess compares it with "Cash",
     * ignoring case, to choose its message.
     */
    public static String paymentMethod = "";
    /**
     * Receives the same signature as razorpaySignature in onPaymentSuccess.
     */
    public static String paymentSignature = "";
    public static String pendingState = "";
    /**
     * Drawer rows in display order. The list is static and the adapter holds this same list, so
     * onCreate clears it before refilling; openDrawerItem receives a row's position in this list,
     * not its id.
     */
    public static ArrayList<DrawerItem> drawerItems = new ArrayList<>();
    public RecyclerView drawerRecycler;
    public FrameLayout driverDrawer;
    public SwitchCompat statusSwitch;
    public LinearLayout userDrawer;
    public AppUpdateManager appUpdateManager;
    public FusedLocationProviderClient locationClient;
    public LocationManager locationManager;
    public String locationProvider;
    public String logTag = " main";
    /**
     * Set when the launch intent names a fragment; the first back press after that goes to the
     * Home row and clears it.
     */
    public Boolean openedFromNotification = false;
    /**
     * Registered with the update manager in onCreate and unregistered in onDestroy; the two calls
     * must stay paired.
     */
    public InstallStateListener installStateListener = new InstallStateListener(this);
    /**
     * Per-instance flag so the profile prompt in onResume appears at most once for each activity
     * instance.
     */
    public boolean profileDialogShown = false;
    public static Context context;
    /**
     * toolbarTitle, onlineStatusText, walletBalanceView and onlineSwitch are second references to
     * titleView, driverStatusView, balanceView and statusSwitch, assigned in onCreate.
     */
    public static TextView toolbarTitle;
    public static TextView onlineStatusText;
    public static TextView walletBalanceView;
    public static android.app.Dialog progressDialog;
    public SwitchCompat onlineSwitch;
    /**
     * Inputs of FetchTask (TaskRunner id 8): amount, ride id, signature, source and type.
     */
    public static String firstTaskArg = "", secondTaskArg = "", thirdTaskArg = "", fourthTaskArg = "", fifthTaskArg = "";
    /**
     * Read by PaymentVerifyRequest; set from the last successful Razorpay payment.
     */
    public static String rideId = "", paymentId = "", razorpayOrderId = "", razorpaySignature = "";

    /**
     * Shows the rating dialog for one ride, pre-filled with the given rating text, comment and
     * photo file name. The views found here are stored in the static fields, and the save listener
     * receives the ride id, list position and rating holder.
     */
    public static void showNoteDialog(String ratingS, final String rideid, final int position, String photo, String comments) {
        LayoutInflater factory = LayoutInflater.from(appContext);
        // A one-element array lets the save and rating-change listeners below receive the same
        // slot for the current rating.
        final String[] ratingSt = {ratingS};
        View finDepart = factory.inflate(R.layout.dialog_layout_noter, null);
        saveNoteButton = (TextView) finDepart.findViewById(R.id.save_note);
        cancelNoteButton = (TextView) finDepart.findViewById(R.id.cancel_note);
        rateBar = (RatingBar) finDepart.findViewById(R.id.rate_conducteur);
        notePhotoView = finDepart.findViewById(R.id.user_photo);
        commentLayout = finDepart.findViewById(R.id.intput_layout_comment);
        commentEdit = finDepart.findViewById(R.id.input_edit_comment);
        commentEdit.setText(comments);
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setView(finDepart);
        // Blank or whitespace rating text gives 0 stars; otherwise the text is parsed, so "4.5"
        // shows four and a half stars and non-numeric text throws NumberFormatException.
        rateBar.setRating(ratingSt[0].trim().length() > 0 ? Float.parseFloat(ratingSt[0]) : 0);
        noteDialog = builder.create();
        noteDialog.show();
        saveNoteButton.setOnClickListener(new NoteSaveClickListener(ratingSt, rideid, position));
        cancelNoteButton.setOnClickListener(new NoteCancelClickListener());
        rateBar.setOnRatingBarChangeListener(new RatingChangeListener(ratingSt));
        // photo must not be null; an empty name shows the bundled default picture and skips the
        // network load.
        if (!photo.equals("")) {
            // Loads the photo from the server's user-image path with the memory cache skipped, so
            // a changed photo under the same name is fetched again.
            Glide.with(appContext)
                    .load("https://app.example/auth/api/images/app_user/" + photo)
                    .skipMemoryCache(true)
                    .listener(new ImageLoadListener())
                    .into(notePhotoView);
        } else {
            notePhotoView.setImageDrawable(appContext.getResources().getDrawable(R.drawable.user_profile));
        }
    }

    /**
     * Delegates straight to showSubscribeSuccess with the same arguments; the declared
     * JSONException is not thrown by this body.
     */
    public static void showPaymentSuccessDialog(String ratingS, String rideid, int position, String photo, String comments) throws JSONException {
        showSubscribeSuccess(ratingS, rideid, position, photo, comments);
    }

    /**
     * Shows the payment-success dialog. Its close button listener receives the rating arguments,
     * so closing this dialog can lead on to the rating step for the same ride.
     */
    public static void showSubscribeSuccess(String ratingS, String rideid, int position, String photo, String comments) {
        LayoutInflater factory = LayoutInflater.from(appContext);
        View finDepart = factory.inflate(R.layout.dialog_layout_subscribe_success, null);
        TextView donebutton;
        TextView messageText;

        donebutton = (TextView) finDepart.findViewById(R.id.close);
        messageText = (TextView) finDepart.findViewById(R.id.msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setView(finDepart);

        final AlertDialog dialog = builder.create();
        // Example: after onPaymentSuccess stored "cash" the cash message is shown; any other
        // stored value, including the initial empty string, shows the general payment message.
        if (paymentMethod.equalsIgnoreCase("Cash")) {
            messageText.setText(appContext.getResources().getString(R.string.cash_payment_made_successfully));
        } else {
            messageText.setText(appContext.getResources().getString(R.string.payment_made_successfully));
        }

        dialog.show();
        donebutton.setOnClickListener(new SubscribeSuccessCloseListener(dialog, ratingS, rideid, position, photo, comments));
        // Non-cancelable, so back presses and outside touches do not dismiss it; only the close
        // button handled by SubscribeSuccessCloseListener does.
        dialog.setCancelable(false);
    }

    /**
     * Acts on the drawer row at list position pos, then closes the drawer. pos must be a valid
     * index into drawerItems, and the row's id, not its position, chooses the action: with the
     * user list built in onCreate, position 0 has id 1 and opens Home, while position 8 has id 15
     * and opens the referral screen.
     */
    public static void openDrawerItem(int pos) {
        long id = drawerItems.get(pos).id;
        String title = drawerItems.get(pos).title;
        Fragment fragment = null;
        String fragname = "";
        // Only the "user_app" type maps ids to actions; for any other type no fragment is chosen
        // and only the drawer is closed.
        if (AppPrefs.getAppType(appContext).equals("user_app")) {
            // Ids 1 to 7 pick a fragment and a tag; the fragment is swapped in after this chain,
            // while the remaining ids start an activity, an intent or a dialog at once.
            if (id == 1) {
                fragment = new HomeFragment();
                fragname = "home";
            } else if (id == 2) {
                fragment = new NewRideFragment();
                fragname = "new";
            } else if (id == 3) {
                fragment = new ConfirmedRideFragment();
                fragname = "confirmed";
            } else if (id == 4) {
                fragment = new OnRideFragment();
                fragname = "on_ride";
            } else if (id == 5) {
                fragment = new CompletedRideFragment();
                fragname = "completed";
            } else if (id == 6) {
                fragment = new CanceledRideFragment();
                fragname = "canceled";
            }
            else if (id == 7) {
                fragment = new ProfileFragment();
                fragname = "profil";
            }
            else if (id == 8) {
                Intent i = new Intent(appContext, WalletActivity.class);
                appContext.startActivity(i);
            }
            else if (id == 9) {
                // The store app link is tried first; if no activity handles it,
                // ActivityNotFoundException sends the user to the store's web page instead.
                Uri uri = null;
                try {
                    uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    uri = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                    // market app is not installed
                }
            } else if (id == 10) {
                // Ids 10 to 13 open the same web screen with a different page path and a localized
                // toolbar title.
                String toolbartitle = activity.getString(R.string.about_us);
                String address = "about";
                openWebPage(address, toolbartitle);
            } else if (id == 11) {
                String toolbartitle = activity.getString(R.string.contact_us);
                String address = "contact";
                openWebPage(address, toolbartitle);
            } else if (id == 12) {
                String toolbartitle = activity.getString(R.string.privacy_policy);
                String address = "privacy";
                openWebPage(address, toolbartitle);
            } else if (id == 13) {
                String toolbartitle = activity.getString(R.string.terms_n_conditions);
                String address = "terms";
                openWebPage(address, toolbartitle);
            } else if (id == 14) {
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                // Sends plain text with a subject through the system chooser, so the user picks
                // the app that shares it.
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Install Example App");
                String shareBody = "Please checkout this Example app, You may be require to book JCB for your work from -" + " " +
                        "\nAndroid: https://play.google.com/store/apps/developer?id=Example+Developer" + " " + "\niOS: https://apps.apple.com/in/app/example-app/id0000000000";
                share.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                activity.startActivity(Intent.createChooser(share, "Share via"));
            } else if (id == 15) {
                Intent i = new Intent(appContext, ReferActivity.class);
                appContext.startActivity(i);
            } else if (id == 0) {
                // Logout is confirmed first; LogoutClickListener handles "Yes", and "No" just
                // dismisses the dialog.
                AlertDialog.Builder adb = new AlertDialog.Builder(activity);
                adb.setIcon(android.R.drawable.ic_dialog_alert);
                adb.setTitle("Alert!");
                adb.setMessage("Are you sure you want to logout?");
                LogoutClickListener listener = new LogoutClickListener(activity);
                adb.setPositiveButton("Yes", listener);
                adb.setNegativeButton("No", null);
                adb.show();
            }
        }
        // Exceptions from the fragment switch or from closing the drawer are printed and
        // swallowed, so a failed switch leaves the current screen as it was.
        try {
            if (fragment != null) {
                FragmentManager fm = ((MainActivity) appContext).getSupportFragmentManager();
                currentTransaction = fm.beginTransaction();
                // The back-stack entry is named after the row title, and the fragment is tagged
                // with its short name, such as "home" or "profil".
                currentTransaction.replace(R.id.content_frame, fragment, fragname).addToBackStack(title);
                if (id == 1) {
                    // A second addToBackStack call on the same transaction replaces the entry name
                    // with null, so Home entries are the only ones without a name; onBackPressed
                    // depends on that null.
                    currentTransaction.addToBackStack(null);
                }
                currentTransaction.commit();
            }

            // The drawer is closed for every id, including those that only start another activity
            // or dialog.
            drawerLayout.closeDrawer(Gravity.START);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens WebActivity with the server base address plus the given path under "website_address"
     * and the title under "website_title"; activity must already be set by onCreate.
     */
    public static void openWebPage(String address, String toolbartitle) {
        Intent toSubscribe = new Intent(activity, WebActivity.class);
        toSubscribe.putExtra("website_address", "https://app.example/auth/" + address);
        toSubscribe.putExtra("website_title", toolbartitle);
        activity.startActivity(toSubscribe);
    }

    /**
     * Without either location permission nothing happens. Otherwise the last location goes to
     * LastLocationListener only if a client exists from an earlier call, and then the client is
     * created again for this activity.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (locationClient != null) {
            locationClient.getLastLocation().addOnSuccessListener(this, LastLocationListener.INSTANCE);
        }
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        locationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    /**
     * Back handling, in order: an open drawer is closed; a notification launch returns to Home
     * once; Home on top of the back stack finishes the activity; a screen directly above Home
     * reopens Home; anything else uses the default pop. At least one back-stack entry is expected
     * on this path.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (openedFromNotification) {
            openDrawerItem(0);
            openedFromNotification = false;
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();

            // The top entry is at index count - 1; a null name there means Home is showing,
            // because only Home entries are unnamed.
            int fragCount = fragmentManager.getBackStackEntryCount();
            String firstFragmentName = fragmentManager.getBackStackEntryAt(fragCount - 1).getName();
            if (firstFragmentName == null) {
                finish();
            } else {
                // Index of the entry below the top, or 0 when there are fewer than two entries;
                // the count check on the next test keeps a single entry from being compared with
                // itself.
                int fragBeforeCount = fragmentManager.getBackStackEntryCount() >= 2 ? (fragmentManager.getBackStackEntryCount() - 2) : 0;
                String beforeFragmentName = fragmentManager.getBackStackEntryAt(fragBeforeCount).getName();
                // Example: a stack of [Home(null), "Profile"] has count 2 and a null entry below
                // the top, so Home is opened again as a new entry instead of popping back to the
                // old one.
                if (fragmentManager.getBackStackEntryCount() >= 2 && beforeFragmentName == null) {
                    openDrawerItem(0);
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Sets up the static references, toolbar, drawer toggle and drawer rows, opens the first
     * fragment, requests location permission, sets up the messaging token and starts the update
     * checks. The static assignments come first because openDrawerItem, called later in this
     * method, reads them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appContext = this;
        context = this;
        activity = this;
        locationHelper = new SessionManager(this);

        SharedPreferences.Editor editor = getSharedPreferences("over_user_pref", 0).edit();
        editor = getSharedPreferences("over_user_pref", 0).edit();
        editor = getSharedPreferences("over_user_pref", 0).edit();
        editor = getSharedPreferences("over_user_pref", 0).edit();
        editor = getSharedPreferences("over_user_pref", 0).edit();
        editor = getSharedPreferences("over_user_pref", 0).edit();
        editor = getSharedPreferences("over_user_pref", 0).edit();
        editor = getSharedPreferences("over_user_pref", 0).edit();
        editor = getSharedPreferences("over_user_pref", 0).edit();
        // The id comes from the Razorpay library's R class; the view found becomes the title shown
        // in accent colour and is reached later through titleView and toolbarTitle.
        titleView = (TextView) findViewById(com.razorpay.R.id.title);
        titleView.setTextColor(getResources().getColor(R.color.colorAccent));
        titleView.setVisibility(View.VISIBLE);
        toolbarTitle = titleView;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
        // The launch intent must carry extras with a non-null "fragment_name"; an empty value
        // means a normal start, and a missing bundle or value throws here or at the equals checks
        // below.
        Bundle b = getIntent().getExtras();
        String fragName = b.getString("fragment_name");
        balanceView = findViewById(R.id.balance);
        userPhotoView = (CircleImageView) findViewById(R.id.user_photo);
        statusSwitch = (SwitchCompat) findViewById(R.id.switch_statut);
        userNameView = (TextView) findViewById(R.id.user_name);
        userPhoneView = (TextView) findViewById(R.id.user_phone);
        driverStatusView = (TextView) findViewById(R.id.statut_conducteur);
        onlineStatusText = driverStatusView;
        walletBalanceView = balanceView;
        onlineSwitch = statusSwitch;
        driverDrawer = (FrameLayout) findViewById(R.id.drawer_conducteur);
        userDrawer = (LinearLayout) findViewById(R.id.drawer_user);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.drawer_open,
                R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        drawerRecycler = (RecyclerView) findViewById(R.id.rvdrawer);
        drawerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        drawerRecycler.setHasFixedSize(true);
        drawerLayout.setFocusable(false);
        // Without this clear, each recreation of the activity would append a second copy of every
        // row to the static list.
        drawerItems.clear();
        // For the user app the driver drawer and status switch are hidden and the user header is
        // filled from AppPrefs. Other types leave the list empty, so later calls to
        // openDrawerItem(0) have no row to read.
        if (AppPrefs.getAppType(appContext).equals("user_app")) {
            driverDrawer.setVisibility(View.GONE);
            statusSwitch.setVisibility(View.GONE);
            userDrawer.setVisibility(View.VISIBLE);
            userNameView.setText(AppPrefs.getFirstName(appContext) + " " + AppPrefs.getLastName(appContext));
            userPhoneView.setText(AppPrefs.getPhone(appContext));
            drawerItems.add(new DrawerItem((long) 1, "", this.getString(R.string.item_home), R.drawable.ic_home_outline));
            drawerItems.add(new DrawerItem((long) 2, "", this.getString(R.string.item_new), R.drawable.ic_new));
            drawerItems.add(new DrawerItem((long) 3, "", this.getString(R.string.item_confirmed), R.drawable.ic_confirm));
            drawerItems.add(new DrawerItem((long) 4, "", this.getString(R.string.item_onride), R.drawable.ic_completed));
            drawerItems.add(new DrawerItem((long) 5, "", this.getString(R.string.item_completed), R.drawable.ic_rent_outline));
            drawerItems.add(new DrawerItem((long) 6, "", this.getString(R.string.item_canceled), R.drawable.ic_error));
            drawerItems.add(new DrawerItem((long) 7, "", this.getString(R.string.item_profile), R.drawable.ic_profile_outline));
            drawerItems.add(new DrawerItem((long) 8, "", this.getString(R.string.item_wallet), R.drawable.ic_wallet));
            // Row order differs from id order: the referral row (15) sits after the wallet, and
            // logout (0) is last, at position 15.
            drawerItems.add(new DrawerItem((long) 15, "", "Refer & Earn", R.drawable.ic_money));
            drawerItems.add(new DrawerItem((long) 9, "", this.getString(R.string.rate_us), R.drawable.ic_rate_us));
            drawerItems.add(new DrawerItem((long) 14, "", this.getString(R.string.share), R.drawable.ic_share_box));
            drawerItems.add(new DrawerItem((long) 10, "", this.getString(R.string.about_us), R.drawable.ic_about_us));
            drawerItems.add(new DrawerItem((long) 11, "", this.getString(R.string.contact_us), R.drawable.ic_cotact_us));
            drawerItems.add(new DrawerItem((long) 12, "", this.getString(R.string.privacy_policy), R.drawable.ic_privacy));
            drawerItems.add(new DrawerItem((long) 13, "", this.getString(R.string.terms_n_conditions), R.drawable.ic_terms));
            drawerItems.add(new DrawerItem((long) 0, "", this.getString(R.string.item_logout), R.drawable.ic_logout_outline));
        }
        // The adapter receives drawerItems itself, so positions in the adapter and in
        // openDrawerItem refer to the same rows.
        DrawerAdapter adapter = new DrawerAdapter(drawerItems, appContext);
        drawerRecycler.setAdapter(adapter);
        if (!fragName.equals("")) {
            openedFromNotification = true;
            if (AppPrefs.getAppType(appContext).equals("user_app")) {
                // Notification names map to list positions, not ids: "ridenew" opens position 1
                // (id 2, new rides), and so on up to "riderejected" at position 5 (id 6, canceled
                // rides). An unknown name opens nothing but still sets openedFromNotification.
                if (fragName.equals("ridenew")) {
                    openDrawerItem(1);
                } else if (fragName.equals("rideconfirmed_book")) {
                    openDrawerItem(2);
                } else if (fragName.equals("rideonride")) {
                    openDrawerItem(3);
                } else if (fragName.equals("ridecompleted")) {
                    openDrawerItem(4);
                } else if (fragName.equals("riderejected")) {
                    openDrawerItem(5);
                }
            }
        }
        // Home is opened only on a fresh start with no notification target; on recreation the
        // fragment manager restores the previous fragments.
        if (savedInstanceState == null) {
            if (fragName.equals("")) {
                openDrawerItem(0);
            }
        }
        statusSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch state is sent as "yes" or "no"; the request is made only while
                // isConnected() reports true, otherwise the tap sends nothing.
                String status = statusSwitch.isChecked() ? "yes" : "no";
                if (status.length() > 0) {
                    if (locationHelper.isConnected()) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        // The task is posted to the main looper, since AsyncTask.execute must be
                        // called from the main thread.
                        handler.post(() -> new StatusChangeTask().execute(new String[]{status}));
                    }
                }
            }
        });
        // Loads the stored profile photo into the drawer header, or shows the default picture when
        // no photo name is stored.
        if (!AppPrefs.getPhoto(appContext).equals("")) {
            Glide.with(appContext)
                    .load("https://app.example/auth/api/images/app_user/" + AppPrefs.getPhoto(appContext))
                    .skipMemoryCache(false)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            MainActivity.userPhotoView.setImageDrawable(MainActivity.this.getResources().getDrawable(R.drawable.user_profile));
                            // Returning false lets Glide go on with its own failure handling,
                            // which applies the error drawable set below.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .error(appContext.getResources().getDrawable(R.drawable.placeholder))
                    .placeholder(appContext.getResources().getDrawable(R.drawable.placeholder))
                    .into(userPhotoView);
        } else {
            userPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.user_profile));
        }

        locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // Passing false lets getBestProvider also return a disabled provider; a null result skips
        // the permission request altogether.
        locationProvider = locationManager.getBestProvider(criteria, false);
        if (locationProvider != null) {
            // Without a location permission it is asked for; the FCM token and update listener
            // below are set up either way.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Answered in onRequestPermissionsResult (101), which checks that GPS is on.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
            } else {
                locationManager.getLastKnownLocation(locationProvider);
            }
        }
        String userId = AppPrefs.getUserId(appContext);
        String token = "";
        String deviceId = "";
        // One-element arrays let FcmTokenListener fill in the token and device id after the
        // asynchronous token request returns; a preset AppConstants.FCM_KEY is used directly and
        // no request is made.
        final String[] content = {token};
        final String[] devicecontent = {deviceId};
        if (AppConstants.FCM_KEY == null) {
            session.FcmHelper.requestToken(new FcmTokenListener(this, content, devicecontent, userId));
        } else {
            content[0] = AppConstants.FCM_KEY;
        }
        // Queries Play's update information with UpdateInfoListener and registers
        // installStateListener to follow install progress; onDestroy removes that listener.
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new UpdateInfoListener(this, 13));
        appUpdateManager.registerListener(installStateListener);
        // The server's version check: CallbackDispatcher kind 19 offers the update dialog when the
        // server reports a version newer than this one.
        AppController.getInstance().addToRequestQueue(new app.screens.EmptyParamsRequest(this, Request.Method.POST,
                "https://app.example/auth/api/get_app_version.php", new app.dispatch.CallbackDispatcher(this, 19), errors.ErrorListeners.DEFAULT));
    }

    /**
     * Only request code 101, the location request from onCreate, is handled. The grant results are
     * not read; whether location is on is checked from the system setting instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101: {
                boolean gps_enabled = false;
                if (AppPrefs.getAppType(appContext).equals("user_app")) {
                    // LOCATION_MODE 0 means location is off; a missing setting also reads as 0,
                    // and either case shows a non-cancelable dialog.
                    gps_enabled = Settings.Secure.getInt(appContext.getContentResolver(), Settings.Secure.LOCATION_MODE, 0) != 0;
                    if (!gps_enabled) {

                        AlertDialog.Builder dialog = new AlertDialog.Builder(appContext);
                        dialog.setMessage(appContext.getResources().getString(R.string.this_service_requires_the_activation_of_the_gps));
                        dialog.setCancelable(false);
                        LocationSettingsYesListener listener = new LocationSettingsYesListener(this);
                        dialog.setPositiveButton("Yes", listener);
                        LocationSettingsNoListener listener1 = new LocationSettingsNoListener(this);
                        dialog.setNegativeButton("No", listener1);
                        AlertDialog alert = dialog.create();
                        alert.show();
                    }
                } else {
                    // Other app types get the same check with a different message and the
                    // GpsYesListener and GpsNoListener handlers.
                    gps_enabled = Settings.Secure.getInt(appContext.getContentResolver(), Settings.Secure.LOCATION_MODE, 0) != 0;
                    if (!gps_enabled) {

                        AlertDialog.Builder dialog = new AlertDialog.Builder(appContext);
                        dialog.setMessage("Activate the GPS service to share your location with customers. Activate GPS now?");
                        dialog.setCancelable(false);
                        GpsYesListener listener = new GpsYesListener(this);
                        dialog.setPositiveButton("Yes", listener);
                        GpsNoListener listener1 = new GpsNoListener(this);
                        dialog.setNegativeButton("No", listener1);
                        AlertDialog alert = dialog.create();
                        alert.show();
                    }
                }
            }
            return;
        }
    }

    /**
     * Prompts once per activity instance for a profile update when the stored email is empty or is
     * the literal text "null", compared ignoring case.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!profileDialogShown && (AppPrefs.getEmail(appContext).length() == 0 || AppPrefs.getEmail(appContext).equalsIgnoreCase("null"))) {
            profileDialogShown = true;
            android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
            adb.setTitle("Alert!");
            adb.setMessage("Please Update Your Profile Details. It's recommended by Example");
            ProfileUpdateClickListener listener = new ProfileUpdateClickListener(this);
            adb.setPositiveButton("Update", listener);
            adb.setCancelable(false);
            adb.show();
        }
    }

    /**
     * Reached when an update download completes, and shows the install prompt.
     */
    public void onUpdateDownloaded() {
        showInstallSnackbar();
    }

    /**
     * The snackbar is indefinite, so it stays on screen until its Install action is used or it is
     * replaced.
     */
    public final void showInstallSnackbar() {
        View view = findViewById(android.R.id.content).getRootView();
        Snackbar snackbar = Snackbar.make(view, "New app is ready!", Snackbar.LENGTH_INDEFINITE);
        View.OnClickListener listener = new InstallClickListener(this, 4);
        snackbar.setAction("Install", listener);
        int yello = this.getResources().getColor(R.color.yellow);
        snackbar.setActionTextColor(yello);
        snackbar.show();
    }

    /**
     * The connection suspension and failure callbacks are empty, so neither event changes this
     * screen.
     */
    @Override
    public void onConnectionSuspended(int newState) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Request code 401 with RESULT_OK is passed on to the fragment in the content frame; 999
     * reports an update flow result with toasts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 401) {
            if (resultCode == Activity.RESULT_OK) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment active = fragmentManager.findFragmentById(R.id.content_frame);
                // A fragment must be present in the content frame for this call to succeed.
                active.onActivityResult(requestCode, resultCode, data);

            }
        }
        if (requestCode == 999) {
            System.out.println("App Update = " + resultCode);

            // Any result other than OK shows a failure toast and then the dialog pointing to the
            // store, before the toast chosen below.
            if (resultCode != RESULT_OK) {
                System.out.println("Update flow failed! Result code: " + resultCode);
                Toast.makeText(getApplicationContext(), "Update flow failed! Result code: " + resultCode, Toast.LENGTH_SHORT).show();
                showUpdateDialog();
            }
            Context context = getApplicationContext();
            int duration = Toast.LENGTH_LONG;
            String text = "";
            // Example: a user cancel gives RESULT_CANCELED, so the failure toast and dialog appear
            // and then "Update canceled by user!"; an unrecognised code returns right after its
            // own toast.
            if (resultCode == RESULT_CANCELED) {
                text = "Update canceled by user! Result Code: " + resultCode;
            } else if (resultCode == RESULT_OK) {
                text = "Update success! Result Code: " + resultCode;
            } else {
                text = "Update Failed! Result Code: " + resultCode;
                Toast.makeText(context, text, duration).show();
                return;
            }
            Toast.makeText(context, text, duration).show();
        }
    }

    /**
     * Offers the store page with the app name in the message; the market link and the web link
     * both go to ExternalLinkDialogListener, and the dialog can only be left with Update.
     */
    public final void showUpdateDialog() {
        String market = "market://details?id=" + activity.getPackageName();
        String googlePlayLink = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();

        android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
        adb.setTitle("New update available!");

        String starter = "Downloading the latest updates you will get latest features, improvements and bug fixes of ";
        String message = new StringBuilder()
                .append(starter)
                .append(getString(com.razorpay.R.string.app_name))
                .toString();
        adb.setMessage(message);
        ExternalLinkDialogListener externalLinkDialogListener = new ExternalLinkDialogListener(this, market, googlePlayLink);
        adb.setPositiveButton("Update", externalLinkDialogListener);
        adb.setCancelable(false);
        adb.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appUpdateManager != null) {
            // Unregistering here matches the registration in onCreate; the null check covers an
            // activity destroyed before the update manager was created.
            appUpdateManager.unregisterListener(installStateListener);
        }
    }

    /**
     * Stores the payment result in the static fields read by later requests; PaymentData supplies
     * the signature, payment id and order id.
     */
    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        paymentMethod = s.toString();
        paymentSignature = paymentData.getSignature();
        paymentId = paymentData.getPaymentId();
        razorpayOrderId = paymentData.getOrderId();
        razorpaySignature = paymentData.getSignature();
        // The follow-up load is posted to the main thread only when the device is online.
        if (locationHelper.isConnected()) {
            Handler handler = new Handler(Looper.getMainLooper());
            // TaskRunner.loadMainActivityData runs on the main thread after this callback returns.
            handler.post(TaskRunner.loadMainActivityData);
        }
    }

    @Override
    public void onPaymentError(int code, String response, PaymentData paymentData) {
        // The failure code and response text are logged under logTag; the toast is wrapped so an
        // exception while showing it is only logged.
        Log.e(logTag, "error code " + String.valueOf(code) + " -- Payment failed " + response.toString());
        try {
            Toast.makeText(this, "Payment error please try again", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("OnPaymentError", "Exception in onPaymentError", e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sends the payment update request to the server. execute must receive a String[] of five
     * values in the order amount pending, ride id, signature, source and type; the reply goes to
     * RideUpdateResponseListener and errors go to MainErrorListener.
     */
    public static class PaymentRequestTask extends AsyncTask {
        public PaymentRequestTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Object doInBackground(Object[] params) {
            // The cast works only when the task was started with a String array; other argument
            // types throw ClassCastException.
            String[] myParams = (String[]) params;
            String amtPending = myParams[0];
            String rideconfirmed = myParams[1];
            String pendingSignature = myParams[2];
            String paySource = myParams[3];
            String subType = myParams[4];
            String requestUrl = "https://app.example/auth/api/pay_requete.php";
            Request<String> request = new PaymentVerifyRequest(this, Request.Method.POST, requestUrl,
                    new RideUpdateResponseListener(this, pendingSignature, amtPending, rideconfirmed, paySource, subType),
                    new MainErrorListener(this), rideconfirmed);
            // A 10-second timeout, one retry and a backoff multiplier of 1.0, so the second
            // attempt also waits 10 seconds.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(request);

            // Returns null because the response arrives through the listeners, so onPostExecute
            // always receives null.
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            String myResult = (String) result;

        }
    }

    /**
     * PaymentRequestTask started by TaskRunner id 8, whose arguments arrive as separate values.
     */
    public static class FetchTask extends PaymentRequestTask {
        @Override
        public Object doInBackground(Object[] params) {
            // Arguments passed one by one arrive as an Object[], which the parent's String[] cast
            // would reject; copying into a String[] avoids that, and a non-String value throws
            // ArrayStoreException here.
            return super.doInBackground(Arrays.copyOf(params, params.length, String[].class));
        }
    }

    /**
     * Submits a ride rating; the arguments are rate, name, ride id and comment in that order, and
     * the reply goes to NoteSubmitResponseListener along with the ride id.
     */
    public static class NoteSubmitTask extends AsyncTask {

        public NoteSubmitTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Object doInBackground(Object[] params) {
            String[] myParams = (String[]) params;

            String rate = myParams[0];
            String name = myParams[1];
            String rideid = myParams[2];
            String comment = myParams[3];
            String requestUrl = "https://app.example/auth/api/set_note.php";
            // SubmitRatingRequest takes name, rate and comment in a different order from the task
            // arguments, so both orders must be kept in line when either changes.
            Request<String> request = new SubmitRatingRequest(this, Request.Method.POST, requestUrl,
                    new NoteSubmitResponseListener(this, rideid), new EditErrorListener(this), name, rate, comment);
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(request);

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            final String result0 = (String) result;
        }
    }

    /**
     * Non-static so the listeners built in doInBackground can reach the activity through the
     * activity field; the single argument is the "yes" or "no" status from the switch.
     */
    public class StatusChangeTask extends AsyncTask {
        public final MainActivity activity = MainActivity.this;

        public StatusChangeTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Object doInBackground(Object[] params) {
            String status = ((String[]) params)[0];
            String requestUrl = "https://app.example/auth/api/change_statut.php";
            // OnlineStatusResponseListener handles the reply and OnlineStatusErrorListener handles
            // failures; this task only builds and queues the request.
            Request<String> request = new OnlineStatusRequest(this, Request.Method.POST, requestUrl,
                    new OnlineStatusResponseListener(this), new OnlineStatusErrorListener(this), status);
            AppController.getInstance().addToRequestQueue(request);
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            String result0 = (String) result;
        }
    }

    /**
     * Shows drawerItems as rows; the list is kept by reference, so changes to drawerItems show
     * after the adapter is notified, and the context argument is not stored.
     */
    public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<DrawerItem> items;

        public DrawerAdapter(List<DrawerItem> items, Context context) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.drawer_row, parent, false);
            return new DrawerViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            DrawerViewHolder h = (DrawerViewHolder) holder;
            DrawerItem item = items.get(position);

            // A row titled "divider" shows only a line and gets no click listener; every other row
            // shows its title and opens its action.
            if (item.title.equals("divider")) {
                h.dividerLine.setVisibility(View.VISIBLE);
                h.itemLayout.setVisibility(View.GONE);
            } else {
                h.dividerLine.setVisibility(View.GONE);
                h.itemLayout.setVisibility(View.VISIBLE);
                h.titleText.setText(item.title);
                h.rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The adapter position is passed as the list index, which openDrawerItem
                        // turns back into the row's id.
                        MainActivity.openDrawerItem(position);
                    }
                });
            }

            // An icon id of 0 hides the icon; any other value is loaded as a drawable resource.
            if (item.iconId == 0) {
                h.iconImage.setVisibility(View.GONE);
            } else {
                h.iconImage.setVisibility(View.VISIBLE);
                h.iconImage.setImageDrawable(getResources().getDrawable(item.iconId));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are the positions themselves, so they stay stable only while the list order
            // stays the same.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same view type; dividers are handled by hiding views within that
            // one layout.
            return 1;
        }

        /**
         * Holds the row's views, found once when the row is inflated, so binding does not search
         * for them again.
         */
        public class DrawerViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout rowLayout;
            public TextView titleText;
            public ImageView iconImage;
            public View dividerLine;
            public LinearLayout itemLayout;

            public DrawerViewHolder(View itemView) {
                super(itemView);
                rowLayout = (LinearLayout) itemView.findViewById(R.id.llrow);
                titleText = (TextView) itemView.findViewById(R.id.tvtitle);
                iconImage = (ImageView) itemView.findViewById(R.id.img);
                dividerLine = itemView.findViewById(R.id.line_divider);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.layout_item);
            }
        }
    }

}
