/*
 * Loads the user's shipments from the server and shows them in a list, or a no-shipments message
 * when there are none. A request starts from onCreateView with the stored access token and again
 * on each swipe-to-refresh. callNetwork sends it, networkCallback passes the body to parseJson,
 * and the parser reports back through onParsingResult, which stops the loading indicators and sets
 * the adapter. Failures reach networkErrorCallback, which shows a dialog and, on HTTP 403, offers
 * logout. The apiType value routes every step: 1 is the shipment list, 2 is logout.
 */
package com.prirolix.customerapp.home.shipments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.home.ShipmentsAdapter;
import com.prirolix.customerapp.network.INetworkGUI;
import com.prirolix.customerapp.network.NetworkController;
import com.prirolix.customerapp.parser.Response;
import com.prirolix.customerapp.parser.ShipmentsResponse;
import com.prirolix.customerapp.utils.Constants;
import com.prirolix.customerapp.utils.parser.IJsonParserGUI;
import com.prirolix.customerapp.utils.parser.JsonParserController;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class ShipmentsFragment extends Fragment implements IJsonParserGUI, INetworkGUI {

    ProgressBar progressBar;
    RecyclerView shipmentListView;
    LinearLayoutManager layoutManager;
    SharedPreferences sharedPreferences;
    SwipeRefreshLayout refreshLayout;
    TextView noShipments;

    public ShipmentsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_assigned_shipment_list, container, false);
        progressBar = rootView.findViewById(R.id.loadingProgress);
        shipmentListView = rootView.findViewById(R.id.shipment_list);
        refreshLayout = rootView.findViewById(R.id.swipeRefresh);
        noShipments = rootView.findViewById(R.id.no_shipments);

        layoutManager = new LinearLayoutManager(getActivity());
        shipmentListView.setLayoutManager(layoutManager);

        //Shared preference for getting the token/credentials to make API call
        sharedPreferences = getActivity().getSharedPreferences("waybill", Context.MODE_PRIVATE);
        // A missing token becomes an empty string, and the request is still sent with it.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("accessToken", sharedPreferences.getString("access_token", ""));
        // isFirst true shows the full-screen progress bar for the first load; refresh passes false
        // because the swipe spinner is already showing.
        callNetwork(hashMap, false, 1, true);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });

        return rootView;
    }

    /**
     * Rebuilds the parameters on each refresh so the currently stored token is sent; it relies on
     * sharedPreferences having been set in onCreateView.
     */
    public void startRefresh()
    {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("accessToken", sharedPreferences.getString("access_token",""));
        callNetwork(hashMap, false, 1, false);
    }

    @Override
    public <T> void onParsingResult(T objResponse, int apiType) {

        // Both indicators are cleared for any apiType and for a null result, whichever one started
        // the request.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Only apiType 1 changes the list; a type 2 result just stops the indicators.
        if (apiType == 1) {
            ShipmentsResponse response = (ShipmentsResponse) objResponse;

            // A null response, a null list or an empty list all lead to the empty state.
            if (response != null && response.getShipmentsList() != null && response.getShipmentsList().size() > 0) {
                ShipmentsAdapter assignedShipmentListAdapter = new ShipmentsAdapter(response.getShipmentsList(), getActivity());
                shipmentListView.setAdapter(assignedShipmentListAdapter);
                shipmentListView.setVisibility(View.VISIBLE);
                noShipments.setVisibility(View.GONE);
            } else {
                shipmentListView.setVisibility(View.GONE);
                noShipments.setVisibility(View.VISIBLE);
                // An empty adapter replaces the previous one so rows from an earlier load do not
                // remain behind the message.
                ShipmentsAdapter assignedShipmentListAdapter = new ShipmentsAdapter(new ArrayList<>(), getActivity());
                shipmentListView.setAdapter(assignedShipmentListAdapter);
            }
        }
    }

    @Override
    public void parseJson(String result, int apiType) {

        // An empty result string is not parsed; onParsingResult gets null for it, as for an
        // unreadable body.
        if (apiType == 1) {
            // result must be non-null here; type 1 is parsed as ShipmentsResponse, type 2 as
            // Response, and any other type is ignored with no callback.
            if (!result.equals("")) {
                JsonParserController.invokeParsing(this, apiType).parseJson(result, ShipmentsResponse.class);
            } else {
                onParsingResult(null, apiType);
            }
        } else if (apiType == 2) {
            if (!result.equals("")) {
                JsonParserController.invokeParsing(this, apiType).parseJson(result, Response.class);
            } else {
                onParsingResult(null, apiType);
            }
        }
    }

    @Override
    public void networkCallback(String result, int apiType, int statusCode) {
        // The status code is not used on this path; routing depends only on apiType.
        parseJson(result, apiType);
    }

    @Override
    public void networkErrorCallback(String message, int statusCode) {

        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        // 403 is treated as an ended session; the dialog cannot be cancelled, so the user must
        // press ok, which runs the logout.
        if (statusCode == HttpURLConnection.HTTP_FORBIDDEN)
        {
            AlertDialog.Builder alertdialog = new AlertDialog.Builder(getActivity());
            alertdialog.setCancelable(false);
            alertdialog.setMessage(getResources().getString(R.string.session_out));
            alertdialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                    Constants.doMobileLogout(getActivity());
                }
            });
            AlertDialog alert = alertdialog.create();
            alert.show();
        }
        else
        {
            // Any other failure shows a generic error that only dismisses, leaving the list as it
            // was.
            AlertDialog.Builder alertdialog = new AlertDialog.Builder(getActivity());
            alertdialog.setCancelable(false);
            alertdialog.setMessage(getResources().getString(R.string.apierror));
            alertdialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = alertdialog.create();
            alert.show();
        }
    }

    @Override
    public void callNetwork(HashMap<String, String> apiParam, boolean innovoice, int apiType, boolean isFirst) {

        // Only the first load shows the progress bar; it is made visible only if currently hidden.
        if (isFirst) {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        // Each apiType maps to its endpoint and request tag; the return stops after sending, and
        // an unknown type sends nothing.
        if (apiType == 1) {
            NetworkController.invokeNetwork(this, apiType).request(Constants.BASE_URL + Constants.GET_ALL_SHIPMENTS_URL, Request.Method.GET, "shipments", apiParam);
            return;
        }
        if (apiType == 2) {
            NetworkController.invokeNetwork(this, apiType).request(Constants.BASE_URL + Constants.LOGOUT_URL, Request.Method.GET, "logout", apiParam);
            return;
        }
    }
}
