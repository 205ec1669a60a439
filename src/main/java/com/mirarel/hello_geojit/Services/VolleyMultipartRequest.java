/*
 * Builds a multipart/form-data body by hand for Volley. getBody writes one part for each entry of
 * getParams(), then one for each entry of getByteData(), each opened by the boundary line and
 * ended by CRLF, and closes with the final boundary. Subclasses supply the fields by overriding
 * getParams and getByteData; here getByteData returns null, so a plain instance sends only text
 * fields. The response is not parsed: it is passed on whole to the listener.
 */
package com.mirarel.hello_geojit.Services;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Volley request sent as multipart/form-data: the text fields of getParams() and the files of
 * getByteData(), each in its own part. The whole response (status, headers, body) is delivered.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String LINE_END = "\r\n";
    /**
     * Fixed once per request object, so getBodyContentType and getBody always name the same
     * boundary; it is the prefix followed by the creation time in milliseconds.
     */
    private final String boundary = "DCOB" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /**
     * The files to send, by form field name.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Null means no file parts, and getBody skips that loop.
        return null;
    }

    @Override
    public String getBodyContentType() {
        // Volley sends this as the Content-Type header, and the boundary named here must match the
        // one getBody writes.
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // getParams is Volley's own hook and returns null unless overridden, so with no
            // override no text parts are written.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text part is the boundary line, a Content-Disposition naming the field,
                    // a blank line, the value and CRLF, all in UTF-8.
                    write(body, "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END
                            + entry.getValue() + LINE_END);
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    // The header adds the filename and, only when the type is non-null, a
                    // Content-Type line; the last LINE_END makes the blank line before the raw
                    // bytes.
                    write(body, "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.getFileName() + "\"" + LINE_END
                            + (part.getType() != null ? "Content-Type: " + part.getType() + LINE_END : "") + LINE_END);
                    body.write(part.getContent());
                    // Ends the file bytes so the next boundary starts on its own line.
                    write(body, LINE_END);
                }
            }
            // Written even when both maps are null, so an empty form is just this closing line.
            write(body, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            // OutputStream.write declares IOException even though a ByteArrayOutputStream does no
            // I/O; AuthFailureError is the only checked exception getBody may throw.
            throw new AuthFailureError("Multipart body could not be built", e);
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The cache entry is derived from the response headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file part: its name, bytes and MIME type (left out of the part when null).
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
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
    }
}
