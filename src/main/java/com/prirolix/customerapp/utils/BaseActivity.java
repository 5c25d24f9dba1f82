package com.prirolix.customerapp.utils;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.prirolix.customerapp.R;
import com.prirolix.customerapp.network.ISOnline;

import java.net.HttpURLConnection;

/**
 * Common base of the app's activities.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * True when there is a connected network.
     */
    public boolean isOnline() {
        return ISOnline.getInstance(this).isOnline(this);
    }

    /**
     * Shows the server's message, or the generic API error when there is none.
     */
    public void showMessage(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        if (message != null && !message.equalsIgnoreCase(""))
            alertDialog.setMessage(message);
        else
            alertDialog.setMessage(getResources().getString(R.string.apierror));
        alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Tells that the session is over (a 403). Tapping ok clears stored preferences, returns to the
     * splash screen and closes this one.
     */
    public void showSessionOut() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getResources().getString(R.string.session_out));
        alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Constants.doMobileLogout(BaseActivity.this);
                finish();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Answers a failed request: a 403 is an expired session, any other failure shows the generic
     * API error.
     */
    public void showNetworkError(int statusCode) {
        if (statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
            showSessionOut();
        } else {
            showMessage(null);
        }
    }
}
