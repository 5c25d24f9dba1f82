package com.prirolix.customerapp.network;

import java.util.HashMap;

/**
 * This interface will gives the network callback in String format based on the action raised from
 * GUI
 *
 */
public interface INetworkGUI {

    void callNetwork(HashMap<String, String> postvalues, boolean iProgress, int requestCode, boolean showProgress);

    void networkCallback(String response, int requestCode, int statusCode);

    void networkErrorCallback(String error, int statusCode);

}
