/*
 * Stand-in for Fast Android Networking's JSONObjectRequestListener (com.androidnetworking), a
 * library that no package registry this build reaches serves.
 */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

/** Told on the main thread of the JSON object a request answered, or of its failure. */
public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError anError);
}
