/*
 * Volley sends one GET and delivers its reply on the main thread. One of the three OnDocGetResult
 * callbacks then fires for that reply. The keys written are the same ones XYWebviewActivity reads.
 */
package com.valvotra.dzmujx.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the user agreement (yhxy) and privacy policy (yszc) from the app's server and keeps
 * them in the default preferences for XYWebviewActivity.
 */
public class DocumentUtil {
    private Context context;

    public DocumentUtil(Context context) {
        this.context = context;
    }

    public void getDocs(final OnDocGetResult onDocGetResult) {
        StringRequest request = new StringRequest(Request.Method.GET, Constants.SERVER_URL + "/api/docs",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both fields must be present. A missing key or a body that isn't JSON
                        // goes to onDataException before anything is stored, so earlier texts
                        // stay.
                        try {
                            JSONObject json = new JSONObject(response);
                            String yhxy = json.getString("yhxy");
                            String yszc = json.getString("yszc");
                            // apply writes to disk in the background but updates the in-memory
                            // preferences at once, so a reader right after sees the new texts.
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putString("yhxy", yhxy).putString("yszc", yszc).apply();
                            onDocGetResult.onDocget(yhxy, yszc);
                        } catch (JSONException e) {
                            onDocGetResult.onDataException();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failed connections and HTTP error statuses both end here.
                        onDocGetResult.onNetError();
                    }
                });
        // A new request queue is created for each call.
        Volley.newRequestQueue(context).add(request);
    }

    public interface OnDocGetResult {
        void onDocget(String yhxy, String yszc);

        void onDataException();

        void onNetError();
    }
}
