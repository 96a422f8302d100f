/*
 * RecyclerView adapter that shows each PlanItem as a card with its time, a rupee-formatted price
 * and an image. A tap on a card goes to both optional callbacks, the generic ItemClickListener and
 * the PlanClickListener, each with the card's adapter position; either may be left null. Images
 * load from the portal prefix joined with imageBase and imagePath, or fall back to the default
 * profile drawable.
 */
package app.driver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.over.user.R;

import java.util.List;

import app.ui.AmountTextWatcher;
import listener.ItemClickListener;
import app.data.PlanItem;
import app.listener.PlanClickListener;

public class PlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Optional and assigned from outside after construction; each tap checks it for null.
     */
    public ItemClickListener listener;
    // the plan screen (SelectPlanActivity) taking a tapped plan
    public PlanClickListener clickListener;
    public Context context;
    public List<PlanItem> plans;

    /**
     * Inner class so its tap handler can read the adapter's two listener fields.
     */
    public class PlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView timeView, priceView;
        public ImageView planImage;

        public PlanViewHolder(View itemView) {
            super(itemView);

            timeView = itemView.findViewById(R.id.time_txt);
            priceView = itemView.findViewById(R.id.price_txt);
            planImage = itemView.findViewById(R.id.imgView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // When both listeners are set, both run, the generic one first, each getting the same
            // position.
            if (listener != null) {
                listener.onItemClick(view, getAbsoluteAdapterPosition());
            }
            if (clickListener != null) {
                clickListener.showPlanDialog(view, getAbsoluteAdapterPosition());
            }
        }
    }

    public PlanAdapter(Context context, List<PlanItem> plans) {
        this.context = context;
        this.plans = plans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_plan_layout2, parent, false);
        return new PlanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        PlanViewHolder planHolder = (PlanViewHolder) holder;

        planHolder.timeView.setText(plans.get(position).time);
        planHolder.priceView.setText("₹" + AmountTextWatcher.formatAmount(plans.get(position).price));

        // An empty imagePath shows the default drawable, which also replaces an image left on a
        // recycled card. Otherwise imageBase and imagePath are joined after the portal prefix,
        // e.g. "plans/" and "p1.png" load prefix + "plans/p1.png".
        if (!plans.get(position).imagePath.equals("")) {
            String imageUrl = "https://portal.example/auth/" + plans.get(position).imageBase + plans.get(position).imagePath;
            Glide.with(context)
                    .load(imageUrl)
                    .skipMemoryCache(false)
                    .into(planHolder.planImage);
        } else {
            planHolder.planImage.setImageDrawable(context.getResources().getDrawable(R.drawable.user_profile));
        }
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }
}
