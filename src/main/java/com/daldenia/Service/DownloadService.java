/*
 * Fetches a URL given in the intent with a GET request and reports the outcome to the caller's
 * ResultReceiver. The caller supplies the receiver, url and requestId extras. When the url is
 * non-empty, the receiver first gets STATUS_RUNNING. It then gets either STATUS_FINISHED with the
 * body and requestId, or STATUS_ERROR with a code or message under EXTRA_TEXT. downloadData turns
 * the HTTP exchange into one string, and convertInputStreamToString builds the body text.
 */
package com.daldenia.Service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService {
    private static final String TAG = "DownloadService";
    ConnectivityManager cm;
    NetworkInfo activeNetwork;

    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_ERROR = 2;

    public DownloadService() {
        super(DownloadService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            ResultReceiver receiver = intent.getParcelableExtra("receiver");
            String url = intent.getStringExtra("url");
            String requestId = intent.getStringExtra("requestId");
            Bundle bundle = new Bundle();


            if (!TextUtils.isEmpty(url)) {
                // This is sent before the connectivity check, so a caller sees RUNNING even when
                // the request then fails for lack of network.
                receiver.send(STATUS_RUNNING, Bundle.EMPTY);
                cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (isConnected) {

                    String results;
                    try {

                        results = downloadData(url);
                        // An exception inside downloadData arrives as STATUS_ERROR with "20", the
                        // same text sent when there is no network or no url.
                        if (results.equals("20")) {
                            bundle.putString(Intent.EXTRA_TEXT, "20");
                            receiver.send(STATUS_ERROR, bundle);
                        } else if (results != null && results.length() > 0) {
                            bundle.putString("result", results);
                            bundle.putString("requestId", requestId);
                            receiver.send(STATUS_FINISHED, bundle);
                        } else {
                            bundle.putString(Intent.EXTRA_TEXT, results);
                            receiver.send(STATUS_ERROR, bundle);
                        }
                    } catch (Exception e) {
                        bundle.putString(Intent.EXTRA_TEXT, e.toString());
                        receiver.send(STATUS_ERROR, bundle);

                    }
                } else {
                    bundle.putString(Intent.EXTRA_TEXT, "20");
                    receiver.send(STATUS_ERROR, bundle);
                }

            } else {
                bundle.putString(Intent.EXTRA_TEXT, "20");
                receiver.send(STATUS_ERROR, bundle);
            }
        } catch (Exception e) {
        } finally {

            stopSelf();
        }
    }

    /**
     * Returns the whole body for a 200 reply and "99" for any other status. It returns "20" when
     * building the URL, connecting or reading throws.
     */
    private String downloadData(String requestUrl) {
        String ResultJson;
        try {
            URL url = new URL(requestUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestMethod("GET");

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                ResultJson = convertInputStreamToString(inputStream);
            } else {
                ResultJson = "99";
            }
        } catch (Exception e) {
            ResultJson = "20";
        }

        return ResultJson;
    }

    /**
     * Lines are joined with their line breaks dropped, so a body of "a" and "b" on two lines
     * becomes "ab". An empty body gives an empty string.
     */
    private String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }
        if (inputStream != null) {
            inputStream.close();
        }
        return result;

    }
}
