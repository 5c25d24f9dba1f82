/*
 * Fetches the customer's invoices using the access token stored in the "waybill" preferences, then
 * shows them in a vertical list, or a "no invoice" message when the list is empty. onCreateView
 * sends the first request with the progress bar showing. A swipe-to-refresh sends the same request
 * without the bar, since the swipe layout shows its own spinner. Replies go networkCallback →
 * parseJson → onParsingResult, which clears both loading indicators and installs a new adapter on
 * each success. Network errors also clear the indicators and show a dialog that cannot be
 * cancelled; on a 403 its button logs the user out.
 */
package com.prirolix.customerapp.home.invoice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.invoices.InvoiceAdapter;
import com.prirolix.customerapp.network.INetworkGUI;
import com.prirolix.customerapp.network.NetworkController;
import com.prirolix.customerapp.parser.Response;
import com.prirolix.customerapp.utils.Constants;
import com.prirolix.customerapp.utils.parser.IJsonParserGUI;
import com.prirolix.customerapp.utils.parser.JsonParserController;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * Shows the invoice list for the stored session. Only request id 1 is used: callNetwork sends it,
 * and networkCallback, parseJson and onParsingResult route on that same id.
 */
public class InvoiceFragment extends Fragment implements IJsonParserGUI, INetworkGUI {

    /**
     * These fields are bound in onCreateView, and every callback below relies on that having run
     * first.
     */
    RecyclerView invoiceListView;
    ProgressBar progressBar;
    LinearLayoutManager layoutManager;
    SharedPreferences sharedPreferences;
    TextView noInvoice;
    SwipeRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_invoice_list, container, false);

        progressBar = view.findViewById(R.id.loadingProgress);
        refreshLayout = view.findViewById(R.id.swipeRefresh);
        invoiceListView = view.findViewById(R.id.invoice_list);
        noInvoice = view.findViewById(R.id.no_invoice);

        layoutManager = new LinearLayoutManager(getActivity());
        invoiceListView.setLayoutManager(layoutManager);

        // A missing token is sent as an empty string, not as null, because the lookup default is
        // "".
        sharedPreferences = getActivity().getSharedPreferences("waybill", Context.MODE_PRIVATE);
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", sharedPreferences.getString("access_token", ""));
        // The arguments are an unused flag, request id 1, and true so the progress bar shows
        // during the first load.
        callNetwork(params, false, 1, true);


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });


        return view;
    }

    public void startRefresh() {
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", sharedPreferences.getString("access_token", ""));
        // The progress bar is not asked for here because the swipe spinner is already showing;
        // onParsingResult or networkErrorCallback stops it.
        callNetwork(params, false, 1, false);
    }

    @Override
    public void networkCallback(String response, int id, int statusCode) {
        // The status code is ignored, so handling depends only on the request id and the body.
        parseJson(response, id);
    }

    @Override
    public void networkErrorCallback(String error, int code) {
        // Both indicators are cleared, because the failed request may have come from the first
        // load or from a swipe.
        if (progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.GONE);
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);

        // A 403 is treated as an expired session; the dialog cannot be cancelled, so pressing ok
        // and logging out is the only way on.
        if (code == HttpURLConnection.HTTP_FORBIDDEN) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setMessage(getResources().getString(R.string.session_out));
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Constants.doMobileLogout(getActivity());
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setMessage(getResources().getString(R.string.apierror));
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    public void callNetwork(HashMap<String, String> hashMap, boolean b, int id, boolean progress) {
        // The bar is shown only when it was asked for and is currently hidden; any id other than 1
        // sends nothing.
        if (progress && progressBar.getVisibility() == View.GONE)
            progressBar.setVisibility(View.VISIBLE);
        if (id == 1)
            NetworkController.invokeNetwork(this, id).request(Constants.BASE_URL + Constants.GET_INVOICES, Request.Method.GET, "invoices", hashMap);
    }

    @Override
    public <T> void onParsingResult(T object, int id) {
        if (progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.GONE);
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);

        if (id == 1) {
            Response response = (Response) object;
            // A null response or a status other than "success" leaves the list and the empty
            // message as they were; only the indicators are cleared.
            if (response != null && response.getStatus() != null && response.getStatus().equalsIgnoreCase("success")) {
                if (response.getInvoiceLists() != null && response.getInvoiceLists().size() > 0) {
                    // A new adapter on each reply makes a refresh replace the whole list rather
                    // than add to it.
                    InvoiceAdapter adapter = new InvoiceAdapter(response.getInvoiceLists(), getActivity());
                    invoiceListView.setAdapter(adapter);
                    noInvoice.setVisibility(View.GONE);
                    invoiceListView.setVisibility(View.VISIBLE);
                    runLayoutAnimation(invoiceListView);
                } else {
                    // A successful reply with a null or empty invoice list swaps the list for the
                    // "no invoice" text.
                    noInvoice.setVisibility(View.VISIBLE);
                    invoiceListView.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void parseJson(String s, int id) {

        if (id == 1) {
            // An empty body is not parsed; it gets a null result, as an unreadable body does.
            if (!s.equals("")) {
                JsonParserController.invokeParsing(this, id).parseJson(s, Response.class);
            } else {
                onParsingResult(null, id);
            }
        }
    }

    /**
     * Needs an adapter already set on the view; onParsingResult sets one just before calling this.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        // Telling the adapter its data changed forces the items to be laid out again, so the
        // scheduled fall-down animation plays on them.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

}
