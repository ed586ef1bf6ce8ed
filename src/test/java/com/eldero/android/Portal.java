package com.eldero.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.Signature;
import android.os.Looper;

import com.eldero.android.platform.config.PlatformConfig;
import com.eldero.android.product.application.control.receiver.NetworkStateService;
import com.eldero.android.server.PortalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Test support: the portal stand-in in-process, with the app's base-URL settings pointed at it, and a wait for
 * replies that arrive on the main looper from the request threads.
 */
public final class Portal {

    private static PortalServer server;

    private Portal() {
    }

    /** Starts the stand-in once per sandbox and points PlatformConfig at it; returns its base URL. */
    public static String start() throws Exception {
        if (server == null) {
            // Port 0 lets the system choose a free port. getBaseUrl reports the one actually used.
            server = PortalServer.start(0);
        }
        // This is assigned on every call, not only the first, so any value written since is put
        // back.
        PlatformConfig.BASE_URL = server.getBaseUrl();
        PlatformConfig.MAP_API_URL = server.getBaseUrl();
        return server.getBaseUrl();
    }

    /**
     * The host's part that Robolectric leaves out: the package's signature (the launcher reads one) and a connected
     * NetworkStateService for the list fragments that bind it.
     */
    public static void host() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("308201a1")};
        // setupService runs the service's onCreate. Later bindService calls for this component
        // then receive its binder.
        NetworkStateService service = Robolectric.setupService(NetworkStateService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NetworkStateService.class), service.binder);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked after each idle pass, so a condition that already holds returns
        // after one pass. waitFor(() -> true) therefore just drains the main looper once.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // The sleep gives the request threads time to post their replies.
            Thread.sleep(10);
        }
    }
}
