/*
 * Exercises OfflineLocator against real SQLite caches. The static cache helper writes trusted cell
 * and access point rows, scan builds one registered GSM cell with optional Wi-Fi records, and
 * column reads one counter or confidence back by id. The tests follow a fix from the AP and CL
 * tables, the frequency counters it raises, the confidence a far GPS fix wipes out, and the
 * handling of unknown and external requests. The last test covers LocationDatabase retrying failed
 * schema steps and storing boxed bytes.
 */
package app.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.cell.record.GsmCellRecord;
import app.globals.AppGlobals;
import app.location.LocationFix;
import app.net.NetResult;
import app.util.EventReporter;
import app.wifi.WifiRecord;

import db.DbConfig;
import db.RowValues;

import dbannotation.Column;

import dispatch.AppServices;

import events.OfflineEventManager;

import location.CursorProxy;
import location.LocationDatabase;
import location.LocationDbRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.OfflineDatabase;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OfflineLocatorTest {
    /**
     * Cell keys join MCC, MNC, LAC and CID with colons, with MNC "00" written as 0. The event
     * database keys the same cell with underscores.
     */
    private static final String CELL = "460:0:4096:12345";
    private static final long AP1 = 0x0123456789abL;
    private static final long AP2 = 0x0123456789acL;

    private OfflineLocator locator;

    @Before
    public void setUp() {
        // The registry, database singletons and event counters are static, so resetting them keeps
        // one test's rows and counts out of the next.
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        LocationDbRegistry.helpers.clear();
        OfflineDatabase.instance = null;
        OfflineEventManager.getInstance().db = null;
        EventReporter.counts.clear();
        EventReporter.events.clear();
        locator = new OfflineLocator();
    }

    /** Caches a trusted entry (conf 80) at lat, lng (degrees) with accuracy acc. */
    public static void cache(String table, String key, double lat, double lng, int acc) throws Exception {
        RowValues row = new RowValues();
        // Rows are keyed by the id the resolver derives from the string key, the same one id()
        // returns for lookups.
        row.put("id", AppServices.resolver.resolveId(key));
        // Degrees are stored as rounded millionths in an int, for example 39.908 → 39908000.
        row.put("lat", (int) Math.round(lat * 1e6));
        row.put("lon", (int) Math.round(lng * 1e6));
        row.put("acc", acc);
        row.put("conf", 80);
        // The time column holds seconds, not milliseconds.
        row.put("time", System.currentTimeMillis() / 1000);
        OfflineDatabase.getInstance().writeDb.insert(table, row);
    }

    private static NetResult scan(boolean withWifi) {
        NetResult scan = new NetResult();
        GsmCellRecord cell = new GsmCellRecord();
        cell.mcc = "460";
        cell.mnc = "00";
        cell.lac = 4096;
        cell.cid = 12345;
        cell.valid = cell.fresh = cell.registered = true;
        cell.timestamp = System.currentTimeMillis();
        scan.cells.add(cell);
        if (withWifi) {
            scan.wifis.add(wifi(AP1, -50));
            scan.wifis.add(wifi(AP2, -70));
        }
        return scan;
    }

    private static WifiRecord wifi(long bssid, int rssi) {
        WifiRecord w = new WifiRecord();
        w.bssid = bssid;
        w.rssi = rssi;
        w.timestamp = System.currentTimeMillis();
        return w;
    }

    public static int column(String db, String table, String column, String id) throws Exception {
        LocationDatabase helper = (LocationDatabase) LocationDbRegistry.helpers.get(db);
        // Reads a single column of the row whose id matches. It returns -1 when there is no row
        // and closes the cursor even if reading throws.
        CursorProxy c = helper.query(table, new String[]{column}, "id=?", new String[]{id}, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    private static long id(String key) {
        return AppServices.resolver.resolveId(key);
    }

    @Test
    public void locatesFromCachedCellsAndApsAndCorrectsTheCache() throws Exception {
        cache("CL", CELL, 39.908, 116.397, 500);
        cache("AP", WifiRecord.toKey(AP1), 39.9100, 116.4000, 30);
        cache("AP", WifiRecord.toKey(AP2), 39.9110, 116.4010, 40);

        // Access points win, weighted by signal: the -50 dBm one weighs ten times the -70 one.
        LocationFix fix = locator.locate(scan(true), 0, false);
        assertEquals("wifioff", fix.source);
        // With weights 10 and 1, (10 × 39.9100 + 39.9110) / 11 = 39.9100 + 0.0010 / 11 ≈
        // 39.910091, and the longitude works out the same way.
        assertEquals(39.9100 + 0.0010 / 11, fix.f, 1e-6);
        assertEquals(116.4000 + 0.0010 / 11, fix.g, 1e-6);
        assertEquals(1, EventReporter.counts.get(100036).get());
        // Usage is counted in the cache and per cell key in OffEvent.db.
        assertEquals(1, column("OffLoc.db", "CL", "frequency", String.valueOf(id(CELL))));
        assertEquals(1, column("OffLoc.db", "AP", "frequency", String.valueOf(id(WifiRecord.toKey(AP1)))));
        assertEquals(1, column("OffEvent.db", "ACL", "frequency", "460_0_4096_12345"));

        // Without a Wi-Fi scan the cell answers.
        fix = locator.locate(scan(false), 0, false);
        // Without access points the cell row answers with source "file", its 39.908, and its 500
        // accuracy in k.
        assertEquals("file", fix.source);
        assertEquals(39.908, fix.f, 1e-6);
        assertEquals(500f, fix.k, 0f);
        assertEquals(2, column("OffEvent.db", "ACL", "frequency", "460_0_4096_12345"));

        // A trusted fix 5 km away shows every cached entry wrong: all are marked and reported.
        LocationFix gps = new LocationFix();
        // 39.95 is 0.042 degrees north of the cached cell, about 4.7 km.
        gps.setLatitude(39.95);
        gps.setLongitude(116.40);
        gps.k = 10;
        locator.correctLocation(scan(true), gps, "gps");
        // Both the cell and the access points drop to confidence 0 and two events are reported.
        // The same scan then yields no fix.
        assertEquals(0, column("OffLoc.db", "CL", "conf", String.valueOf(id(CELL))));
        assertEquals(0, column("OffLoc.db", "AP", "conf", String.valueOf(id(WifiRecord.toKey(AP2)))));
        assertEquals(2, EventReporter.events.size());
        assertTrue(new String(EventReporter.events.peek().data).startsWith("cellCorrect: gps,"));
        assertNull(locator.locate(scan(true), 0, false));
    }

    @Test
    public void unknownCellEmptyScanAndExternalCellFix() throws Exception {
        // An unknown cell gives no fix but is entered in the cache for a later fill.
        assertNull(locator.locate(scan(false), 0, false));
        // The unknown cell gets a row with frequency 1 and confidence 0.
        assertEquals(1, column("OffLoc.db", "CL", "frequency", String.valueOf(id(CELL))));
        assertEquals(0, column("OffLoc.db", "CL", "conf", String.valueOf(id(CELL))));

        // An empty scan gives no fix and no event.
        assertNull(locator.locate(new NetResult(), 0, false));
        assertTrue(EventReporter.counts.isEmpty());

        // An external request drops a fix from the cell cache alone.
        cache("CL", "460:0:4096:777", 39.908, 116.397, 500);
        NetResult scan = scan(false);
        ((GsmCellRecord) scan.cells.get(0)).cid = 777;
        // Passed 1 as the second argument, locate gives no fix from the cached cell and counts
        // 100507. The same scan with 0 is answered.
        assertNull(locator.locate(scan, 1, false));
        assertEquals(1, EventReporter.counts.get(100507).get());
        assertNotNull(locator.locate(scan, 0, false));
    }

    /** A row with a boxed byte array column. */
    static final class BoxedRow {
        /**
         * A boxed Byte[] column at index 1 named data, used to check that insertAll stores it.
         */
        @Column(index = 1, name = "data")
        Byte[] data = {1, 2};
    }

    /** The cache's database: a failed create or upgrade is tried again at the next open; boxed bytes are stored. */
    @Test
    public void failedSchemaStepsAreRetriedAndBoxedBytesStored() throws Exception {
        // calls[0] counts onCreate and calls[1] onUpgrade. The first call of each throws, to show
        // the step runs again at the next open.
        int[] calls = new int[2];
        LocationDatabase[] db = new LocationDatabase[1];
        DbConfig config = new DbConfig() {
            @Override
            public void onCreate() {
                if (calls[0]++ == 0) {
                    throw new IllegalStateException("disk busy");
                }
                db[0].database.execSQL("create table T (data blob)");
            }

            @Override
            public void onUpgrade() {
                if (calls[1]++ == 0) {
                    throw new IllegalStateException("disk busy");
                }
            }

            @Override
            public void onDowngrade() {
            }
        };
        db[0] = new LocationDbRegistry().getOrCreateHelper(1, "retry.db");
        // The first open fails in onCreate and leaves the database not ready. The second open
        // creates table T.
        db[0].open(config);
        assertFalse(db[0].isDatabaseReady());
        db[0].open(config);
        ArrayList<BoxedRow> rows = new ArrayList<>();
        rows.add(new BoxedRow());
        db[0].insertAll("T", rows);
        assertEquals(1L, db[0].count("T"));

        // Closing the helper and clearing the registry lets a version 2 helper reopen the same
        // file. Its first upgrade throws, and the next open upgrades, so onUpgrade has run twice.
        db[0].openHelper.close();
        LocationDbRegistry.helpers.clear();
        db[0] = new LocationDbRegistry().getOrCreateHelper(2, "retry.db");
        db[0].open(config);
        assertFalse(db[0].isDatabaseReady());
        db[0].open(config);
        assertEquals(2, calls[1]);
    }
}
