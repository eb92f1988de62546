/*
 * Runs numbered startup steps of InitTask against Robolectric shadows and checks their effects.
 * Step 11 reports the GNSS hardware model, step 0 refreshes the vendor approximate-location flag,
 * step 13 resumes a paused collection chain, and the default step loads EmojiCompat. Each test
 * sets the static application context first. The collection test also builds by hand the chain
 * from proxy to uploader that step 13 resumes.
 */
package app.device.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PermissionInfo;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.emoji2.text.EmojiCompat;

import app.collection.CollectOptions;
import app.collection.collector.Collector;
import app.collection.core.CollectionManager;
import app.collection.task.CollectTask;
import app.global.GlobalState;
import app.session.EventDispatcher;
import app.util.EventReporter;

import cloud.RefreshScheduler;

import collect.CollectionProxy;
import collect.upload.UploadController;

import com.amap.api.col._3sl.E_2;

import dispatch.AppContext;

import fuzzy.HuaweiFuzzyLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import threading.HandlerFactory;
import threading.LoopHandler;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@RunWith(RobolectricTestRunner.class)
public class InitTaskTest {
    private static final String HUAWEI_APPROX = "com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
    }

    @Test
    public void gnssModelIsReported() {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setGnssHardwareModelName("TestChip 2");
        EventReporter.events.clear();
        new InitTask(11).run();
        // The model name is reported as bytes under event 102133, so it is turned back into a
        // string before comparing.
        assertTrue(EventReporter.events.stream()
                .anyMatch(e -> e.code == 102133 && "TestChip 2".equals(new String(e.data))));
    }

    @Test
    public void huaweiCapabilityPostsTheApproximateLocationRefresh() {
        // The vendor check needs the manufacturer, the permission declared to the package manager
        // and the permission granted; the flag is cleared so that only the refresh can set it.
        ShadowBuild.setManufacturer("HUAWEI");
        PermissionInfo info = new PermissionInfo();
        info.name = HUAWEI_APPROX;
        shadowOf(app.getPackageManager()).addPermissionInfo(info);
        shadowOf(app).grantPermissions(HUAWEI_APPROX);
        HuaweiFuzzyLocation.granted = false;

        // The capability notice posts the refresh to the main looper, so it takes effect only
        // after idling.
        new SystemGnssProvider(new Handler(Looper.getMainLooper())).notifyCapabilities();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HuaweiFuzzyLocation.granted);

        shadowOf(app).denyPermissions(HUAWEI_APPROX);
        // Step 0 re-reads the permission and clears the flag after the denial.
        new InitTask(0).run();
        assertFalse(HuaweiFuzzyLocation.granted);
    }

    @Test
    public void collectionResumesAfterExit() {
        // Every link that step 13 reaches starts paused or stopped, so each assertion below shows
        // that the step reached that link.
        AppContext.handlerFactory = new HandlerFactory();
        UploadController uploader = new UploadController();
        uploader.lock = new ReentrantReadWriteLock();
        uploader.paused = true;
        CollectTask task = new CollectTask();
        task.dispatcher = new EventDispatcher(1, null);
        task.options = new CollectOptions();
        task.uploader = uploader;
        CollectionManager manager = new CollectionManager();
        manager.collector = new Collector();
        manager.collector.task = task;
        manager.running = false;
        CollectionProxy proxy = new CollectionProxy();
        proxy.active = true;
        proxy.paused = true;
        proxy.collector = manager;
        E_2 engine = new E_2();
        engine.b = proxy;
        // Installed in the collection singleton so step 13 can find the engine; the refresh
        // scheduler is installed the same way in GlobalState.
        collection.CollectionManager.getInstance().engine = engine;
        RefreshScheduler scheduler = new RefreshScheduler(new LoopHandler(Looper.getMainLooper()));
        GlobalState.refreshScheduler = scheduler;

        new InitTask(13).run();

        assertFalse(proxy.paused);
        assertTrue(manager.running);
        assertFalse(uploader.paused);
        assertTrue(scheduler.running);
    }

    @Test
    public void defaultStepLoadsEmojiCompatOnce() {
        AtomicInteger loads = new AtomicInteger();
        // Before EmojiCompat is initialised, the default step does nothing and does not fail.
        new InitTask(99).run();
        assertEquals(0, loads.get());
        EmojiCompat.init(loads::incrementAndGet);
        // Two runs after init give a single load, so the step leaves an already loaded instance
        // alone.
        new InitTask(99).run();
        new InitTask(99).run();
        assertEquals(1, loads.get());
        assertEquals(EmojiCompat.LOAD_STATE_SUCCEEDED, EmojiCompat.get().getLoadState());
    }
}
