/*
 * Shows the vendor name, courier name, courier tracking number and purchase date from the
 * pre-alert of the hosting RequestDetailsActivity's shipment. The views are looked up in
 * onCreateView and filled once in onActivityCreated, after the activity is available.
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

public class PurchaseInformationFragment extends Fragment {

    View rootView;

    //Courier information
    TextView vendorName,courierName, courierTrackingNo, purchaseDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView= LayoutInflater.from(getActivity()).inflate(R.layout.purchase_info_fragment, container, false);
        vendorName=rootView.findViewById(R.id.vendor_name);
        courierName=rootView.findViewById(R.id.courier_name);
        courierTrackingNo=rootView.findViewById(R.id.track_no);
        purchaseDate=rootView.findViewById(R.id.purchase_date);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no shipment the four views keep the text from the layout. Otherwise each value is
        // set exactly as the pre-alert returns it, with no formatting or fallback text.
        if(((RequestDetailsActivity) getActivity()).getShipment()!=null){
            vendorName.setText(((RequestDetailsActivity) getActivity()).getShipment().getPreAlert().getVendorName());
            courierName.setText(((RequestDetailsActivity) getActivity()).getShipment().getPreAlert().getCourierName());
            courierTrackingNo.setText(((RequestDetailsActivity) getActivity()).getShipment().getPreAlert().getCourierTrackingNo());
            purchaseDate.setText(((RequestDetailsActivity) getActivity()).getShipment().getPreAlert().getPurchaseDate());
        }
    }


}
