/*
 * Checks connectivity through the system ConnectivityManager; getNetWorkConn hands out a fresh
 * instance each time, and that instance holds no state.
 */
package test.linksprite.com.linknode.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network before a request is made.
 */
public class NetWorkConnectionsUtils {

    public static NetWorkConnectionsUtils getNetWorkConn(Context context) {
        return new NetWorkConnectionsUtils();
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network means none is up; DeviceListActivityTest forces that null to reach
        // the "No available network" path.
        return info != null && info.isConnected();
    }
}
