/*
 * Loads the dashboard from the server and shows it through a DashboardAdapter. A request starts in
 * onCreateView with the progress bar, and again on each swipe refresh without it. callNetwork
 * sends it through NetworkController, and a successful reply comes back to networkCallback. From
 * there it goes to parseJson and JsonParserController and ends in onParsingResult, which hides
 * both loading indicators and sets a new adapter. A failed request ends in networkErrorCallback,
 * which hides the indicators and shows a dialog.
 */
package com.prirolix.customerapp.home.dashboard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.home.HomeActivity;
import com.prirolix.customerapp.network.INetworkGUI;
import com.prirolix.customerapp.network.NetworkController;
import com.prirolix.customerapp.parser.Response;
import com.prirolix.customerapp.parser.Shipments;
import com.prirolix.customerapp.parser.SimpleAddress;
import com.prirolix.customerapp.utils.Constants;
import com.prirolix.customerapp.utils.parser.IJsonParserGUI;
import com.prirolix.customerapp.utils.parser.JsonParserController;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class DashboardFragment extends Fragment implements IJsonParserGUI, INetworkGUI, HomeActivity.IShipmentAddress {

    RecyclerView shipmentList;
    ProgressBar progressBar;
    SharedPreferences sharedPreferences;
    SwipeRefreshLayout refreshLayout;
    LinearLayoutManager layoutManager;

    /**
     * Created once in onCreate and never reassigned, so getAddress always hands HomeActivity this
     * same list, which onParsingResult empties and refills in place.
     */
    ArrayList<SimpleAddress> shipmentAddressList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shipmentAddressList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dashboard, container, false);
        shipmentList = view.findViewById(R.id.shipmentList);
        progressBar = view.findViewById(R.id.loadingProgress);
        refreshLayout = view.findViewById(R.id.swipeRefresh);
        layoutManager = new LinearLayoutManager(getActivity());
        shipmentList.setLayoutManager(layoutManager);

        // Must be set before the first callNetwork below and before any startRefresh, since both
        // read access_token from it.
        sharedPreferences = getActivity().getSharedPreferences("waybill", Context.MODE_PRIVATE);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("accessToken", sharedPreferences.getString("access_token", ""));
        // dataType 1 requests the dashboard; show true turns on the progress bar for the first
        // load.
        callNetwork(map, false, 1, true);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator is already showing, so the refresh passes show false.
                startRefresh();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // After the usual setup, registers this fragment with HomeActivity as its IShipmentAddress
        // source; the cast needs the host to be HomeActivity.
        super.onActivityCreated(savedInstanceState);

        ((HomeActivity)getActivity()).setShipmentAddress(this);
    }

    public void startRefresh() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("accessToken", sharedPreferences.getString("access_token", ""));
        callNetwork(map, false, 1, false);
    }

    @Override
    public <T> void onParsingResult(T obj, int dataType) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        // Emptied on every result, including null ones, so addresses remain only when the reply
        // handled below supplies them.
        shipmentAddressList.clear();


        // Only dashboard results rebuild the list; for dataType 2 just the indicators are reset
        // and the addresses cleared.
        if (dataType == 1) {

            Response response = (Response) obj;

            // Addresses are shown and shared only for business_type "2"; a missing value counts as
            // "1".
            String type = sharedPreferences.getString("business_type","1");

            // A non-empty shipments list is passed to the adapter as is; an empty list, a missing
            // list or a null response all give an empty one, which leaves only the header.
            if (response != null && response.getData() != null && response.getData().getShipmentsList() != null) {
                if(response.getData().getShipmentsList().size() > 0) {

                    // For each case the addresses are passed only for type 2 with at least one
                    // address; otherwise an empty list gives a header with no address rows.
                    if(type.equalsIgnoreCase("2") && response.getData().getAddresses() != null && response.getData().getAddresses().size() > 0){

                        shipmentAddressList.addAll(response.getData().getAddresses());

                        DashboardAdapter adapter = new DashboardAdapter(response.getData().getShipmentsList(), getActivity(), response.getData().getAddresses());
                        shipmentList.setAdapter(adapter);

                    }else {
                        DashboardAdapter adapter = new DashboardAdapter(response.getData().getShipmentsList(), getActivity(), new ArrayList<SimpleAddress>());
                        shipmentList.setAdapter(adapter);
                    }


                }else {

                    if(type.equalsIgnoreCase("2") && response.getData().getAddresses() != null && response.getData().getAddresses().size() > 0){

                        shipmentAddressList.addAll(response.getData().getAddresses());

                        DashboardAdapter adapter = new DashboardAdapter(new ArrayList<Shipments>(), getActivity(), response.getData().getAddresses());
                        shipmentList.setAdapter(adapter);

                    }else {
                        DashboardAdapter adapter = new DashboardAdapter(new ArrayList<Shipments>(), getActivity(), new ArrayList<SimpleAddress>());
                        shipmentList.setAdapter(adapter);
                    }

                }
            }else {

                // response may be null on this path, so it is checked before its data is read.
                if(type.equalsIgnoreCase("2") && response != null && response.getData() != null && response.getData().getAddresses() != null && response.getData().getAddresses().size() > 0){

                    shipmentAddressList.addAll(response.getData().getAddresses());

                    DashboardAdapter adapter = new DashboardAdapter(new ArrayList<Shipments>(), getActivity(), response.getData().getAddresses());
                    shipmentList.setAdapter(adapter);

                }else {
                    DashboardAdapter adapter = new DashboardAdapter(new ArrayList<Shipments>(), getActivity(), new ArrayList<SimpleAddress>());
                    shipmentList.setAdapter(adapter);
                }

            }
        }
    }

    @Override
    public void parseJson(String json, int dataType) {

        if (dataType == 1) {
            // An empty body is not parsed; onParsingResult gets null for it, as for an unreadable
            // body, and clears the progress bar and refresh indicator.
            if (!json.equals("")) {
                JsonParserController.invokeParsing(this, dataType).parseJson(json, Response.class);
            } else {
                onParsingResult(null, dataType);
            }

        } else if (dataType == 2) {
            if (!json.equals("")) {
                JsonParserController.invokeParsing(this, dataType).parseJson(json, Response.class);
            } else {
                onParsingResult(null, dataType);
            }
        }

    }

    @Override
    public void networkCallback(String response, int dataType, int statusCode) {
        // The status code is not checked; every reply that reaches here goes to parsing.
        parseJson(response, dataType);
    }

    @Override
    public void networkErrorCallback(String response, int statusCode) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        // HTTP 403 is handled as an ended session. The dialog cannot be cancelled, and its ok
        // button calls Constants.doMobileLogout. Any other error only shows the generic message.
        if (statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setMessage(getResources().getString(R.string.session_out));
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Constants.doMobileLogout(getActivity());

                }
            });
            final AlertDialog alert = builder.create();
            alert.show();
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setMessage(getResources().getString(R.string.apierror));
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void callNetwork(HashMap<String, String> parameters, boolean cache, int dataType, boolean show) {
        // show only turns the bar on. It is hidden again in onParsingResult or
        // networkErrorCallback.
        if (show) {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        // dataType picks the endpoint: 1 for the dashboard contents, 2 for logout, both sent as
        // GET with the given parameters; other values send no request.
        if (dataType == 1) {
            NetworkController.invokeNetwork(this, dataType).request(Constants.BASE_URL + Constants.GET_DASHBOARD_CONTENTS, Request.Method.GET, "shipments", parameters);

        } else if (dataType == 2) {
            NetworkController.invokeNetwork(this, dataType).request(Constants.BASE_URL + Constants.LOGOUT_URL, Request.Method.GET, "logout", parameters);
        }

    }

    @Override
    public ArrayList<SimpleAddress> getAddress() {
        // Returns the live list, not a copy, so what the caller holds changes with each parse
        // result.
        return shipmentAddressList;
    }
}
