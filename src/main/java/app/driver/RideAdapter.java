/*
 * RecyclerView adapter for a list of rides, binding each RideData to a card with route, times,
 * cost, status, payment state, driver photo, rating and vehicle. On every bind each tappable
 * control gets a listener object holding the adapter, the ride and its position. The static
 * showNoteDialog opens the rating dialog and stores it in the static dialog field, which the
 * submit, cancel, response and error listeners later hide, show or cancel; the dialog's views go
 * into instance fields that SubmitNoteClickListener reads. SetNoteTask and CancelRideTask queue
 * Volley POST requests whose listeners reach back to this adapter through getAdapter().
 */
package app.driver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalnoto.over.controller.AppController;
import com.over.user.R;

import java.util.List;

import app.booking.RideListResponseListener;
import app.booking.ui.SelectionClickListener;
import app.ui.AmountTextWatcher;
import app.ui.AppUtils;
import data.RideData;
import payment.PayClickListener;
import session.SessionManager;

public class RideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<RideData> rides;
    public SessionManager sessionManager;
    public Activity activity;
    /**
     * Shared by every RideAdapter instance; holds the latest rating dialog from showNoteDialog and
     * stays null until that first runs.
     */
    public static AlertDialog dialog;
    /**
     * Rewritten on every bind and kept afterwards, so it holds the distance of the ride bound
     * last, not of any one card.
     */
    public String distanceText = "";
    public String rideType;
    /**
     * These dialog views are reassigned by each showNoteDialog call, so they always refer to the
     * most recent rating dialog.
     */
    public TextView saveNoteView;
    public TextView cancelNoteView;
    public EditText commentInput;
    public RatingBar ratingBar;
    public TextInputLayout commentLayout;
    public CircleImageView photoView;

    /**
     * Inner class so its constructor can reach the adapter's context and assign the adapter's
     * sessionManager.
     */
    public class RideViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView orderIdView, locationView, destinationView, workingTypeView;
        public TextView costView, driverNameView, statusView;
        public TextView rideDateView, endDateView, cancelView, payView;
        public TextView addedOnView;
        public ImageView callDriverView, agreementView;
        public LinearLayout rateLayout;
        public TextView paidStatusView;
        public CircleImageView userPhotoView;
        public RatingBar ratingBar;
        public ImageView vehicleTypeImage;
        public TextView vehicleTypeView;

        public RideViewHolder(View itemView) {
            super(itemView);

            orderIdView = itemView.findViewById(R.id.tv_orderId);
            locationView = itemView.findViewById(R.id.tv_location);
            destinationView = itemView.findViewById(R.id.destination);
            workingTypeView = itemView.findViewById(R.id.tv_workingtype);

            costView = itemView.findViewById(R.id.cost_ride);
            driverNameView = itemView.findViewById(R.id.name_driver);
            statusView = itemView.findViewById(R.id.statut_ride);

            rideDateView = itemView.findViewById(R.id.date_ride);
            endDateView = itemView.findViewById(R.id.date_end);
            cancelView = itemView.findViewById(R.id.cancel);
            payView = itemView.findViewById(R.id.pay);
            addedOnView = itemView.findViewById(R.id.tv_added_on);
            callDriverView = itemView.findViewById(R.id.call_driver_2);
            agreementView = itemView.findViewById(R.id.view_agreement);

            rateLayout = itemView.findViewById(R.id.layou_rate);
            paidStatusView = itemView.findViewById(R.id.tv_paid_status);
            userPhotoView = itemView.findViewById(R.id.img_user_photo);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            vehicleTypeImage = itemView.findViewById(R.id.img_vehicle_type);
            vehicleTypeView = itemView.findViewById(R.id.tv_vehicle_type);

            // Each new holder replaces the adapter's sessionManager with a fresh one for the same
            // context; SubmitNoteClickListener reads that field, so it is set only once a card has
            // been created.
            sessionManager = new SessionManager(context);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            RideData clickedRide = rides.get(getAdapterPosition());
        }
    }

    /**
     * The rides list is stored as given, not copied; the cancel and rating response listeners
     * change it in place. rideType is compared with equals on every bind, so it must not be null.
     */
    public RideAdapter(Context context, List<RideData> rides, Activity activity, String rideType) {
        this.context = context;
        this.rides = rides;
        this.activity = activity;
        this.rideType = rideType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_card_ride_new, parent, false);
        return new RideViewHolder(view);
    }

    @Override
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        RideViewHolder rideHolder = (RideViewHolder) holder;
        RideData ride = rides.get(position);

        // Only a rideType of exactly "RideNew" shows the cancel control; for any other type it is
        // hidden, and the cancel listener set below cannot be tapped.
        if (rideType.equals("RideNew")) {
            rideHolder.cancelView.setVisibility(View.VISIBLE);
        } else {
            rideHolder.cancelView.setVisibility(View.GONE);
        }

        // A recycled card may still carry another ride's payment label; the branches below set this ride's.
        rideHolder.paidStatusView.setText("");
        rideHolder.paidStatusView.setOnClickListener(null);
        // Only a status of exactly "completed" shows the Pay control; the three branches cover
        // paid, unpaid cash still awaiting receipt, and everything else.
        if (ride.status.equals("completed")) {
            rideHolder.payView.setVisibility(View.VISIBLE);
            rideHolder.paidStatusView.setVisibility(View.VISIBLE);

            // The paid label starts as the method name, then two later checks may overwrite it: a
            // blank or "null" method reads Online, and cash marked received adds "(Received)".
            // E.g. method "Cash" with cashReceived "YES" ends as "Pay via: Cash (Received) →",
            // since both sides are lower-cased before comparing.
            if (ride.isPaid.equals("yes")) {
                Log.d("TAG", ride.orderId + " - " + ride.paymentMethod);
                rideHolder.paidStatusView.setText("Pay via: " + ride.paymentMethod + " →");

                if (ride.paymentMethod.equals("null") || ride.paymentMethod.trim().equals("") || ride.paymentMethod.trim() == null) {
                    rideHolder.paidStatusView.setText("Pay via: Online" + " →");
                }

                if (ride.paymentMethod.toLowerCase().equals("cash") && ride.cashReceived.toLowerCase().equals("yes")) {
                    rideHolder.paidStatusView.setText("Pay via: " + ride.paymentMethod + " (Received)" + " →");
                }

                rideHolder.paidStatusView.setTextColor(Color.GREEN);
                rideHolder.paidStatusView.setVisibility(View.VISIBLE);

                // Only this branch makes the label clickable; the other cases keep the null
                // listener set before the branch.
                rideHolder.paidStatusView.setOnClickListener(new PayClickListener(RideAdapter.this, ride, 1));

                rideHolder.payView.setText("Paid");
                rideHolder.payView.setBackground(context.getResources().getDrawable(R.drawable.custom_bg_statut_valide));
                rideHolder.payView.setEnabled(false);
                rideHolder.payView.setTextColor(Color.WHITE);
            } else if (ride.isPaid.equals("no") && ride.paymentMethod.toLowerCase().equals("cash")
                    && (ride.cashReceived.toLowerCase().equals("no") || ride.cashReceived.trim().equals(""))) {
                rideHolder.paidStatusView.setText("Pay via: " + ride.paymentMethod + " (In Process)");
                rideHolder.paidStatusView.setTextColor(context.getResources().getColor(R.color.dark_yellow));
                rideHolder.paidStatusView.setVisibility(View.VISIBLE);

                rideHolder.payView.setText("Paid");
                rideHolder.payView.setBackground(context.getResources().getDrawable(R.drawable.custom_bg_statut_orange));
                rideHolder.payView.setEnabled(false);
                rideHolder.payView.setTextColor(Color.WHITE);
            } else {
                rideHolder.payView.setText("Pay");
                rideHolder.payView.setBackground(context.getResources().getDrawable(R.drawable.custom_bg_statut_en_cours));
                rideHolder.payView.setEnabled(true);
                rideHolder.payView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
        } else {
            rideHolder.payView.setVisibility(View.GONE);
            rideHolder.paidStatusView.setVisibility(View.VISIBLE);
        }

        // Distance is given in metres; longer values become km with one decimal
        distanceText = ride.distance;
        // Past three digits, the last three are dropped for whole km and the first of them becomes
        // the single decimal, with no rounding: "1234" gives "1.2 km" and "15980" gives "15.9 km".
        // Three characters or fewer stay in metres, e.g. "987" gives "987 m".
        if (distanceText.length() > 3) {
            String decimalPart = distanceText.substring(distanceText.length() - 3, distanceText.length() - 2);
            distanceText = distanceText.substring(0, distanceText.length() - 3);
            distanceText = distanceText + "." + decimalPart + " km";
        } else {
            distanceText = distanceText + " m";
        }

        rideHolder.orderIdView.setText(ride.orderId);
        rideHolder.locationView.setText(ride.location);
        rideHolder.destinationView.setText(ride.destination);
        rideHolder.workingTypeView.setText("Booking Type: " + ride.workingType);

        // Every ".0" is stripped before the rest is parsed as a long for AppUtils.formatTimestamp,
        // e.g. "12345.0" becomes 12345; anything non-numeric left over throws
        // NumberFormatException during the bind. An empty string shows a dash.
        if (ride.fromTime.length() > 0) {
            String timeStr = ride.fromTime.replace(".0", "");
            rideHolder.rideDateView.setText("From: " + AppUtils.formatTimestamp(Long.parseLong(timeStr)));
        } else {
            rideHolder.rideDateView.setText("From: - ");
        }

        if (ride.toTime.length() > 0) {
            String timeStr = ride.toTime.replace(".0", "");
            rideHolder.endDateView.setText("To: " + AppUtils.formatTimestamp(Long.parseLong(timeStr)));
        } else {
            rideHolder.endDateView.setText("To: - ");
        }

        // Cash rides show cashAmount and all others show cost, with the method compared ignoring
        // case.
        if (ride.paymentMethod.toLowerCase().equals("cash")) {
            rideHolder.costView.setText("₹" + AmountTextWatcher.formatAmount(ride.cashAmount));
        } else {
            rideHolder.costView.setText("₹" + AmountTextWatcher.formatAmount(ride.cost));
        }

        // "on ride" in any case shows as CURRENT; every other status is shown upper-cased.
        if (ride.status.toLowerCase().equalsIgnoreCase("on ride")) {
            rideHolder.statusView.setText("Status: CURRENT");
        } else {
            rideHolder.statusView.setText("Status: " + ride.status.toUpperCase());
        }

        rideHolder.addedOnView.setText("Added on: " + ride.addedOn);
        rideHolder.driverNameView.setText(ride.driverName);

        // New listeners are made on every bind; the position captured here is what
        // CancelRideResponseListener and SetNoteResponseListener later use as the index into
        // rides.
        rideHolder.cancelView.setOnClickListener(new CancelRequestListener(RideAdapter.this, ride, position));
        rideHolder.callDriverView.setOnClickListener(new CallDriverListener(RideAdapter.this, ride));
        rideHolder.agreementView.setOnClickListener(new SelectionClickListener(RideAdapter.this, ride, 1));
        rideHolder.rateLayout.setOnClickListener(new ReportListener(RideAdapter.this, ride, position));
        rideHolder.payView.setOnClickListener(new InvoiceClickListener(RideAdapter.this, ride, position));

        // An empty driverPhoto shows the default drawable; otherwise the name is appended to the
        // app_user images path, and PhotoListener receives Glide's load callbacks together with
        // this holder.
        if (!ride.driverPhoto.equals("")) {
            String imageUrl = "https://portal.example/auth/api/images/app_user/" + ride.driverPhoto;
            Glide.with(context)
                    .load(imageUrl)
                    .skipMemoryCache(false)
                    .listener(new PhotoListener(RideAdapter.this, rideHolder))
                    .into(rideHolder.userPhotoView);
        } else {
            rideHolder.userPhotoView.setImageDrawable(context.getResources().getDrawable(R.drawable.user_profile));
        }

        // An empty or non-numeric averageRating (no rating yet) shows zero stars.
        rideHolder.ratingBar.setRating(Float.parseFloat(RideListResponseListener.number(ride.averageRating, "0")));

        // Skips both the literal "null" and an empty name. In those cases the view is cleared of
        // any image from an earlier bind.
        if (!ride.vehicleImage.equals("null") && ride.vehicleImage.length() > 0) {
            String vehicleImageUrl = "https://portal.example/auth/assets/images/type_vehicle/" + ride.vehicleImage;
            Glide.with(context)
                    .load(vehicleImageUrl)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(rideHolder.vehicleTypeImage);
        } else {
            Glide.with(context).clear(rideHolder.vehicleTypeImage);
        }

        String vehicleType = ride.vehicleType;
        // A blank vehicle type leaves the label's text unchanged.
        if (vehicleType.trim().length() > 0) {
            rideHolder.vehicleTypeView.setText(vehicleType);
        }

        String vehicleNumber = ride.vehicleNumber;
        // A number that is neither "0" nor blank replaces the label with type and number joined by
        // a dash, e.g. "Sedan" and "42" give "Sedan - 42".
        if (!vehicleNumber.equals("0") && vehicleNumber.trim().length() > 0) {
            rideHolder.vehicleTypeView.setText(vehicleType + " - " + vehicleNumber);
        }
    }

    @Override
    public int getItemCount() {
        return rides.size();
    }

    /**
     * Builds and shows the rating dialog for one ride, prefilled with its rating and comment. The
     * rating sits in a one-element array shared by RatingChangeListener, which writes it, and
     * SubmitNoteClickListener, which reads it, so the value saved is the last one the bar
     * reported. The dialog's views are stored on the adapter before the listeners are attached,
     * because SubmitNoteClickListener reads commentInput and commentLayout from there.
     */
    public static void showNoteDialog(RideAdapter outer, String rating, String driverId, int position, String driverPhoto, String comment) throws org.json.JSONException {
        String[] ratingHolder = {rating};

        View dialogView = LayoutInflater.from(outer.context)
                .inflate(R.layout.dialog_layout_noter, null);

        outer.saveNoteView = dialogView.findViewById(R.id.save_note);
        outer.cancelNoteView = dialogView.findViewById(R.id.cancel_note);
        outer.ratingBar = dialogView.findViewById(R.id.rate_conducteur);
        outer.photoView = dialogView.findViewById(R.id.user_photo);
        outer.commentLayout = dialogView.findViewById(R.id.intput_layout_comment);
        outer.commentInput = dialogView.findViewById(R.id.input_edit_comment);

        outer.commentInput.setText(comment);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(outer.context);
        dialogBuilder.setView(dialogView);

        // A blank rating shows zero stars; a non-blank one must parse as a float or this throws
        // NumberFormatException.
        if (ratingHolder[0].trim().length() > 0) {
            outer.ratingBar.setRating(Float.parseFloat(ratingHolder[0]));
        } else {
            outer.ratingBar.setRating(0);
        }

        // Stored in the static field, replacing any earlier rating dialog, so the later hide, show
        // and cancel calls act on this one.
        dialog = dialogBuilder.create();
        dialog.show();

        outer.saveNoteView.setOnClickListener(new SubmitNoteClickListener(outer, ratingHolder, driverId, position));
        outer.cancelNoteView.setOnClickListener(new CancelNoteClickListener(outer));
        // Attached after setRating above, so the initial value is not reported through it; the
        // array already holds that value.
        outer.ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(outer, ratingHolder));

        // Same URL scheme as the card photo, but here the memory cache is skipped and
        // DefaultImageListener receives the load callbacks.
        if (!driverPhoto.equals("")) {
            String imageUrl = "https://portal.example/auth/api/images/app_user/" + driverPhoto;
            Glide.with(outer.context)
                    .load(imageUrl)
                    .skipMemoryCache(true)
                    .listener(new DefaultImageListener(outer))
                    .into(outer.photoView);
        } else {
            outer.photoView.setImageDrawable(outer.context.getResources().getDrawable(R.drawable.user_profile));
        }
    }

    /**
     * Shows a one-off message dialog held in a local variable, so the static rating dialog field
     * is left untouched and the close label cancels only this dialog.
     */
    public static void showSubscribeSuccess(RideAdapter outer, String message) {
        View dialogView = LayoutInflater.from(outer.context)
                .inflate(R.layout.dialog_layout_subscribe_success, null);

        TextView closeView = dialogView.findViewById(R.id.close);
        TextView messageView = dialogView.findViewById(R.id.msg);
        messageView.setText(message);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(outer.context);
        dialogBuilder.setView(dialogView);

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        closeView.setOnClickListener(new CancelDialogClickListener(outer, dialog));
    }

    /**
     * Queues the rating request off the main thread and returns at once, with nothing done before
     * or after. execute takes rating, driver id, position and comment in that order, as
     * SubmitNoteClickListener passes them; the reply later goes to SetNoteResponseListener or
     * SetNoteErrorListener.
     */
    public class SetNoteTask extends AsyncTask<String, Void, String> {
        // Gives the request callbacks access to the adapter that started this task
        public RideAdapter getAdapter() {
            return RideAdapter.this;
        }

        @Override
        public String doInBackground(String... params) {
            String rating = params[0];
            String driverId = params[1];
            String position = params[2];
            String comment = params[3];
            Request<String> request = new SetNoteRequest(
                    RideAdapter.SetNoteTask.this,
                    Request.Method.POST,
                    "https://portal.example/auth/api/set_note.php",
                    new SetNoteResponseListener(
                            SetNoteTask.this,
                            position
                    ),
                    new SetNoteErrorListener(
                            RideAdapter.SetNoteTask.this
                    ),
                    driverId,
                    rating,
                    comment
            );
            // Ten-second timeout per attempt, with Volley's default retry count and backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            // Queued only once its retry policy is set, as the network thread may send it at once.
            AppController.getInstance().addToRequestQueue(request);
            return null;
        }
        @Override
        public void onPostExecute(String result) {
        }
        @Override
        public void onPreExecute() {
        }
    }

    /**
     * Queues the cancellation request the same way; its parameters are ride id, position, driver
     * id and user name, in that order, with position second here unlike in SetNoteTask.
     */
    public class CancelRideTask extends AsyncTask<String, Void, String> {
        // Gives the request callbacks access to the adapter that started this task
        public RideAdapter getAdapter() {
            return RideAdapter.this;
        }

        @Override
        public String doInBackground(String... params) {
            String rideId = params[0];
            String position = params[1];
            String driverId = params[2];
            String userName = params[3];

            Request<String> request = new CancelRideRequest(
                    RideAdapter.CancelRideTask.this,
                    Request.Method.POST,
                    "https://portal.example/auth/api/canceled_requete.php",
                    new CancelRideResponseListener(
                            RideAdapter.CancelRideTask.this,
                            position
                    ),
                    new CancelRideErrorListener(
                            RideAdapter.CancelRideTask.this
                    ),
                    rideId,
                    driverId,
                    userName
            );

            // Same ten-second timeout and default retries as the rating request.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(request);
            return null;
        }
        @Override
        public void onPostExecute(String result) {
        }
        @Override
        public void onPreExecute() {
        }
    }
}
