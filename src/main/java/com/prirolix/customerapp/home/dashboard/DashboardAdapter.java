/*
 * Shows the dashboard as one RecyclerView: a header at position 0, then one shipment row per
 * entry, so shipment i sits at position i + 1. The header greets the user from the waybill
 * preferences, loads the avatar, and lists the given addresses with copy buttons. It also sends
 * taps to HomeActivity or NotificationListActivity. Because getItemViewType returns the position,
 * onCreateViewHolder gets view type 0 only for the header. It sets isHeader just before building
 * the viewholder, whose constructor reads that flag to look up either the header views or the row
 * views.
 */
package com.prirolix.customerapp.home.dashboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.home.HomeActivity;
import com.prirolix.customerapp.home.NotificationListActivity;
import com.prirolix.customerapp.home.RequestDetailsActivity;
import com.prirolix.customerapp.parser.Shipments;
import com.prirolix.customerapp.parser.SimpleAddress;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.viewholder> {

    private ArrayList<Shipments> shipments = null;

    Context context = null;
    /**
     * Set by onCreateViewHolder and read only by the viewholder constructor it calls next; outside
     * that pair of calls its value tells nothing.
     */
    Boolean isHeader = false;
    SharedPreferences sharedPreferences = null;

    /**
     * Never null after construction: a null list passed in is replaced with an empty one, so the
     * header loop runs without a check.
     */
    ArrayList<SimpleAddress> addressList;

    public DashboardAdapter(ArrayList<Shipments> data, Context con, ArrayList<SimpleAddress> alist) {
        shipments = data;
        context = con;

        if(alist != null){
            addressList = alist;
        }else {
            addressList = new ArrayList<>();
        }

        sharedPreferences = context.getSharedPreferences("waybill", Context.MODE_PRIVATE);
    }


    @NonNull
    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view ;
        // View type equals position, so 0 means the header and every other value a shipment row.
        if(viewType == 0){
            isHeader = true;
            view = LayoutInflater.from(context).inflate(R.layout.item_dashboard_header, parent, false);
        }else {
            isHeader = false;
            view = LayoutInflater.from(context).inflate(R.layout.item_shipmets, parent, false);
        }
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(final viewholder holder, final int position) {
        if(position == 0){
            // With no stored first name the greeting reads "Hi ,".
            holder.userName.setText("Hi "+sharedPreferences.getString("user_firstname", "")+","); // HI USER
            String profilePic = sharedPreferences.getString("user_avatar","");

            // The avatar is loaded only when a non-empty value is stored. skipMemoryCache(true)
            // makes Glide bypass its memory cache, so each bind loads the image again instead of
            // reusing an in-memory copy.
            if(profilePic != null && !profilePic.equalsIgnoreCase("")){
                Glide
                        .with(holder.itemView.getContext())
                        .asBitmap()
                        .load(profilePic)
                        .skipMemoryCache(true)
                        .into(holder.profileImage);
            }

            // Show all appears only with two or more shipments; with none or one it is removed
            // from the layout.
            if(shipments != null && shipments.size() > 1){
                holder.showAll.setVisibility(View.VISIBLE);
            }else {
                holder.showAll.setVisibility(View.GONE);
            }

            // These casts require the adapter's context to be a HomeActivity; with any other
            // context the tap throws ClassCastException.
            holder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity)context).onClickProfile();
                }
            });

            holder.showAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity)context).onClickShipment();
                }
            });

            holder.notificationLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NotificationListActivity.class);
                    context.startActivity(intent);
                }
            });

            // Cleared first because the header can be bound more than once; without it each bind
            // would append another copy of every address row.
            holder.addressLayout.removeAllViews();
            // The no-shipments message shows when the list is null or empty; the fragment passes
            // an empty list when the reply has no shipments.
            if (shipments == null || (shipments != null && shipments.size() <= 0)) {
                holder.noShipments.setVisibility(View.VISIBLE);
            } else {
                holder.noShipments.setVisibility(View.GONE);
            }

            for(SimpleAddress address: addressList){
                // Inflated without a parent; the addView call at the end of the loop attaches it
                // to addressLayout.
                View view = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_address_home, null, false);
                TextView headTxt = view.findViewById(R.id.heading);
                headTxt.setText(address.getTitle());
                TextView tv = view.findViewById(R.id.address);
                // The address is shown as rendered HTML, and the copy button puts that shown
                // text, without tags, on the clipboard.
                tv.setText(Html.fromHtml(address.getAddress()));

                TextView copy = view.findViewById(R.id.copy);
                copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each listener captures its own tv, so each copy button copies only its
                        // own address.
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        //Creating a ClipData object
                        ClipData clip = ClipData.newPlainText("Copied Text", tv.getText().toString());

                        //Adding clip data to ClipboardManager
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context, "Address copied !", Toast.LENGTH_SHORT).show();
                    }
                });

                holder.addressLayout.addView(view);
            }

        }else {

            // position - 1 skips the header, so position 1 reads shipments.get(0). The row is
            // filled with the same rules as in ShipmentsAdapter.
            holder.mode.setText(shipments.get(position-1).getVendorname() + " - " + shipments.get(position-1).getCouriername() + " - " + shipments.get(position-1).getReferenceNo());
            holder.expectedDelivery.setText("Delivery Time : " + shipments.get(position-1).getExpectedDelivery());

            if(shipments.get(position-1).getTrackingNo() != null){
                holder.trackingNo.setText("Tracking No #"+shipments.get(position-1).getTrackingNo());
            }else {
                holder.trackingNo.setText("# Unassigned");
            }

            holder.paymentStatus.setText(""+shipments.get(position-1).getStatus());

            String senderAddress = "";
            if(shipments.get(position-1).getSenderCity() != null && !shipments.get(position-1).getSenderCity().isEmpty()){
                senderAddress = shipments.get(position-1).getSenderCity()+", ";
            }
            if(shipments.get(position-1).getSenderCountry() != null && !shipments.get(position-1).getSenderCountry().isEmpty()){
                senderAddress += shipments.get(position-1).getSenderCountry();
            }
            holder.senderAddress.setText(senderAddress);

            String receiverAddress = "";
            if(shipments.get(position-1).getReceiverCity() != null && !shipments.get(position-1).getReceiverCity().isEmpty()){
                receiverAddress = shipments.get(position-1).getReceiverCity()+", ";
            }
            if(shipments.get(position-1).getReceiverCountry() != null && !shipments.get(position-1).getReceiverCountry().isEmpty()){
                receiverAddress += shipments.get(position-1).getReceiverCountry();
            }
            holder.receiverAddress.setText(receiverAddress);


            // The tap reads shipments.get(position - 1) and sends that shipment's id, as text,
            // under shipment_id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(context, RequestDetailsActivity.class);
                    bundle.putString("shipment_id", shipments.get(position - 1).getId() + "");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // One more than the number of shipments, for the header, so an empty list still gives 1
        // and shows the header alone.
        return shipments.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Only the fields for the layout it was built from are set and the rest stay null, so header
     * fields are used only at position 0 and row fields elsewhere.
     */
    public class viewholder extends RecyclerView.ViewHolder {
        TextView mode, paymentStatus, expectedDelivery, senderAddress, receiverAddress, trackingNo;
        TextView userName, showAll, notificationLink;
        LinearLayout addressLayout;
        CircleImageView profileImage = null;
        TextView noShipments = null;

        public viewholder(View itemView) {
            super(itemView);
            if(isHeader){

                userName = itemView.findViewById(R.id.userName);
                showAll = itemView.findViewById(R.id.showAll);
                notificationLink = itemView.findViewById(R.id.notification_link);
                addressLayout = itemView.findViewById(R.id.addressLayout);
                profileImage = itemView.findViewById(R.id.userProfileImage);
                noShipments = itemView.findViewById(R.id.no_shipments);

            }else {
                mode = itemView.findViewById(com.prirolix.customerapp.R.id.mode);
                expectedDelivery = itemView.findViewById(com.prirolix.customerapp.R.id.expected_delivery);
                senderAddress = itemView.findViewById(com.prirolix.customerapp.R.id.senderAddress);
                paymentStatus = itemView.findViewById(com.prirolix.customerapp.R.id.payment_status);
                receiverAddress = itemView.findViewById(com.prirolix.customerapp.R.id.delivery_address);
                trackingNo = itemView.findViewById(com.prirolix.customerapp.R.id.trackingno);
            }

        }
    }

}
