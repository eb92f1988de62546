/*
 * Checks that the cell collector turns the telephony service's cell info into typed records and
 * delivers them to a status listener. Robolectric's telephony shadow supplies the cells and
 * records which events the collector listens for. getCellList reads synchronously, while
 * requestCellUpdate delivers through a shared executor, so the test waits on that executor before
 * checking. Without location permission, each of the four entry points returns false or an empty
 * list.
 */
package app.device.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoTdscdma;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import app.cell.CellStatusListener;
import app.cell.record.LteCellRecord;
import app.collection.CollectOptions;
import app.iod2.ExecutorHolder;
import dispatch.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CellInfoCollectorTest {
    private Application app;
    private ShadowTelephonyManager telephony;
    private final List<List> scans = new ArrayList<>();
    /**
     * Scans arrive on the executor thread, so the list is guarded by its own lock, and the test
     * thread reads it under the same lock.
     */
    private final CellStatusListener listener = new CellStatusListener() {
        @Override
        public void onCellsScanned(List cells) {
            synchronized (scans) {
                scans.add(cells);
            }
        }

        @Override
        public void onSignalUpdate(int gsmSignal, int cdmaSignal, int dataSignal) {
        }

        @Override
        public void onRefresh() {
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setNetworkOperator("46001");
    }

    /**
     * The 5,000,000,000 ns timestamp is expected back as elapsedMillis 5000, and MNC "01" as "1".
     */
    private static CellInfoLte lteCell() {
        return CellInfoLteBuilder.newBuilder()
                .setRegistered(true)
                .setTimeStampNanos(5_000_000_000L)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("460").setMnc("01")
                        .setTac(4321).setCi(123456).setPci(7).setEarfcn(1650).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).setRsrq(-10).build())
                .build();
    }

    /**
     * Queues a latch countdown behind work already submitted and waits up to 30 s for it, so the
     * asynchronous cell update can be checked.
     */
    private static void drainExecutor() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ExecutorHolder.executor.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void cellScanDeliversRecordsToTheListener() throws Exception {
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE");
        List<CellInfo> cells = Collections.singletonList(lteCell());
        // Set for both the direct read and the callback path, so each sees the same single cell.
        telephony.setAllCellInfo(cells);
        telephony.setCallbackCellInfos(cells);
        CellInfoCollector collector = new CellInfoCollector();

        assertTrue(collector.addCellStatusListener(listener, new CollectOptions()));
        // The collector's combined listen flags, compared as a whole, so adding or dropping any
        // event changes the value.
        assertEquals(1360, telephony.getEventFlags());
        List list = collector.getCellList();
        assertEquals(1, list.size());
        LteCellRecord lte = (LteCellRecord) list.get(0);
        assertEquals("460", lte.mcc);
        // The two-digit MNC comes back without its leading zero.
        assertEquals("1", lte.mnc);
        assertEquals(4321, lte.tac);
        assertEquals(123456, lte.ci);
        assertEquals(-95, lte.rsrp);
        assertEquals(5000L, lte.elapsedMillis);
        assertTrue(lte.registered);

        scans.clear();
        // The update is delivered on the executor, so scans is checked only after drainExecutor.
        assertTrue(collector.requestCellUpdate());
        drainExecutor();
        synchronized (scans) {
            assertEquals(1, scans.size());
            assertEquals(123456, ((LteCellRecord) scans.get(0).get(0)).ci);
        }
    }

    @Test
    public void noPermissionEmptyScanAndUnknownCellGiveNoRecords() {
        CellInfoCollector collector = new CellInfoCollector();
        // Without location permission nothing is read or registered.
        assertTrue(collector.getCellList().isEmpty());
        assertFalse(collector.addCellStatusListener(listener, new CollectOptions()));
        assertFalse(collector.requestCellUpdate());
        assertFalse(collector.removeCellStatusListener(listener));

        // Fine location alone is enough for the listener to register.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // An empty scan and a cell type the collector does not know yield no records.
        telephony.setAllCellInfo(new ArrayList<>());
        assertTrue(collector.addCellStatusListener(listener, new CollectOptions()));
        assertTrue(collector.getCellList().isEmpty());
        List<CellInfo> unknown = Collections.singletonList(new CellInfoTdscdma());
        // A TD-SCDMA cell has no matching record type, so the list is empty, and the change
        // callback then delivers nothing to the listener.
        assertTrue(collector.buildCellList(unknown, null).isEmpty());
        collector.phoneStateListener.onCellInfoChanged(unknown);
        assertTrue(scans.isEmpty());
    }
}
