/*
 * Shows the sender's name, phone, email and address from the hosting RequestDetailsActivity's
 * shipment. The views are looked up in onCreateView and filled once in onActivityCreated.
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

public class SenderDetailsFragment extends Fragment {

    View rootView=null;
    //sender Details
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

            // A null shipment leaves the layout's own text in all four views. getActivity() is
            // cast, so this fragment works only inside RequestDetailsActivity.
            if(((RequestDetailsActivity) getActivity()).getShipment()!=null){
                name.setText(((RequestDetailsActivity) getActivity()).getShipment().getSenderName());
                phoneNo.setText(((RequestDetailsActivity) getActivity()).getShipment().getSenderPhone());
                emailId.setText(((RequestDetailsActivity) getActivity()).getShipment().getSenderEmail());
                // The address lines are the street; then city and state joined by a bare comma;
                // then country and code joined by " - ". So street S, city A, state B, country C
                // and code 123 read as S, A,B and C - 123 on three lines.
                address.setText(((RequestDetailsActivity) getActivity()).getShipment().getSenderStreetAddress() +"\n"
                        +((RequestDetailsActivity) getActivity()).getShipment().getSenderCity() + ","
                        +((RequestDetailsActivity) getActivity()).getShipment().getSenderState() + "\n"
                        +((RequestDetailsActivity) getActivity()).getShipment().getSenderCountry() + " - "
                        +((RequestDetailsActivity) getActivity()).getShipment().getSenderCode());
            }
    }

}
