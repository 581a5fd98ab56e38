/*
 * checkUpdate sends a Volley GET naming this package and passes the parsed reply to
 * OnUpdateResult, with one callback for each reply. A caller that gets onNeedUpdate passes its
 * four strings to buildUpdateDialog. The dialog's only button starts a DownloadManager download of
 * the file. Because the dialog can't be cancelled, back and outside taps leave it open until the
 * button is pressed.
 */
package com.valvotra.dzmujx.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valvotra.dzmujx.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the app's server for the latest release and offers it when its version code is above
 * this build's.
 */
public class UpdateUtil {
    private Activity activity;

    public UpdateUtil(Activity activity) {
        this.activity = activity;
    }

    public void checkUpdate(final OnUpdateResult onUpdateResult) {
        StringRequest request = new StringRequest(Request.Method.GET,
                Constants.SERVER_URL + "/api/update?packname=" + BuildConfig.APPLICATION_ID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // The comparison is strictly greater: a vercode one above this build's
                            // code offers the update, and an equal one reports no update.
                            if (json.getInt("vercode") > BuildConfig.VERSION_CODE) {
                                // All four strings are read before the call, so any missing key
                                // goes to onDataException even when the version is newer.
                                onUpdateResult.onNeedUpdate(json.getString("vername"), json.getString("comment"),
                                        json.getString("appurl"), json.getString("filename"));
                            } else {
                                onUpdateResult.onNoNeedUpdate();
                            }
                        } catch (JSONException e) {
                            onUpdateResult.onDataException();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and HTTP error statuses both end here.
                        onUpdateResult.onNetError();
                    }
                });
        Volley.newRequestQueue(activity).add(request);
    }

    public void buildUpdateDialog(String vername, String comment, final String appurl, final String filename) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + vername)
                .setMessage(comment)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(appurl, filename);
                    }
                })
                .show();
    }

    /**
     * The file is saved in the public Downloads folder with filename as both its name and its
     * notification title, and the notification stays visible through completion.
     */
    private void download(String appurl, String filename) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(appurl));
        request.setTitle(filename);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once; the system download service does the transfer outside this
        // activity.
        manager.enqueue(request);
    }

    public interface OnUpdateResult {
        void onNeedUpdate(String vername, String comment, String appurl, String filename);

        void onNoNeedUpdate();

        void onDataException();

        void onNetError();
    }
}
