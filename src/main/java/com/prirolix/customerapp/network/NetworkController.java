package com.prirolix.customerapp.network;

/**
 * Network controller main class where the interaction between GUI and
 * Communication starts
 *
 */
public class NetworkController {

    public static synchronized INetworkCommunicator invokeNetwork(INetworkGUI mINetworkGUI, int requestCode) {
        return new NetworkCommunicator(mINetworkGUI, requestCode);
    }


}
