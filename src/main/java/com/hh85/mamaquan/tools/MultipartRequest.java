/*
 * Builds a Volley POST whose body is multipart/form-data. The constructor stores the form fields,
 * the file part name and the files. getBodyContentType announces the boundary, and getBody writes
 * each field, then each file, then the closing delimiter into one in-memory byte array. The reply
 * is decoded as UTF-8 text and passed to the listener when Volley delivers it.
 */
package com.hh85.mamaquan.tools;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class MultipartRequest extends Request<String> {

    /**
     * The boundary is fixed when the request is created. The Content-Type header and every
     * delimiter in the body must use this same value.
     */
    private final String boundary = "----MamaquanBoundary" + System.currentTimeMillis();
    private Response.Listener<String> mListener;
    private String mFilePartName;
    private List<File> mFiles;
    private Map<String, String> mParams;

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            String filePartName, List<File> files, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mFilePartName = filePartName;
        mFiles = files;
        mParams = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // Each field becomes its own part. For a field a with value 1, the part is --B, CRLF,
            // the Content-Disposition line naming a, a blank line, then 1 and CRLF, where B is the
            // boundary. mParams and mFiles must not be null, since both are iterated.
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                        + entry.getValue() + "\r\n");
            }
            // All files share mFilePartName and are labelled image/jpeg whatever they hold. Each
            // file is copied into memory in 8 KB chunks.
            for (File file : mFiles) {
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + mFilePartName
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
                FileInputStream in = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                in.close();
                write(body, "\r\n");
            }
            // The -- after the boundary marks the end of the multipart body.
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // Volley hands this to the error listener.
            throw new RuntimeException(e);
        }
        return body.toByteArray();
    }

    private void write(ByteArrayOutputStream body, String text) throws IOException {
        body.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
