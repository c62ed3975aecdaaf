/*
 * Checks that UtilMethods.isNetworkAvailable answers true only for a connected active network, by
 * setting Robolectric's shadow ConnectivityManager to three states in turn.
 */
package com.melsalor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melsalor.Utils.UtilMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilMethodsTest {

    @Test
    public void networkIsAvailableOnlyWhenConnected() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's active network replaces the one Robolectric starts with, so each step tests
        // only the state set here.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(UtilMethods.INSTANCE.isNetworkAvailable(context));
        // A network still connecting must not count, so having an active network is not enough.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertFalse(UtilMethods.INSTANCE.isNetworkAvailable(context));
        // No active network at all must give false rather than throw.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(UtilMethods.INSTANCE.isNetworkAvailable(context));
    }
}
