/*
 * Downloads one URL when run, collects the body into memory and decodes it as UTF-8. The owner's
 * searchType is read only after the download, so it picks the parser for whatever search the owner
 * is set to at that moment; values other than the two checked keys go to the nearby parser.
 */
package com.teldalia.kt.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one Google Places URL on its own thread and hands the JSON to the parser that matches
 * the search type. A failed request only logs, so the listener is not called.
 */
class UrlRequestTask implements Runnable {
    final PlacesGMapHttpUtils utils;
    private final String url;

    UrlRequestTask(PlacesGMapHttpUtils utils, String url) {
        this.utils = utils;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Only the connect timeout is set, to 60 seconds.
            conn.setConnectTimeout(60000);
            conn.setRequestMethod("GET");
            // Any status other than 200 is logged and the task ends before reading the body.
            if (conn.getResponseCode() != 200) {
                Log.e("PlacesGMapHttpUtils", "http " + conn.getResponseCode());
                return;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            try {
                while ((read = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, read);
                }
            } finally {
                // The stream is closed even when reading throws; the outer catch then logs.
                is.close();
            }
            String json = bos.toString("UTF-8");
            if (utils.searchType == PlacesGMapHttpUtils.urlObjectNearbyKey) {
                utils.parsePredictionResult(json);
            } else if (utils.searchType == PlacesGMapHttpUtils.urlObjectLatLng) {
                utils.parseLatLngResult(json);
            } else {
                utils.parseNearByResult(json);
            }
        } catch (Exception e) {
            Log.e("PlacesGMapHttpUtils", e.toString());
        }
    }
}
