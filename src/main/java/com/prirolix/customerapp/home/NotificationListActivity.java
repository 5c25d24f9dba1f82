/*
 * Shows the user's notifications in a list loaded by a single GET request. onCreate sets up the
 * toolbar, a non-cancelable progress dialog and the list, then calls callNetwork with the stored
 * access token and request code 1. A reply goes from networkCallback to parseJson, then through
 * JsonParserController to onParsingResult. That method either fills the list with a
 * NotificationListAdapter or shows a dialog that closes the screen. Network failures go to
 * networkErrorCallback instead, and request code 1 is the only one each stage handles.
 */
package com.prirolix.customerapp.home;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.network.INetworkGUI;
import com.prirolix.customerapp.network.NetworkController;
import com.prirolix.customerapp.parser.Response;
import com.prirolix.customerapp.utils.BaseActivity;
import com.prirolix.customerapp.utils.Constants;
import com.prirolix.customerapp.utils.parser.IJsonParserGUI;
import com.prirolix.customerapp.utils.parser.JsonParserController;

import java.util.HashMap;

public class NotificationListActivity extends BaseActivity implements IJsonParserGUI, INetworkGUI {

	private RecyclerView notificationListView = null;
	private Toolbar toolbar = null;
	private ActionBar actionBar = null;
	/**
	 * Not cancelable, so it blocks the screen until the result or error callback dismisses it.
	 */
	ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_list);
		toolbar = findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		actionBar = this.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("");
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.progressLoading));
		progressDialog.setCancelable(false);
		notificationListView = findViewById(R.id.notification_listview);
		notificationListView.setLayoutManager(new LinearLayoutManager(this));
		SharedPreferences sharedPreferences =
				getSharedPreferences("waybill", MODE_PRIVATE);
		HashMap<String, String> params = new HashMap<>();
		// A missing token is sent as an empty string.
		params.put("accessToken", sharedPreferences.getString("access_token", ""));
		// No caching, request code 1, and the progress dialog is shown.
		callNetwork(params, false, 1, true);
	}

	@Override
	public <T> void onParsingResult(T object, int what) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (what == 1) {
			Response response = (Response) object;
			// A null response, or any status other than "success" compared ignoring case, counts
			// as a failure.
			if (response == null || !response.getStatus().equalsIgnoreCase("success")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(false);
				if (response != null && response.getMessage() != null) {
					builder.setMessage(response.getMessage());
				} else {
					builder.setMessage(getResources().getString(R.string.apierror));
				}

				builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Either button press closes the screen and returns to the previous one.
						finish();
						dialog.dismiss();
					}
				});
				builder.create().show();
			} else {
				// A success without data or without a list leaves the list empty and shows no
				// message.
				if (response.getData() != null && response.getData().getNotificationList() != null) {
					NotificationListAdapter notificationListAdapter = new NotificationListAdapter(this, response.getData().getNotificationList());
					notificationListView.setAdapter(notificationListAdapter);
				}
			}
		}

	}

	@Override
	public void parseJson(String body, int what) {
		// An empty body parses to null, as an unreadable one does, and gets the error dialog.
		if (what == 1) {
			JsonParserController.invokeParsing(this, what).parseJson(body, Response.class);
		}
	}

	@Override
	public void networkCallback(String response, int what, int statusCode) {
		parseJson(response, what);
	}

	@Override
	public void networkErrorCallback(String error, int responseCode) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Showing the error is left to BaseActivity's showNetworkError, which gets the response
		// code.
		showNetworkError(responseCode);
	}

	@Override
	public void callNetwork(HashMap<String, String> params, boolean isCacheRequired, int what, boolean progressFlag) {
		// The dialog is shown only when asked for and not already visible, so repeated calls don't
		// stack dialogs.
		if (progressFlag && !progressDialog.isShowing()) {
			progressDialog.show();
		}
		if (what == 1) {
			// Replaces the progressLoading text set in onCreate.
			progressDialog.setMessage("Please wait...");
			NetworkController.invokeNetwork(this, what).request(Constants.BASE_URL + Constants.NOTIFICATION_URL,
					Request.Method.GET, "getnotifications", params);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				finish();
			}

		}
		// Returns true for every item, so no menu selection reaches the superclass handler.
		return true;
	}

}
