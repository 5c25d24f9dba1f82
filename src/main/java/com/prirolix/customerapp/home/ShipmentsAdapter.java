/*
 * Shows a list of shipments in a RecyclerView, one item_shipmets row per shipment, and opens
 * RequestDetailsActivity when a row is tapped. onCreateViewHolder inflates a row, and the
 * viewholder looks up its six TextViews once. onBindViewHolder fills them from the Shipments at
 * the same position and sets the tap handler. The list given to the constructor is read in place,
 * so its size at each getItemCount call is the row count.
 */
package com.prirolix.customerapp.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.customerapp.R;
import com.prirolix.customerapp.parser.Shipments;

import java.util.ArrayList;

public class ShipmentsAdapter extends RecyclerView.Adapter<ShipmentsAdapter.viewholder> {

    private ArrayList<Shipments> shipments = null;

    Context context = null;
    SharedPreferences sharedPreferences = null;

    public ShipmentsAdapter(ArrayList<Shipments> data, Context con) {
        shipments = data;
        context = con;
        sharedPreferences = context.getSharedPreferences("waybill", Context.MODE_PRIVATE);
    }


    @NonNull
    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(com.prirolix.customerapp.R.layout.item_shipmets, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(final viewholder holder, final int position) {
        // The title joins vendor, courier and reference with " - ": vendor A, courier B and
        // reference 7 give "A - B - 7".
        holder.mode.setText(shipments.get(position).getVendorname() + " - " + shipments.get(position).getCouriername() + " - " + shipments.get(position).getReferenceNo());
        holder.expectedDelivery.setText("Delivery Time : " + shipments.get(position).getExpectedDelivery());

        // A null tracking number shows "# Unassigned" instead of a number.
        if(shipments.get(position).getTrackingNo() != null){
            holder.trackingNo.setText("Tracking No #"+shipments.get(position).getTrackingNo());
        }else {
            holder.trackingNo.setText("# Unassigned");
        }

        // Concatenating with "" turns the status into text whatever its type.
        holder.paymentStatus.setText(""+shipments.get(position).getStatus());

        // Built as "city, country", leaving out each part that is null or empty: city Lyon and
        // country France give "Lyon, France", country only gives "France", and neither gives empty
        // text.
        String senderAddress = "";
        if(shipments.get(position).getSenderCity() != null && !shipments.get(position).getSenderCity().isEmpty()){
            senderAddress = shipments.get(position).getSenderCity()+", ";
        }
        if(shipments.get(position).getSenderCountry() != null && !shipments.get(position).getSenderCountry().isEmpty()){
            senderAddress += shipments.get(position).getSenderCountry();
        }
        holder.senderAddress.setText(senderAddress);

        // Same rule as the sender address, using the receiver's city and country.
        String receiverAddress = "";
        if(shipments.get(position).getReceiverCity() != null && !shipments.get(position).getReceiverCity().isEmpty()){
            receiverAddress = shipments.get(position).getReceiverCity()+", ";
        }
        if(shipments.get(position).getReceiverCountry() != null && !shipments.get(position).getReceiverCountry().isEmpty()){
            receiverAddress += shipments.get(position).getReceiverCountry();
        }
        holder.receiverAddress.setText(receiverAddress);


        // Set again on every bind, replacing the listener from the row's earlier use; the tap
        // sends the shipment id, as text, under the key shipment_id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(context, RequestDetailsActivity.class);
                bundle.putString("shipment_id", shipments.get(position).getId()+"");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return shipments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView reuses a
        // holder only for the same position.
        return position;
    }


    /**
     * Keeps the row's views so findViewById runs once per inflated row, not on every bind.
     */
    public class viewholder extends RecyclerView.ViewHolder {
        TextView mode, paymentStatus, expectedDelivery, senderAddress, receiverAddress, trackingNo;

        public viewholder(View itemView) {
            super(itemView);
            mode = itemView.findViewById(com.prirolix.customerapp.R.id.mode);
            expectedDelivery = itemView.findViewById(com.prirolix.customerapp.R.id.expected_delivery);
            senderAddress = itemView.findViewById(com.prirolix.customerapp.R.id.senderAddress);
            paymentStatus = itemView.findViewById(com.prirolix.customerapp.R.id.payment_status);
            receiverAddress = itemView.findViewById(com.prirolix.customerapp.R.id.delivery_address);
            trackingNo = itemView.findViewById(com.prirolix.customerapp.R.id.trackingno);

        }
    }

}
