/*
 * Lists drivers in a RecyclerView. Each row is inflated from item_select_drivers and bound to one
 * DriverItem, showing the name, rating text and stars, job count, an online badge and a photo
 * loaded with Glide. Photo loads report to a DriverPhotoListener, which hides the row's progress
 * bar and falls back to a default picture. Row taps go to clickListener with the row's position,
 * but only when a listener has been set.
 */
package app.driver;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import de.hdodenhof.circleimageview.CircleImageView;
import com.over.user.R;

import java.util.List;

import data.DriverItem;
import listener.ItemClickListener;

public class DriverListAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * The backing list is read by position in onBindViewHolder and sized by getItemCount. It is
     * kept as passed in, so changes to it only show after the adapter is notified.
     */
    public List<DriverItem> drivers;
    /**
     * Null unless assigned from outside; while it is null, row clicks are ignored.
     */
    public ItemClickListener clickListener;

    public DriverListAdapter( Context context, List<DriverItem> drivers, Activity activity) {
        this.context = context;
        this.drivers = drivers;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder  viewHolder, int pos) {
        DriverViewHolder holder = (DriverViewHolder) viewHolder;
        DriverItem driver = this.drivers.get(pos);

        // rating is a string, so a value of "4.5" makes the label read "4.5/5".
        holder.ratingText.setText(driver.rating+"/5");
        holder.nameText.setText(driver.name);
        holder.vehicleText.setText("Total Job Done: "+(driver.totalJobs));

        // rating must parse as a float; otherwise parseFloat throws NumberFormatException and
        // binding fails.
        holder.ratingBar.setRating(Float.parseFloat(driver.rating));

        // Only the exact, case-sensitive value "yes" counts as online, and anything else gets the
        // off badge. Setting a drawable in both branches stops a recycled row from keeping the
        // previous driver's badge.
        if (driver.online.equals("yes")){
            holder.onlineBadge.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_statut_on));

        }else {
            holder.onlineBadge.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_statut_off));

        }

        // An empty photo name means there is no picture, so the default profile drawable is shown
        // without a network request.
        if (!driver.photo.equals("")){
            String photo_path = "https://app.service.example/auth/api/images/app_user/" +
                    driver.photo;
            // The listener hides this holder's progress bar once the load ends, and puts in the
            // default picture if the load fails.
            Glide.with(context).load(photo_path).skipMemoryCache(false).listener(new DriverPhotoListener(this,holder)).into(holder.photo);

        }else {
            holder.photo.setImageDrawable(context.getResources().getDrawable(R.drawable.user_profile));
        }


    }


    @Override
    public RecyclerView.ViewHolder  onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select_drivers, parent, false);
        return new DriverViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return drivers.size();
    }




    public class DriverViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView ratingText,vehicleText,nameText;
        public CircleImageView photo,onlineBadge;
        public ProgressBar progressBar;
        public RatingBar ratingBar;


        public DriverViewHolder(View view) {
            super(view);

            ratingText = view.findViewById(R.id.driver_rating);
            nameText = view.findViewById(R.id.tv_driverName);
            vehicleText = view.findViewById(R.id.tv_veh_details);
            progressBar = view.findViewById(R.id.progressBar);
            photo = view.findViewById(R.id.img_driver);
            onlineBadge = view.findViewById(R.id.online);
            ImageView rateView = view.findViewById(R.id.img_rate);
            ImageView phoneView = view.findViewById(R.id.img_call);
            RelativeLayout mainLayout = view.findViewById(R.id.layout_main);
            ratingBar = view.findViewById(R.id.rate_conducteur);



            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // The position can be RecyclerView.NO_POSITION (-1) if the row is being removed
                // when it is tapped.
                clickListener.onItemClick(view, getAbsoluteAdapterPosition());
            }

        }

    }

}
