/*
 * Shows the receiver's name, phone, email and address from the hosting RequestDetailsActivity's
 * shipment, filled once in onActivityCreated. It inflates the sender details layout and puts the
 * receiver's values into that layout's sender view ids.
 */
package com.prirolix.customerapp.home.requestdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prirolix.customerapp.R;
import com.prirolix.customerapp.home.RequestDetailsActivity;

public class ReceiverDetailsFragment extends Fragment {

    View rootView=null;
    TextView name, phoneNo, emailId, address;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        rootView= LayoutInflater.from(getActivity()).inflate(R.layout.sender_details_fragment, container, false);
        name=rootView.findViewById(R.id.sender_name);
        phoneNo=rootView.findViewById(R.id.sender_phone);
        emailId=rootView.findViewById(R.id.sender_email);
        address=rootView.findViewById(R.id.sender_address);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a shipment the four views keep the layout's own text.
        if (((RequestDetailsActivity) getActivity()).getShipment() != null) {
            name.setText(((RequestDetailsActivity) getActivity()).getShipment().getReceiverName());
            phoneNo.setText(((RequestDetailsActivity) getActivity()).getShipment().getReceiverPhone());
            emailId.setText(((RequestDetailsActivity) getActivity()).getShipment().getReceiverEmail());
            // The address is built as three lines: the street; then city and state joined by a
            // comma with no space; then country and code joined by " - ". For example, city A,
            // state B, country C and code 123 give "A,B" on the middle line and "C - 123" on the
            // last.
            address.setText(((RequestDetailsActivity) getActivity()).getShipment().getReceiverStreetAddress() + "\n"
                    + ((RequestDetailsActivity) getActivity()).getShipment().getReceiverCity() + ","
                    + ((RequestDetailsActivity) getActivity()).getShipment().getReceiverState() + "\n"
                    + ((RequestDetailsActivity) getActivity()).getShipment().getReceiverCountry() + " - "
                    + ((RequestDetailsActivity) getActivity()).getShipment().getReceiverCode());
        }
    }
}
