/*
 * Makes Napster GET requests through the shared HttpClient with the app's standard headers. It
 * turns the JSON replies into model lists for a ListCallback.
 */
package com.galsaza.action.rhapsody;

import com.galsaza.model.rhapsody.Category;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpHeaders;
import com.galsaza.utils.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** The Napster REST calls the app makes. */
public class RhapsodyApi {
    /**
     * Paths such as "categories" are appended straight to this, so it has to keep its trailing
     * slash.
     */
    private static final String BASE_URL = "https://api.napster.com/v2.2/";

    /** The service's categories, as its "categories" array. */
    public static void requestCategories(final ListCallback<Category> callback) {
        HttpClient.getInstance().get(HttpHeaders.getHeaders(), BASE_URL + "categories", new HttpCallback() {
            @Override
            public void onSuccess(Object msg) {
                try {
                    // msg is cast to HttpResponse. Its body must be a JSON object holding a
                    // "categories" array, or the JSONException goes to onError.
                    JSONObject json = new JSONObject(((HttpResponse) msg).body);
                    callback.onSuccess(RhapsodyJsonParser.parseCategoryList(json.getJSONArray("categories")));
                } catch (JSONException e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Request failures and parse failures both end in onError, so the caller handles a
                // single error path.
                callback.onError(e);
            }
        });
    }
}
