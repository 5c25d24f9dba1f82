package com.prirolix.customerapp.network;

import java.util.HashMap;

/**
 * This interface will establish the interaction between Network communication class and Network
 * GUI elements
 *
 */

public interface INetworkCommunicator {

    void request(String url, int method, String tag, HashMap<String, String> postvalues);

    void uploadRequest(String url, int method, String tag, HashMap<String, String> postvalues, HashMap<String, String> uploadimages);

    void cancelRequest(String tag);
}
