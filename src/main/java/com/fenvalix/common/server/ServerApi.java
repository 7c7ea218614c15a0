/*
 * Sends a form-encoded POST and returns what the XML pull decoder makes of the answer's body; one
 * decoder instance serves every call on this object.
 */
package com.fenvalix.common.server;

import com.fenvalix.common.xpp.XmlPullDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ServerApi {

    private final IResponseDecoder responseDecoder = new XmlPullDecoder();

    /**
     * Posts the name and value pairs as a form and decodes the answer's body. An HTTP error status
     * is an IOException.
     */
    public Serializable post(String url, String... namesAndValues) throws IOException {
        StringBuilder form = new StringBuilder();
        // Entries are read two at a time as name then value, so the array length must be even;
        // login, x, password, y gives login=x&password=y.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            if (i > 0) {
                form.append('&');
            }
            // Only values are URL-encoded, so names must already be form-safe; a value of a b&c is
            // sent as a+b%26c.
            form.append(namesAndValues[i]).append('=').append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body must be fully written and the stream closed before getResponseCode, which
            // sends the request and waits for the answer.
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(form.toString().getBytes("UTF-8"));
            outputStream.close();
            int status = connection.getResponseCode();
            // Only 200 passes; other success codes such as 204 also end up as an IOException.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server answered HTTP " + status + " for " + url);
            }
            InputStream inputStream = connection.getInputStream();
            try {
                // The decoder gives null for a body it can't read, so a caller sees null here
                // rather than an exception.
                return responseDecoder.decode(inputStream);
            } finally {
                inputStream.close();
            }
        } finally {
            // Runs even when writing, the status check or decoding throws.
            connection.disconnect();
        }
    }
}
