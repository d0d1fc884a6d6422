package com.obvifen.commonsdk.util;

import com.obvifen.commonsdk.QdLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Form posts to the common server. The body goes as it is given ("data=" and the JSON).
 */
public class HttpRequestUtil {
    private static final String TAG = HttpRequestUtil.class.getName();
    private static final int TIMEOUT_MS = 10000;

    /**
     * Posts to the main URL and, when that fails, to the backup URL. Throws IOException when both
     * fail.
     */
    public String httpPostWithRetry(String mainUrl, String backupUrl, String body) throws IOException {
        try {
            return sendPost(mainUrl, body, TIMEOUT_MS);
        } catch (IOException e) {
            QdLogger.e(TAG, "post to " + mainUrl + " failed (" + e.getMessage() + "), trying " + backupUrl);
            return sendPost(backupUrl, body, TIMEOUT_MS);
        }
    }

    /**
     * Posts the body and returns the response text. A status other than 200 is an IOException.
     */
    public static String sendPost(String url, String body, int timeoutMs) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) quoted(url).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    response.write(buffer, 0, n);
                }
                return response.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Some reports carry their JSON in the query: characters a URL cannot hold are escaped.
     */
    private static URL quoted(String url) throws IOException {
        URL parsed = new URL(url);
        try {
            URI uri = new URI(parsed.getProtocol(), parsed.getAuthority(), parsed.getPath(), parsed.getQuery(), null);
            return new URL(uri.toASCIIString());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
