/*
 * Shows a shipment's status entries as a vertical timeline, one row per entry in list order. The
 * first row shows the leading view and no trailing padding view, and the last row hides the dotted
 * connector. Each text field (date, location, status, remarks) is hidden when its value is null or
 * empty. The adapter keeps the list reference it is given, so that list's size drives both the row
 * count and the last-row check.
 */
package com.prirolix.customerapp.home.requestdetails;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.customerapp.R;
import com.prirolix.customerapp.parser.ShipmentStatus;

import java.util.ArrayList;

public class StatusDetailsAdapter extends RecyclerView.Adapter<StatusDetailsAdapter.viewholder> {

    /**
     * Caller's list, stored as given; rows read it at bind time, so later changes to it appear
     * only after the adapter is notified.
     */
    ArrayList<ShipmentStatus> shipmentStatusList;

    public StatusDetailsAdapter(ArrayList<ShipmentStatus> shipmentStatusList) {

        this.shipmentStatusList = shipmentStatusList;

    }

    @NonNull
    @Override
    public StatusDetailsAdapter.viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent so its layout params apply, but not attached (false),
        // because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewholder holder, int position) {

        // Holders are recycled, so every visibility is set in both branches; setting it only for
        // position 0 would leave a reused row showing the first-row view.
        if (position == 0) {
            holder.firstView.setVisibility(View.VISIBLE);
        } else {
            holder.firstView.setVisibility(View.GONE);
        }

        // Position 0 gets the green dot and no finalPaddingView; all other rows get the secondary
        // text dot and the finalPaddingView.
        if (position == 0) {
            holder.dotImage.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.drawable.gree_dot));
            holder.finalPaddingView.setVisibility(View.GONE);
        } else {
            holder.dotImage.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.drawable.secondary_text_dot));
            holder.finalPaddingView.setVisibility(View.VISIBLE);
        }

        // With three entries only position 2 hides the dotted line; with a single entry, position
        // 0 is both first and last, so it gets the leading view and green dot and no connector.
        if (position == shipmentStatusList.size() - 1) {
            holder.dottedLine.setVisibility(View.GONE);
        } else {
            holder.dottedLine.setVisibility(View.VISIBLE);
        }

        // The date is shown only when it is non-null and non-empty; otherwise the view is GONE so
        // the row collapses instead of leaving a blank line.
        if (shipmentStatusList.get(position).getUpdateAt() != null && (shipmentStatusList.get(position).getUpdateAt() == null || !shipmentStatusList.get(position).getUpdateAt().isEmpty())) {
            holder.date.setText(shipmentStatusList.get(position).getUpdateAt());
            holder.date.setVisibility(View.VISIBLE);
        } else {
            holder.date.setVisibility(View.GONE);
        }

        // Location follows the same non-null, non-empty rule as the date.
        if (shipmentStatusList.get(position).getLocation() != null && (shipmentStatusList.get(position).getLocation() == null || !shipmentStatusList.get(position).getLocation().isEmpty())) {
            holder.location.setText(shipmentStatusList.get(position).getLocation());
            holder.location.setVisibility(View.VISIBLE);
        } else {
            holder.location.setVisibility(View.GONE);
        }

        // Status text follows the same rule; a recycled row always has its visibility reset here.
        if (shipmentStatusList.get(position).getStatus() != null && (shipmentStatusList.get(position).getStatus() == null || !shipmentStatusList.get(position).getStatus().isEmpty())) {
            holder.currentStatus.setText(shipmentStatusList.get(position).getStatus());
            holder.currentStatus.setVisibility(View.VISIBLE);
        } else {
            holder.currentStatus.setVisibility(View.GONE);
        }

        // Remarks follow the same rule; setting visibility before the text has no effect on the
        // result.
        if (shipmentStatusList.get(position).getRemarks() != null && (shipmentStatusList.get(position).getRemarks() == null || !shipmentStatusList.get(position).getRemarks().isEmpty())) {
            holder.remarks.setVisibility(View.VISIBLE);
            holder.remarks.setText(shipmentStatusList.get(position).getRemarks());
        } else {
            holder.remarks.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Reads the list's size on each call rather than a stored count.
        return shipmentStatusList.size();
    }

    /**
     * Caches the row's child views once per inflated row, so binding does no view lookups.
     */
    public class viewholder extends RecyclerView.ViewHolder {

        TextView date, location, currentStatus, remarks;
        View firstView, dottedLine;
        ImageView dotImage;
        View finalPaddingView;

        public viewholder(@NonNull View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.date);
            // Field names differ from the layout ids: location reads city and remarks reads
            // comments.
            location = itemView.findViewById(R.id.city);
            currentStatus = itemView.findViewById(R.id.status);
            remarks = itemView.findViewById(R.id.comments);
            firstView = itemView.findViewById(R.id.firstView);
            dottedLine = itemView.findViewById(R.id.dottedline);
            dotImage = itemView.findViewById(R.id.dotImage);
            finalPaddingView = itemView.findViewById(R.id.finalPaddingView);
        }
    }
}
