/*
 * Runs queued work for a NetworkManager: for kind 29 it registers a connectivity broadcast
 * receiver and reports the current connection type at once, then again on each broadcast; every
 * other kind returns without doing anything. networkType turns the active network's transport and
 * mobile radio subtype into the small codes that setTimeout receives.
 */
package tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import network.NetworkManager;

/**
 * A task a NetworkManager form queues on its executor. Kind 29 starts the network-type observer:
 * it listens for connectivity changes and hands each connection type to NetworkManager.setTimeout
 * (1 offline, 2 Wi-Fi, 3 2G, 4 3G, 5 4G, 6 other cellular, 7 Ethernet, 8 other, 9 5G).
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 29: {
                NetworkManager manager = (NetworkManager) target;
                // Registering through the application context keeps the receiver from being tied
                // to the lifetime of the context that was passed in.
                Context context = ((Context) argument).getApplicationContext();
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        // Each broadcast re-reads the active network through the system service
                        // instead of reading the intent's extras, so the code passed on reflects
                        // the state when the broadcast arrives.
                        manager.setTimeout(networkType(c));
                    }
                };
                context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                // Reports the current type straight away instead of waiting for a broadcast.
                manager.setTimeout(networkType(context));
                return;
            }
            default:
                return;
        }
    }

    /** The connection type of the active network. */
    public static int networkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network, or one that is not connected all count as offline
        // (1).
        if (info == null || !info.isConnected()) {
            return 1;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case ConnectivityManager.TYPE_ETHERNET:
                return 7;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                // Mobile connections are graded by radio subtype, e.g. an LTE subtype returns 5
                // and an NR subtype 9, while any subtype not listed falls through to 6.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return 3;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        return 4;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return 5;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return 9;
                    default:
                        return 6;
                }
            default:
                // Any other transport, such as Bluetooth or VPN, returns 8.
                return 8;
        }
    }
}
