/*
 * A RecyclerView adapter in which every row inflates the same header layout and fills it from the
 * "waybill" preferences: name, email, phone, avatar, counts and the default address's state and
 * country. The shipments list sets only the row count, which is one more than its size. The
 * buttons open the address list, the pickup request screen and the notification list, and two of
 * the listeners are left empty.
 */
package com.prirolix.customerapp.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.parser.Address;
import com.prirolix.customerapp.parser.Shipments;
import com.prirolix.customerapp.pickuprequest.AddPickupRequestActivity;
import com.prirolix.customerapp.profile.AddressListActivity;
import com.prirolix.customerapp.view.CustomAppcompat;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.viewholder>{

	/**
	 * Read only through its size in getItemCount.
	 */
	private ArrayList<Shipments> shipments = null;
	Context context = null;
	Boolean isHeader = false;
	SharedPreferences sharedPreferences = null;

	public HomeAdapter(ArrayList<Shipments> shipments, Context context) {
		this.shipments = shipments;
		this.context = context;
		sharedPreferences = context.getSharedPreferences("waybill", Context.MODE_PRIVATE);
	}

	@NonNull
	@Override
	public viewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_customer_home_header, null, false);
		return new viewholder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull viewholder viewholder, final int i) {
		// Missing name keys read as empty strings, so an unknown user shows as a single space.
		viewholder.userName.setText(sharedPreferences.getString("user_firstname", "")+" "+sharedPreferences.getString("user_lastname", ""));
		String stateCountry = "";
		// A missing or empty "address" value skips parsing; any other value is read as a JSON
		// array of Address.
		if(!sharedPreferences.getString("address", "").equalsIgnoreCase("")){
			Type listType = new TypeToken<ArrayList<Address>>(){}.getType();
			ArrayList<Address> addresses = new Gson().fromJson(sharedPreferences.getString("address", ""), listType);
			// If several addresses have isDefault 1, the last one wins: for [A default, B default]
			// the text becomes B's "state, country". If none is default, the text stays empty.
			for (Address address : addresses){
				if(address.getIsDefault() == 1){
					stateCountry = address.getState()+", "+address.getCountry();
				}
			}
		}
		viewholder.stateCountry.setText(stateCountry);
		// Hidden whatever text was set above.
		viewholder.stateCountry.setVisibility(View.GONE);
		viewholder.email.setText(sharedPreferences.getString("user_email", ""));
		viewholder.phone.setText(sharedPreferences.getString("user_phone", ""));
		String imageUrl = sharedPreferences.getString("user_avatar", "");
		// A non-empty avatar URL is loaded as a bitmap and skips Glide's memory cache, so each
		// bind fetches it again from the disk cache or the network; otherwise the bundled
		// placeholder is shown.
		if(imageUrl != null && !imageUrl.equalsIgnoreCase("")){
			Glide
					.with(context)
					.asBitmap()
					.load(imageUrl)
					.skipMemoryCache(true)
					.into(viewholder.profileImage);
		} else {
			Glide
					.with(context)
					.load(R.drawable.user_absense)
					.into(viewholder.profileImage);

		}
		viewholder.myShipments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		viewholder.addressBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, AddressListActivity.class);
				context.startActivity(intent);
			}
		});

		// The value is trimmed before comparing here, so " 2 " counts, unlike the check in
		// HomeActivity.
		if(sharedPreferences.getString("business_type","1").trim().equalsIgnoreCase("2")){
			viewholder.createShipment.setText("Create Pre-Alert");
		}

		viewholder.createShipment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Unlike the bottom-menu path in HomeActivity, no "addressList" extra is attached.
				Intent intent = new Intent(context, AddPickupRequestActivity.class);
				context.startActivity(intent);
			}
		});

		// The counts are shown exactly as stored strings; a missing key leaves the text empty.
		viewholder.shipmentsCount.setText(sharedPreferences.getString("shipments",""));
		viewholder.notificationCount.setText(sharedPreferences.getString("notifications",""));

		viewholder.notificationLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NotificationListActivity.class);
				context.startActivity(intent);
			}
		});

		viewholder.myInvoices.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

	@Override
	public int getItemCount() {
		// One more than the list size, so an empty list still gives one row; a null list would
		// throw here.
		return shipments.size()+1;
	}

	/**
	 * Looks up each header view once per inflated row, so binding doesn't search the view tree
	 * again.
	 */
	public class viewholder extends RecyclerView.ViewHolder{
		TextView companyName = null;
		CircleImageView profileImage = null;
		TextView userName = null;
		TextView stateCountry = null;
		TextView email = null;
		TextView phone = null;
		TextView logoutText = null;
		CustomAppcompat switchCompat = null;
		TextView profileSettings = null;
		TextView createShipment = null;
		TextView myShipments = null;
		TextView shipmentsCount = null;
		TextView notificationCount = null;
		TextView notificationLink = null;
		TextView addressBook = null;
		TextView myInvoices = null;


		public viewholder(@NonNull View itemView) {
			super(itemView);
			companyName = itemView.findViewById(R.id.companyname);
			profileImage = itemView.findViewById(R.id.userProfileImage);
			userName = itemView.findViewById(R.id.userName);
			stateCountry = itemView.findViewById(R.id.state_country);
			email = itemView.findViewById(R.id.email);
			phone = itemView.findViewById(R.id.phone);
			logoutText = itemView.findViewById(R.id.logout);
			profileSettings = itemView.findViewById(R.id.profile_settings);
			createShipment = itemView.findViewById(R.id.create_shipment);
			myShipments = itemView.findViewById(R.id.my_shipments);
			shipmentsCount = itemView.findViewById(R.id.assigned_request_count);
			notificationCount = itemView.findViewById(R.id.notification_count);
			switchCompat = itemView.findViewById(R.id.track_location);
			notificationLink = itemView.findViewById(R.id.notification_link);
			addressBook = itemView.findViewById(R.id.address_book);
			myInvoices = itemView.findViewById(R.id.invoice);
		}
	}

}
