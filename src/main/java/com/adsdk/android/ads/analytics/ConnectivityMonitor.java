/*
 * Registers a broadcast receiver for the system connectivity-change action on the context it is
 * given, and reports changes to a listener as a connected flag. startListening creates and
 * registers a new receiver each time, and stopListening unregisters only the most recent one, so
 * each start should be paired with one stop. The receiver always reports the first broadcast, then
 * only reports changes in the no-connectivity flag.
 */
package com.adsdk.android.ads.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class ConnectivityMonitor {

    private final Context context;
    private ConnectivityReceiver receiver;

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean connected);
    }

    public ConnectivityMonitor(final Context context) {
        this.context = context;
    }

    public void startListening(final ConnectivityListener listener) {
        receiver = new ConnectivityReceiver(listener);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stopListening() {
        // Unregisters only the receiver made by the last startListening call.
        context.unregisterReceiver(receiver);
    }

    public static class ConnectivityReceiver extends BroadcastReceiver {

        private boolean lastNoConnectivity = false;
        private boolean firstEvent = true;
        private ConnectivityListener listener;

        public ConnectivityReceiver(ConnectivityListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra counts as connected, because the default is false.
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            // The first broadcast sets the baseline and is always reported. After that, two
            // identical states in a row, such as connected then connected again, are dropped.
            if(firstEvent) {
                lastNoConnectivity = noConnectivity;
                firstEvent = false;
            } else {
                if(lastNoConnectivity == noConnectivity ) {
                    return;
                }
                lastNoConnectivity = noConnectivity;
            }

            // The flag is inverted for the listener: noConnectivity true is reported as connected
            // false.
            listener.onConnectivityChanged(!noConnectivity);
        }
    }
}
