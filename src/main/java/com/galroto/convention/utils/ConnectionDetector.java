package com.galroto.convention.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection, and tells the user when it has none.
 */
public class ConnectionDetector {

    private final Context context;

    private ConnectionDetector(Context context) {
        this.context = context;
    }

    /**
     * A new detector for each screen, since the dialog needs that screen's context.
     */
    public static ConnectionDetector getInstance(Context context) {
        return new ConnectionDetector(context);
    }

    public boolean isConnectionAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void NetworkAlertDialog() {
        new AlertDialog.Builder(context)
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }
}
