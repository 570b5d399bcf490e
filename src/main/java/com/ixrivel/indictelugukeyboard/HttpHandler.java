/*
 * Fetches a URL with a plain GET and returns the body as text, folding every I/O failure into
 * null.
 */
package com.ixrivel.indictelugukeyboard;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler {

    /**
     * GETs the URL. Returns the body, or null when the request fails.
     */
    public String getResponse(String reqUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            // getInputStream throws an IOException for a 4xx or 5xx status, so an error response
            // also ends in null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips CR and LF, so each line gets a single newline back. The body
                // always ends with one, even if the response did not.
                body.append(line).append('\n');
            }
            reader.close();
            return body.toString();
        } catch (IOException e) {
            Log.e("HttpHandler", "GET " + reqUrl + " failed: " + e);
            return null;
        }
    }
}
