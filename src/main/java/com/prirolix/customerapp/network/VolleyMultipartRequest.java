package com.prirolix.customerapp.network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * A Volley request whose body is multipart/form-data: getParams() as text parts and getByteData()
 * as file parts. The listener gets the raw NetworkResponse.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String TAG = "VolleyMultipartRequest";
    private static final String TWO_HYPHENS = "--";
    private static final String LINE_END = "\r\n";
    private static final String UTF_8 = "UTF-8";

    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() == null) {
                        continue;
                    }
                    writeTextPart(bos, entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    if (entry.getKey() == null || entry.getValue() == null) {
                        continue;
                    }
                    writeFilePart(bos, entry.getKey(), entry.getValue());
                }
            }
            write(bos, TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
            return bos.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "Cannot build the multipart body", e);
        }
        return null;
    }

    /**
     * The file parts, part name to file. Subclasses override it; none by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    private void writeTextPart(ByteArrayOutputStream bos, String name, String value) throws IOException {
        write(bos, TWO_HYPHENS + boundary + LINE_END);
        write(bos, "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END);
        write(bos, LINE_END);
        write(bos, value);
        write(bos, LINE_END);
    }

    private void writeFilePart(ByteArrayOutputStream bos, String name, DataPart dataPart) throws IOException {
        write(bos, TWO_HYPHENS + boundary + LINE_END);
        write(bos, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + dataPart.getFileName() + "\"" + LINE_END);
        write(bos, "Content-Type: " + dataPart.getType() + LINE_END);
        write(bos, LINE_END);
        if (dataPart.getContent() != null) {
            bos.write(dataPart.getContent());
        }
        write(bos, LINE_END);
    }

    private static void write(ByteArrayOutputStream bos, String text) throws IOException {
        bos.write(text.getBytes(UTF_8));
    }

    /**
     * One file part: its file name, its bytes and a content type guessed from the extension.
     */
    public static class DataPart {

        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName == null ? "file" : fileName;
            this.content = content;
            this.type = guessType(this.fileName);
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }

        private static String guessType(String fileName) {
            int dot = fileName.lastIndexOf('.');
            String ext = dot >= 0 ? fileName.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
            switch (ext) {
                case "jpg":
                case "jpeg":
                    return "image/jpeg";
                case "png":
                    return "image/png";
                case "gif":
                    return "image/gif";
                case "webp":
                    return "image/webp";
                case "bmp":
                    return "image/bmp";
                case "pdf":
                    return "application/pdf";
                case "txt":
                    return "text/plain";
                default:
                    return "application/octet-stream";
            }
        }
    }
}
