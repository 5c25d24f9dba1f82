/*
 * Turns a URL, a form map and a tag into a Volley request, queues it through AppController under
 * that tag, and reports the outcome to the INetworkGUI given at construction. request first moves
 * the access token and any file path out of the form map into fields, then picks a multipart
 * upload for four tags and a form-encoded StringRequest otherwise; uploadRequest picks multipart
 * when it is given files. The token, file path and last status code are instance fields, so a
 * communicator reused for several calls carries them from one call to the next.
 */
package com.prirolix.customerapp.network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * This class takes care of all web service communication with server
 *
 */

public class NetworkCommunicator implements INetworkCommunicator {

    private INetworkGUI mINetworkGUI;
    /**
     * Echoed back in every success callback so the caller can match a response to its call; error
     * callbacks do not carry it.
     */
    private int requestCode;
    /**
     * Milliseconds each attempt may take, 60 seconds, passed to every retry policy together with
     * Volley's default retry count and backoff multiplier.
     */
    private static final int requestTimeout = 60000;
    /**
     * Written when a response arrives and read by the success listener; stays 0 until the first
     * response on this instance.
     */
    private int statusCode = 0;
    /**
     * Bearer token taken from the accessToken form key; while empty no Authorization or Accept
     * header is sent, and a later call without that key reuses the earlier token.
     */
    String access_Token = "";
    /**
     * File path of the single file that request uploads for its multipart tags.
     */
    String picture = "";

    /**
     * Constructor that provides the reference of mINetworkGUI
     */
    public NetworkCommunicator(INetworkGUI mINetworkGUI, int requestCode) {
        this.mINetworkGUI = mINetworkGUI;
        this.requestCode = requestCode;
    }

    @Override
    public void request(String url, int method, final String tag, final HashMap<String, String> postvalues) {
        Log.i("voucher", "Request: url" + url);
        // Removing these keys keeps the token and file paths out of the form fields that getParams
        // later returns. When several file keys are present the last one read wins, so picture is
        // overridden by receipt and receipt by signature.
        if (postvalues != null)/* check for null */ {
            Log.i("voucher", "Request: postvalues" + postvalues.toString());
            if (postvalues.containsKey("accessToken")) {
                access_Token = postvalues.get("accessToken");
                postvalues.remove("accessToken");
            }
            if (postvalues.containsKey("picture")) {
                picture = postvalues.get("picture");
                postvalues.remove("picture");
            }
            if (postvalues.containsKey("receipt")) {
                picture = postvalues.get("receipt");
                postvalues.remove("receipt");
            }
            if (postvalues.containsKey("signature")) {
                picture = postvalues.get("signature");
                postvalues.remove("signature");
            }
        }
        // Tags are compared ignoring case; these four always go out as multipart POST whatever
        // method was passed, and every other tag becomes a form-encoded request with the given
        // method.
        if (tag.equalsIgnoreCase("updatePODstatus") || tag.equalsIgnoreCase("updateProfileImage") || tag.equalsIgnoreCase("createprealert") || tag.equalsIgnoreCase("uploadReceipts")) {
            VolleyMultipartRequest mStringRequest = new VolleyMultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {
                    // The body bytes are decoded with the platform default charset.
                    String resultResponse = new String(response.data);
                    // parse success output
                    Log.i("voucher", "Request: response" + response);
                    statusCode = response.statusCode;
                    mINetworkGUI.networkCallback(resultResponse, requestCode, statusCode);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    // A failure with no HTTP response, such as a timeout or no connection, is
                    // reported as 500.
                    int code = error.networkResponse != null ? error.networkResponse.statusCode : HttpURLConnection.HTTP_INTERNAL_ERROR;
                    Log.d("error", "onErrorResponse: " + code);
                    mINetworkGUI.networkErrorCallback(error.getMessage(), code);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    return postvalues;
                }

                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();
                    // Each branch sends the file held in picture under the field name the endpoint
                    // expects; the part's file name is file_attachment, the current milliseconds
                    // and the path's extension, so /docs/bill.pdf becomes
                    // file_attachment<millis>.pdf.
                    if (tag.equalsIgnoreCase("updatePODstatus")) {
                        String ext = extensionOf(picture);
                        params.put("signature", new DataPart("file_attachment" + System.currentTimeMillis() + ext, AppController.getInstance().getByteArrayForUploading("" + picture)));
                    } else if (tag.equalsIgnoreCase("createprealert")) {
                        String ext = extensionOf(picture);
                        params.put("receipt", new DataPart("file_attachment" + System.currentTimeMillis() + ext, AppController.getInstance().getByteArrayForUploading("" + picture)));
                    } else if (tag.equalsIgnoreCase("uploadReceipts")) {
                        String ext = extensionOf(picture);
                        params.put("file", new DataPart("file_attachment" + System.currentTimeMillis() + ext, AppController.getInstance().getByteArrayForUploading("" + picture)));
                    } else {
                        // Only updateProfileImage reaches here; its file is read through
                        // getImagetoUpload rather than getByteArrayForUploading and is always
                        // named as a .jpg under avatar.
                        params.put("avatar", new DataPart("Profile_" + System.currentTimeMillis() + ".jpg", AppController.getImagetoUpload("" + picture)));
                    }
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return createBearerAuthHeader(access_Token);
                }
            };
            mStringRequest.setRetryPolicy(new DefaultRetryPolicy(requestTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag given here is what cancelRequest later passes to AppController.
            AppController.getInstance().addToRequestQueue(mStringRequest, tag);
        } else {
            StringRequest mStringRequest = new StringRequest(method, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("voucher", "Request: response" + response);
                            // statusCode was stored by parseNetworkResponse, which Volley runs
                            // before delivering the parsed body to this listener.
                            mINetworkGUI.networkCallback(response, requestCode, statusCode);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Forwards the server's HTTP status when one arrived; otherwise falls
                            // back to 500 as the multipart path does.
                            if ((volleyError != null && volleyError.networkResponse != null)) {
                                mINetworkGUI.networkErrorCallback(volleyError.getMessage(), volleyError.networkResponse.statusCode);
                            } else {
                                mINetworkGUI.networkErrorCallback(volleyError.getMessage(), HttpURLConnection.HTTP_INTERNAL_ERROR);
                            }
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Log.d("devlog2", "getParams");
                    return postvalues;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return createBearerAuthHeader(access_Token);
                }

                @Override
                public String getBodyContentType() {
                    // Volley encodes the map from getParams as key=value pairs joined by &,
                    // matching this content type.
                    return "application/x-www-form-urlencoded";
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    // The listener only receives the body string, so the status is kept here for
                    // the success callback.
                    statusCode = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            mStringRequest.setRetryPolicy(new DefaultRetryPolicy(requestTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(mStringRequest, tag);
        }
    }

    @Override
    public void uploadRequest(String url, int method, final String tag, final HashMap<String, String> postvalues, final HashMap<String, String> uploadimages) {
        // Unlike request, there is no null check, so postvalues must be non-null; only the token
        // is removed, and any file keys stay as ordinary form fields.
        if (postvalues.containsKey("accessToken")) {
            access_Token = postvalues.get("accessToken");
            postvalues.remove("accessToken");
        }
        // Without files the call becomes a form-encoded request with the given method; with at
        // least one file it is a multipart POST regardless of method.
        if (uploadimages == null || uploadimages.size() <= 0) {
            StringRequest mStringRequest = new StringRequest(method, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("voucher", "Request: response" + response);
                    // As in request, statusCode comes from parseNetworkResponse below.
                    mINetworkGUI.networkCallback(response, requestCode, statusCode);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if ((volleyError != null && volleyError.networkResponse != null)) {
                        mINetworkGUI.networkErrorCallback(volleyError.getMessage(), volleyError.networkResponse.statusCode);
                    } else {
                        mINetworkGUI.networkErrorCallback(volleyError.getMessage(), HttpURLConnection.HTTP_INTERNAL_ERROR);
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Log.d("devlog2", "getParams");
                    return postvalues;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return createBearerAuthHeader(access_Token);
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded";
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    statusCode = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            mStringRequest.setRetryPolicy(new DefaultRetryPolicy(requestTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(mStringRequest, tag);
        } else {
            VolleyMultipartRequest mStringRequest = new VolleyMultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {
                    String resultResponse = new String(response.data);
                    // parse success output
                    Log.i("voucher", "Request: response" + response);
                    statusCode = response.statusCode;
                    mINetworkGUI.networkCallback(resultResponse, requestCode, statusCode);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    int code = error.networkResponse != null ? error.networkResponse.statusCode : HttpURLConnection.HTTP_INTERNAL_ERROR;
                    Log.d("error", "onErrorResponse: " + code);
                    mINetworkGUI.networkErrorCallback(error.getMessage(), code);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    return postvalues;
                }

                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();
                    // each entry maps a form field name to a local file path
                    for (String key : uploadimages.keySet()) {
                        // Each file becomes a part named by its map key, with the file name built
                        // as in request, so a key receipt with value /x/a.png gives part receipt
                        // named file_attachment<millis>.png.
                        String value = uploadimages.get(key);
                        String ext = extensionOf(value);
                        params.put(key, new DataPart("file_attachment" + System.currentTimeMillis() + ext, AppController.getInstance().getByteArrayForUploading("" + value)));
                    }
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return createBearerAuthHeader(access_Token);
                }
            };
            mStringRequest.setRetryPolicy(new DefaultRetryPolicy(requestTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(mStringRequest, tag);
        }
    }

    @Override
    public void cancelRequest(String tag) {
        // Hands the tag to AppController, which holds the queue the requests were added to under
        // that same tag.
        AppController.getInstance().cancelPendingRequests(tag);
    }

    /**
     * The file's extension with its dot, such as ".pdf", or "" for a path without a dot.
     */
    private static String extensionOf(String path) {
        // The last dot in the path is used, so "a.tar.gz" yields ".gz".
        return path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));
    }

    /**
     * For token abc this returns Authorization: Bearer abc and Accept: application/json; an empty
     * token returns an empty map, so neither header is sent.
     */
    Map<String, String> createBearerAuthHeader(String access_token) {
        String auth;
        Map<String, String> headers = new HashMap<>();
        if (!access_token.equalsIgnoreCase("")) {
            auth = "Bearer " + access_token;
            headers.put("Authorization", auth);
            headers.put("Accept", "application/json");
        }
        return headers;
    }
}
