package com.talverel.dev.cng.pump.classes;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one URL and keeps the response body. Method 0 is GET, the only one the app uses.
 */
public class RestClient {

    private String url;
    private String response;

    public RestClient(String url) {
        this.url = url;
    }

    /**
     * Blocks until the body is read, so it must run off the main thread. A failed connection or
     * an error status throws.
     */
    public void execute(int method) throws Exception {
        if (method == 0) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod("GET");
                InputStream input = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int length;
                while ((length = input.read(buffer)) != -1) {
                    body.write(buffer, 0, length);
                }
                input.close();
                response = body.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        }
    }

    public String getResponse() {
        return response;
    }
}
