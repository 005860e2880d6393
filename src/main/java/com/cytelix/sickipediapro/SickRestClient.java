package com.cytelix.sickipediapro;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Sends GET requests to the joke web API through one shared client. The API's base URL is the
 * "sickrest.url" setting; by default it is the API stand-in on this machine.
 */
public class SickRestClient {
    private static final String BASE_URL = System.getProperty("sickrest.url", "http://localhost:8089/");

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String address, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(BASE_URL + address, params, handler);
    }
}
