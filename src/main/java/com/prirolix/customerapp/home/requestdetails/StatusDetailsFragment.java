/*
 * Shows the status history of the shipment held by the hosting RequestDetailsActivity.
 * onCreateView inflates the list and gives it a vertical layout. onActivityCreated, which runs
 * once the host activity exists, reads the shipment and sets a StatusDetailsAdapter only when
 * there is at least one status.
 */
package com.prirolix.customerapp.home.requestdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.customerapp.R;
import com.prirolix.customerapp.home.RequestDetailsActivity;

public class StatusDetailsFragment extends Fragment {

    View rootView;
    RecyclerView statusRecyclerView;

    public StatusDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.status_detail_fragment, container, false);
        statusRecyclerView = rootView.findViewById(R.id.statusListView);
        statusRecyclerView.setLayoutManager(new LinearLayoutManager(statusRecyclerView.getContext()));
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a RequestDetailsActivity or the cast throws; with no shipment, no
        // status list or an empty one, no adapter is set and the list stays blank.
        if (((RequestDetailsActivity)getActivity()).getShipment() != null &&
                ((RequestDetailsActivity)getActivity()).getShipment().getShipmentStatuses() != null &&
                ((RequestDetailsActivity)getActivity()).getShipment().getShipmentStatuses().size() > 0) {

            StatusDetailsAdapter statusAdapter = new StatusDetailsAdapter( ((RequestDetailsActivity)getActivity()).getShipment().getShipmentStatuses());
            statusRecyclerView.setAdapter(statusAdapter);
        }
    }
}
