/*
 * Binds a list of Address objects to item_address rows in a RecyclerView. onCreateViewHolder
 * inflates a row, and viewholder looks up its seven TextViews once. onBindViewHolder then fills
 * those views for each position from the list given to the constructor. The adapter holds the
 * caller's list itself, so changes to that list show only after the caller notifies the adapter.
 */
package com.prirolix.customerapp.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.customerapp.R;
import com.prirolix.customerapp.parser.Address;

import java.util.ArrayList;

/**
 * One row per address: name, street, city, state, "country - code" and phone, with the "Default"
 * label shown only on the address flagged default.
 */
public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.viewholder> {

    Context context = null;
    ArrayList<Address> addresses = null;

    public AddressListAdapter(Context context, ArrayList<Address> addresses) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 and onBindViewHolder is
        // never called.
        this.addresses = addresses != null ? addresses : new ArrayList<Address>();
    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(viewholder holder, int position) {
        Address address = addresses.get(position);
        holder.name.setText(address.getName());
        holder.street.setText(address.getStreetName());
        holder.city.setText(address.getCity());
        holder.state.setText(address.getState());
        // For example, country "India" and code "+91" give "India - +91".
        holder.country.setText(address.getCountry() + " - " + address.getCode());
        holder.phone.setText(address.getPhone());
        // Only an isDefault of exactly 1 shows the label. A 0 or any other number hides it with
        // GONE, so the label takes no space in the row.
        holder.isDefault.setVisibility(address.getIsDefault() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public class viewholder extends RecyclerView.ViewHolder {

        TextView name, street, city, state, country, phone, isDefault;

        public viewholder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_name);
            street = itemView.findViewById(R.id.item_street);
            city = itemView.findViewById(R.id.item_city);
            state = itemView.findViewById(R.id.item_state);
            country = itemView.findViewById(R.id.item_country);
            phone = itemView.findViewById(R.id.item_phone);
            isDefault = itemView.findViewById(R.id.item_default);
        }
    }
}
