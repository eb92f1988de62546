/*
 * Runs UploadController end to end against a local AmapServers instance. setUp points the shared
 * HTTP client at that server, reports a connected Wi-Fi network and advances the main looper past
 * the upload throttle. Each test then saves bytes in the source's store, schedules an upload and
 * polls until the store or controller reaches the expected state. The body of each upload is a
 * FlatBuffers buffer, and the nested Node reader walks it to check the records sent. AppContext
 * and CollectStore keep state in static fields, so setUp and tearDown reset the fields these tests
 * change.
 */
package collect.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.device.monitor.BeaconHandler;
import app.exec.ExecutionContext;
import app.request.UploadSource;

import com.google.flatbuffers.Table;

import dispatch.AppContext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.AmapServers;
import store.CollectStore;

@RunWith(RobolectricTestRunner.class)
public class UploadControllerTest {
    private AmapServers server;
    private UploadSource source;
    private UploadController controller;

    /** Reads one table of the upload buffer. */
    static final class Node extends Table {
        Node(ByteBuffer buffer, int position) {
            // __reset sets both the buffer and the table position, so a Node can be built at any
            // table offset found in the buffer.
            __reset(position, buffer);
        }

        static Node root(byte[] bytes) {
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            // A FlatBuffers buffer begins with a little-endian offset to its root table. Read from
            // index 0, that offset is already an absolute position.
            return new Node(buffer, buffer.getInt(0));
        }

        int vectorLength(int slot) {
            // Field slot n sits at vtable offset 4 + 2n, because the first two shorts of the
            // vtable hold the vtable and table sizes. For example, slot 2 reads vtable entry 8.
            return __vector_len(__offset(4 + 2 * slot));
        }

        Node element(int slot, int index) {
            // Vector elements are 4-byte offsets to tables. __indirect resolves each offset from
            // its own position, so index 1 reads the word 4 bytes past the start of the vector.
            return new Node(bb, __indirect(__vector(__offset(4 + 2 * slot)) + 4 * index));
        }

        byte[] bytes(int slot) {
            int o = __offset(4 + 2 * slot);
            byte[] out = new byte[__vector_len(o)];
            for (int n = 0; n < out.length; n++) {
                // Copies bytes one at a time from the start of the vector's data in the shared
                // buffer bb.
                out[n] = bb.get(__vector(o) + n);
            }
            return out;
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        AppContext.clock = new Object();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server = AmapServers.start();
        AppContext.http().redirect = server.url();
        // This field is static and would carry a send time from an earlier test, so it is zeroed
        // before each test.
        CollectStore.lastSendTime = 0;
        source = new UploadSource(0, null);
        controller = new UploadController();
        controller.init(source, new ExecutionContext(app, Looper.getMainLooper()));
        // the 5-minute throttle counts from boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
    }

    @After
    public void tearDown() {
        AppContext.http().redirect = null;
        // Restores the 60000 jitter, because the server-error test sets it to 0.
        CollectStore.retryJitter = 60000L;
        server.stop();
    }

    private void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // the upload runs in real time on the shared executor: a generous bound, left at once when done
        for (int n = 0; n < 1500 && !done.getAsBoolean(); n++) {
            // Each round delivers the main-looper messages that are due, so callbacks posted back
            // to the main thread run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void uploadsABatchAndDeletesWhatTheServerTook() throws Exception {
        source.store.save(0, "cell scan".getBytes());
        controller.scheduleUpload(0);
        runUntil(() -> source.store.dao.stats.baseBytes == 0);

        assertEquals(0, source.store.dao.stats.baseBytes);
        assertEquals(1, server.collected.size());
        AmapServers.Received received = server.collected.get(0);
        // Records saved with type 0 go out as baseCol, while the server-error test's type 1 record
        // goes out as extCol.
        assertEquals("src=baseCol&ver=v75&", received.query);
        assertNotNull(received.header("aps_c_key"));
        Node records = Node.root(received.body);
        // Slot 2 of the root table is the vector of records, and slot 1 of each record holds its
        // raw bytes.
        assertEquals(1, records.vectorLength(2));
        assertEquals("cell scan", new String(records.element(2, 0).bytes(1)));
    }

    @Test
    public void aServerErrorKeepsTheBatchAndRetries() throws Exception {
        server.collectStatus = 500;
        CollectStore.retryJitter = 0;
        source.store.save(1, "wifi scan".getBytes());
        controller.scheduleUpload(0);
        runUntil(() -> controller.failureCount == 1);

        assertEquals(1, controller.failureCount);
        // The 9 bytes of "wifi scan" stay in the ext part of the store after the failed send.
        assertEquals(9, source.store.dao.stats.extBytes);
        assertTrue(((BeaconHandler) controller.handler.b).hasMessages(101));

        // the retry after 5 minutes sends it again, and now the server takes it
        server.collectStatus = 200;
        CollectStore.lastSendTime = 0; // the wall clock does not move with the looper's
        // 301 seconds is just past the five-minute retry delay, and with zero jitter the retry
        // falls inside that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        runUntil(() -> source.store.dao.stats.extBytes == 0);
        assertEquals(0, source.store.dao.stats.extBytes);
        assertEquals(1, server.collected.size());
        // collected holds only accepted posts, so the earlier 500 reply is not in it.
        assertEquals("src=extCol&ver=v75&", server.collected.get(0).query);
    }

    @Test
    public void aRateLimitKeepsTheBatchAndSchedulesTheUpload() throws Exception {
        server.collectStatus = 429;
        source.store.save(0, "cell scan".getBytes());
        controller.scheduleUpload(0);
        // The wait needs both the single request and a cleared current task, so the assertions see
        // the 429 fully handled.
        runUntil(() -> server.requests.size() == 1 && controller.currentTask == null);

        // Unlike a 500, a 429 does not raise failureCount. The batch stays stored and message 101
        // is still queued.
        assertEquals(0, controller.failureCount);
        assertEquals(9, source.store.dao.stats.baseBytes);
        assertTrue(((BeaconHandler) controller.handler.b).hasMessages(101));
    }

    @Test
    public void anEmptyBatchFailsWithoutARequest() {
        CollectBatch empty = new CollectBatch();
        empty.items = new ArrayList();
        // The uploader returns FAILURE for an empty item list straight away, and no request
        // reaches the server.
        assertSame(UploadResult.FAILURE, controller.uploader.upload(empty));
        assertFalse(server.requests.size() > 0);
    }
}
