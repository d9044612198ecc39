/*
 * Static helpers for a debug log, which prints "null" for a null message, and for network and
 * online checks. The checks reach the connectivity service through the application instance, so
 * they only work after the application's onCreate has run.
 */
package hk.garlevel.ucall.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import hk.garlevel.ucall.UCallApplication;

public final class AppLog
{

    private AppLog()
    {
    }

    public static void log(String tag, String msg)
    {
        Log.d(tag, String.valueOf(msg));
    }

    public static boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager)UCallApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * Online means the network is up and the session has an account to ask the server about.
     */
    public static boolean isOnline()
    {
        String account = UCallApplication.getInstance().getSession().getAccount();
        return isNetworkAvailable() && account != null && account.length() > 0;
    }
}
