package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.client.ClientInfo;
import app.config.StageConfig;
import app.exec.ExecutionContext;
import app.globals.AppGlobals;
import app.request.UploadTunnel;

import collect.upload.UploadController;

import com.amap.api.col._3sl.E_2;
import com.amap.api.col._3sl.U5_2;

import dispatch.AppContext;
import dispatch.StageSettings;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.AmapServers;
import store.CollectStore;

@RunWith(RobolectricTestRunner.class)
public class RequestConfiguratorTest {

    /** The configured tunnel keeps its count table within maxSizeInDB and starts the upload. */
    @Test
    public void configuredTunnelKeepsLimitAndUploads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        AppContext.context = app;
        AppContext.clock = new Object();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AmapServers server = AmapServers.start();
        AppContext.http().redirect = server.url();
        CollectStore.lastSendTime = 0;
        // the 5-minute throttle counts from boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        UploadTunnel tunnel = null;
        try {
            E_2 client = new E_2();
            client.b = new ClientInfo();
            StageConfig config = new StageConfig();
            config.scanner = new U5_2(0, null, null, false);
            config.secondSource = new StageSettings();
            RequestConfigurator configurator = new RequestConfigurator();
            configurator.configure(client, config, new ExecutionContext(app, Looper.getMainLooper()));
            tunnel = configurator.task;
            assertSame(client.b, tunnel.clientInfo);
            assertEquals(5, configurator.secondStage.code);
            assertNull(configurator.firstStage);

            // Room for one count row only: each write first trims the table to fit.
            ((JSONObject) tunnel.settings.json).put("maxSizeInDB", 24);
            tunnel.controller.uploader.store.save(0, "cell scan".getBytes());
            tunnel.session.count(1, 2);
            // storePeriod (60 s) writes the counts; the upload set for 20 s has started by then.
            // The upload runs in real time on the executor: let it report back before the looper's
            // clock passes its 20-s timeout (102), which would cancel a task not yet started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            UploadController controller = tunnel.controller;
            for (long end = System.nanoTime() + 30_000_000_000L;
                    controller.currentTask != null && System.nanoTime() < end; ) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
            tunnel.session.count(2, 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertEquals(1L, tunnel.provider.database.count(tunnel.tableName));

            assertEquals(1, server.collected.size());
            assertEquals("src=baseCol&ver=v75&", server.collected.get(0).query);
        } finally {
            if (tunnel != null) {
                tunnel.session.stop();
                tunnel.controller.destroy();
                // the count database outlives the test
                tunnel.provider.delete(tunnel.tableName, null, null);
            }
            AppContext.http().redirect = null;
            server.stop();
        }
    }
}
