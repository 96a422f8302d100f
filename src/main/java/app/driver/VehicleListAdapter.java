/*
 * Shows vehicle types in a RecyclerView, each row with a name and an image loaded by Glide from
 * the vehicle's image path and name. The row whose position equals selectedIndex gets an accent
 * background tint, and every other row gets a secondary tint. To change the selection, update
 * selectedIndex and rebind the rows.
 */
package app.driver;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.over.user.R;

import java.util.ArrayList;

import app.data.VehicleType;

public class VehicleListAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<VehicleType> vehicles=new ArrayList<>();

    /**
     * -1 means nothing is selected, since no row position is negative.
     */
    public int selectedIndex=-1;


    public VehicleListAdapter(Context mContext, ArrayList<VehicleType> veh,int selectedIndex) {

        this.context=mContext;
        this.vehicles=veh;
        this.selectedIndex=selectedIndex;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle,parent,
                false);

        return new VehicleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VehicleViewHolder holder1=(VehicleViewHolder)holder;

        // imagePath and imageName are joined with nothing between them, so imagePath must end with
        // its own separator. For example, "img/" and "car.png" give "img/car.png" after the base
        // address.
        String illustration_pic = "https://app.service.example/auth/"+
                vehicles.get(position).imagePath+""+ vehicles.get(position).imageName;

        Glide.with(context).load(illustration_pic)
                .placeholder(R.mipmap.ic_launcher).into(holder1.image);
        holder1.title.setText(vehicles.get(position).name);
        // Both branches set the tint, so a recycled view does not keep the highlight of the row it
        // showed before.
        if (selectedIndex == position){
            holder1.image.setBackgroundTintList(ColorStateList.valueOf(
                    context.getResources().getColor(R.color.colorAccent)));
        }else {
            holder1.image.setBackgroundTintList(ColorStateList.valueOf(
                    context.getResources().getColor(R.color.secundaryTextColor)));
        }


    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    public class VehicleViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;

        public VehicleViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_vehicle);

            title = itemView.findViewById(R.id.tv_title);

        }
    }
}
