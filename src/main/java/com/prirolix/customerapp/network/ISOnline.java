/*
 * Reports whether the device has an active network that is both available and connected, through
 * one shared instance returned by getInstance.
 */
package com.prirolix.customerapp.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ISOnline {
    private static ISOnline isOnline = new ISOnline();
    ConnectivityManager connectivityManager;
    boolean bConnect = false;
    static Context context;
    public static ISOnline getInstance(Context cont)
    {
        context = cont;
        return isOnline;
    }

    public boolean isOnline(Context context)
    {
        try
        {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if ((netInfo != null) && (netInfo.isAvailable()) && (netInfo.isConnected())) {
                bConnect = true;
            } else {
                bConnect = false;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // If reading the connectivity state throws, the stack trace is printed and the result of
        // the previous check is returned again, which is false before any check has succeeded.
        return bConnect;
    }
}
