package app.listener;

import android.view.View;

import listener.ItemClickListener;

/** Receives a tap on a plan: opens that plan's dialog. */
public interface PlanClickListener extends ItemClickListener {
    void showPlanDialog(View view, int position);

    @Override
    default void onItemClick(View view, int position) {
        showPlanDialog(view, position);
    }
}
