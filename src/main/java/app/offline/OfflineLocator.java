/*
 * Answers offline location requests from cell and Wi-Fi records cached in a local database, and
 * keeps usage counts for those records. locate builds a cell record with loadCacheRecord and Wi-Fi
 * stats with loadWifiCache, then lets LocationPicker choose a fix. It logs the inputs through
 * buildDebugInfo and passes the same two caches to recordUsage, which raises frequency counters or
 * inserts rows. correctLocation reuses both loaders to compare an externally obtained fix with
 * cached coordinates and marks entries that lie too far away. recordUsage shares writeCount across
 * calls to trigger compaction, and release tears down the pending holder entry and, under logLevel
 * 8, the locator.
 */
package app.offline;

import state.LocateState;

import textutil.Strings;

import loader.ContactRowLoader;

import dispatch.AppServices;
import dispatch.Logger;

import app.util.EventReporter;
import util.LocationPicker;

import com.amap.api.col._3sl.Q0_2;
import com.autonavi.jni.location.security.NativeCore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import config.SourceConfig;
import config.AppConfigs;
import config.LocationSettings;

import filter.ContactFilter;

import app.net.NetResult;
import app.cell.record.CellRecord;
import app.cell.record.CdmaCellRecord;
import app.location.LocationFix;
import app.wifi.WifiRecord;
import db.DbException;
import db.RowValues;
import app.location.model.LocationRecord;
import app.location.model.LocationStats;
import location.CursorProxy;
import location.LocationDatabase;
import storage.OfflineDatabase;
import events.OfflineEventManager;
import cache.CacheHolder;
import geo.LocationUtil;
import app.offline.OfflineSettings;
import app.offline.OfflineSettingsHolder;
import env.AndroidEnv;
import store.ConfigStore;
import app.cloudconfig.CellConfig;
import app.device.monitor.WorkerThread;
import tasks.DeferredRunnable;
import app.iod2.DeviceUtil;

public final class OfflineLocator {

    /**
     * Only release touches this thread: it quits it when logLevel is 8 but leaves the reference
     * set.
     */
    public WorkerThread workerThread;

    /**
     * When non-null and logLevel is 8, locate hands usage recording to it instead of running
     * recordUsage inline; release clears it under the same condition.
     */
    public Q0_2 locator;
    /**
     * Read by locate for the debug-event switch and by correctLocation for the upper bound on
     * fix.k.
     */
    public LocationSettings settings = new LocationSettings();
    /**
     * correctLocation reads mode from it; mode 4 turns off every distance comparison.
     */
    public SourceConfig sourceConfig = new SourceConfig();
    /**
     * Holds a pending entry behind its own read-write lock, which release swaps out and shuts
     * down.
     */
    public CacheHolder cacheHolder = new CacheHolder();
    /**
     * Used only as the comparator that orders fresh Wi-Fi records before the 30-entry cut in
     * loadWifiCache.
     */
    public ContactRowLoader helper = new ContactRowLoader();
    /**
     * Counts recordUsage calls; on the 21st call it triggers compaction and resets to 0.
     */
    public int writeCount;

    /**
     * Builds one semicolon-separated log line: current millis, flags, the disabled flag, the
     * braced cell list, the fix, the Wi-Fi stats map and the cell cache. Any exception, such as a
     * null cache, yields an empty string instead of a partial line.
     */
    public static String buildDebugInfo(NetResult offReq, LocationFix fix,
                                        LocateState wifiCache, LocationRecord cellCache,
                                        int sourceFlags, boolean disabled) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(System.currentTimeMillis());
            sb.append(';');
            sb.append(sourceFlags);
            sb.append(';');
            sb.append(disabled);
            sb.append(';');

            sb.append('{');
            // Only cells that are both valid and fresh are written, back to back with no separator
            // between them.
            for (CellRecord cell : offReq.cells) {
                if (cell.valid && cell.fresh) {
                    sb.append(cell.toString());
                }
            }
            sb.append("};");
            sb.append(LocationUtil.describe(fix));

            sb.append(';');
            sb.append(((HashMap) wifiCache.stats).toString());
            sb.append(';');
            sb.append(cellCache.toString());
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Picks the best recent cell from the request, turns it into a text key, resolves that key to
     * a numeric id and reads the CL row for it. It never returns null: when no live row is found,
     * a placeholder record carrying the key and id is built at the end.
     */
    public static LocationRecord loadCacheRecord(NetResult req) {
        String keyStr = "";
        if (req != null) {
            ArrayList<CellRecord> candidates = new ArrayList();
            for (CellRecord cell : req.cells) {
                if (cell.fresh && cell.valid) {
                    long now = System.currentTimeMillis();
                    // Age is whole seconds from the cell timestamp in millis; a cell stamped 5500
                    // ms ago counts as 5 seconds.
                    int ageSeconds = (int) ((now - cell.timestamp) / 1000L);
                    CellConfig cellConfig = (CellConfig) ((ConfigStore) AppConfigs.getInstance().store).cellConfig;
                    // The limit is overridden only when both cellConfig and
                    // OfflineSettingsHolder.settings are non-null.
                    int maxAge = 60;
                    if (cellConfig != null) {
                        OfflineSettings timeouts = OfflineSettingsHolder.settings;
                        if (timeouts != null) {
                            maxAge = timeouts.cacheAge;
                        }
                    }
                    // The comparison is strict, so with the default limit a cell exactly 60
                    // seconds old is dropped.
                    if (ageSeconds < maxAge && LocationUtil.isUsable(cell)) {
                        candidates.add(cell);
                    }
                }
            }

            CellRecord best = null;
            if (candidates.size() > 0) {
                // Sorting with LocationUtil.ORDER and taking index 0 picks the preferred
                // candidate; an empty list leaves best null and the key empty.
                Collections.sort(candidates, LocationUtil.ORDER);
                best = candidates.get(0);
            }

            if (best != null) {
                // A complete CDMA cell keys as sid:nid:bid; any other usable cell keys as
                // mcc:mnc:lac:cid.
                if (best instanceof CdmaCellRecord && best.isComplete()) {
                    CdmaCellRecord cdmaRec = (CdmaCellRecord) best;
                    StringBuilder sb = new StringBuilder()
                            .append(cdmaRec.sid).append(':')
                            .append(cdmaRec.nid).append(':')
                            .append(cdmaRec.bid);
                    keyStr = sb.toString();
                } else if (LocationUtil.isUsable(best)) {
                    // unparsable codes count as 0
                    int mcc = 0;
                    try {
                        // A non-numeric code such as mnc "x" becomes 0, so mcc "460" gives a key
                        // starting "460:0:".
                        mcc = Integer.parseInt(best.mcc);
                    } catch (Exception e) {
                    }
                    int mnc = 0;
                    try {
                        mnc = Integer.parseInt(best.mnc);
                    } catch (Exception e) {
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append(mcc).append(':').append(mnc).append(':')
                            .append(best.getLac()).append(':').append(best.getCid());
                    keyStr = sb.toString();
                }
            }
        }

        // With a null request or no candidate the key stays empty, resolution is skipped, and the
        // lookup below runs with id -1.
        String key = keyStr;
        long locId = -1;
        if (!DeviceUtil.isBlank(key)) {
            try {
                // Any resolver failure is swallowed and leaves the id at -1.
                locId = AppServices.resolver.resolveId(key);
            } catch (Throwable ignored) {
            }
        }

        LocationRecord rec = null;
        OfflineDatabase db = OfflineDatabase.getInstance();
        CursorProxy cursor = null;
        try {
            // Column indexes 1 to 5 below follow the order of OfflineDatabase.columns, with index
            // 5 read as a timestamp in seconds.
            cursor = db.primaryDb.query("CL", OfflineDatabase.columns,
                    "id=?", new String[]{String.valueOf(locId)}, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                long timestamp = cursor.getLong(5);
                // 180 days = 15552000 seconds
                if (!(timestamp + 15552000L <= System.currentTimeMillis() / 1000)) {
                    int status = cursor.getInt(1);
                    int correction = cursor.getInt(2);
                    int accuracy = cursor.getInt(3);
                    int type = cursor.getInt(4);
                    rec = new LocationRecord(true, key, locId, status, correction, accuracy, type);
                    rec.timestamp = timestamp;
                    // 1 week = 604800 seconds
                    if (timestamp + 604800L < System.currentTimeMillis() / 1000) {
                        rec.ready = true;
                    }
                } else {
                    db.primaryDb.delete("CL", "id=?", new String[]{String.valueOf(locId)});
                }
            }
        } catch (DbException e) {
            // A database error resets the database and other failures are only logged; in both
            // cases rec stays null and the placeholder is returned.
            db.reset();
        } catch (Throwable e) {
            Logger.error("OfflineDatabase", Logger.stackTrace(e));
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                }
            }
        }

        if (rec == null) {
            // The placeholder gets false as its first argument, zero values and type -1, but keeps
            // key and id so recordUsage can insert a new row.
            rec = new LocationRecord(false, key, locId, 0, 0, 0, -1);
        }
        return rec;
    }

    /**
     * Loads both caches, lets LocationPicker choose a fix unless forceFallback is set, logs,
     * records usage, then filters the fix by origin. With forceFallback the fix stays null, yet
     * logging and usage recording still happen and null is returned.
     */
    public final LocationFix locate(NetResult offReq, int sourceFlags, boolean forceFallback) {
        try {
            LocationRecord cellCache = loadCacheRecord(offReq);
            LocateState wifiCache = loadWifiCache(offReq);
            LocationFix fix = null;
            if (!forceFallback) {
                fix = LocationPicker.pick(cellCache, wifiCache, sourceFlags);
            }

            // The same message goes to the info log and, when debug is enabled, to event 100524 as
            // raw bytes.
            String logMsg = "locoff:" + buildDebugInfo(offReq, fix, wifiCache, cellCache, sourceFlags, forceFallback);
            Logger.info("offcore", logMsg);
            if (settings.isDebugEnabled()) {
                EventReporter.reportEvent(100524, logMsg.getBytes());
            }

            // With logLevel 8 and a locator present, usage recording is handed to a
            // DeferredRunnable. Otherwise it runs on the calling thread before the fix is
            // returned.
            if (AndroidEnv.logLevel == 8 && locator != null) {
                // The deferred task receives this instance and both caches, so recording happens
                // later off this call; the fix is returned without waiting.
                locator.I(new DeferredRunnable(this, cellCache, wifiCache, 6));
            } else {
                recordUsage(cellCache, wifiCache);
            }

            // Any positive sourceFlags counts as an external request, and it decides both the file
            // filter and which counter is bumped.
            boolean external = sourceFlags > 0;
            if (fix != null) {
                // An external request never receives a fix whose source is "file": event 100507 is
                // recorded and null is returned.
                if (external && "file".equals(fix.source)) {
                    EventReporter.record(100507);
                    return null;
                }
                if (!external) {
                    EventReporter.record(100036);
                } else {
                    EventReporter.record(100035);
                }
                return fix;
            }
        } catch (Throwable t) {
            // Any failure, including one from the loaders, is logged and ends in null.
            Logger.warn("offcore", t);
        }
        return null;
    }

    /**
     * Checks a trusted fix against cached cell and Wi-Fi coordinates and marks cached entries
     * farther away than both accuracy radii combined. It does nothing when settings is null, when
     * fix.k exceeds settings.getMaxCount(), or when the fix is not valid.
     */
    public final void correctLocation(NetResult offReq, LocationFix fix, String sourceName) {
        if (settings != null && !(fix.k > settings.getMaxCount())) {
            LocationRecord cellCache = loadCacheRecord(offReq);
            LocateState wifiCache = loadWifiCache(offReq);
            SourceConfig cfg = this.sourceConfig;

            if (fix.isValid()) {
                // Only cached entries whose source (cell) or elapsed (Wi-Fi) exceeds 60 are
                // compared.
                if (cellCache.enabled && cellCache.source > 60) {
                    try {
                        int encLat = cellCache.encodedLat;
                        double lat = 0.0;
                        try {
                            // The coordinate is the NativeCore.cd result divided by one million;
                            // if the call throws, a warning is logged and the value stays 0.0.
                            lat = NativeCore.cd(encLat) / 1000000.0;
                        } catch (Throwable e) {
                            Logger.warn("a", e);
                        }
                        int encLon = cellCache.encodedLon;
                        double lon = 0.0;
                        try {
                            lon = NativeCore.cd(encLon) / 1000000.0;
                        } catch (Throwable e) {
                            Logger.warn("a", e);
                        }

                        LocationFix newFix;
                        // Mode 4 leaves newFix null, which skips the comparison below for this
                        // entry.
                        if (cfg.mode == 4) {
                            newFix = null;
                        } else {
                            newFix = new LocationFix();
                            newFix.setLatitude(lat);
                            newFix.setLongitude(lon);
                            newFix.k = cellCache.radius;
                        }

                        if (newFix != null) {
                            double distance = fix.distanceTo(newFix);
                            // The threshold is fix.k plus the cached radius: with fix.k 30 and
                            // radius 100, a distance of 150 marks the cell and reports event
                            // 100038, while 120 leaves it alone.
                            if (distance > fix.k + cellCache.radius) {
                                OfflineDatabase.getInstance().markCorrected(cellCache);
                                String newLoc = LocationUtil.describe(fix);
                                String oldRecord = cellCache.toString();
                                StringBuilder sb = new StringBuilder();
                                sb.append("cellCorrect: ");
                                sb.append(sourceName + "," + newLoc + "," + distance + "," + oldRecord);
                                EventReporter.reportEvent(100038, sb.toString().getBytes());
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                // These two lists grow together, so index i in distances belongs to index i in
                // corrected when the report is built.
                ArrayList<LocationStats> corrected = new ArrayList<>();
                ArrayList<Double> distances = new ArrayList<>();
                Collection<LocationStats> values = (Collection<LocationStats>) ((HashMap) wifiCache.stats).values();
                Iterator<LocationStats> iter = values.iterator();
                while (iter.hasNext()) {
                    LocationStats stats = iter.next();
                    if (stats.enabled && stats.elapsed > 60) {
                        try {
                            // loadWifiCache stores the AP correction column in status and the AP
                            // status column in sequence, so they serve here as latitude and
                            // longitude inputs.
                            int encLat = stats.status;
                            double lat = 0.0;
                            try {
                                lat = NativeCore.cd(encLat) / 1000000.0;
                            } catch (Throwable e) {
                                Logger.warn("a", e);
                            }

                            int encLon = stats.sequence;
                            double lon = 0.0;
                            try {
                                lon = NativeCore.cd(encLon) / 1000000.0;
                            } catch (Throwable e) {
                                Logger.warn("a", e);
                            }

                            LocationFix newFix;
                            if (cfg.mode == 4) {
                                newFix = null;
                            } else {
                                newFix = new LocationFix();
                                newFix.setLatitude(lat);
                                newFix.setLongitude(lon);
                                newFix.k = stats.accuracy;
                            }

                            if (newFix != null) {
                                double distance = fix.distanceTo(newFix);
                                // Same rule as for the cell: an access point is marked only when
                                // its distance exceeds fix.k plus its own accuracy.
                                if (distance > fix.k + stats.accuracy) {
                                    OfflineDatabase.getInstance().markWifi(stats);
                                    distances.add(distance);
                                    corrected.add(stats);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                if (corrected.size() > 0) {
                    // The report reads "wifiCorrect:
                    // source,fix,[distance,stats],[distance,stats]," with the trailing comma kept.
                    StringBuilder sb = Strings.builderOf(sourceName, ",");
                    sb.append(LocationUtil.describe(fix));
                    sb.append(',');
                    for (int i = 0; i < corrected.size(); i++) {
                        sb.append('[');
                        sb.append(distances.get(i));
                        sb.append(',');
                        sb.append(corrected.get(i).toString());
                        sb.append("],");
                    }
                    EventReporter.reportEvent(100038, ("wifiCorrect: " + sb.toString()).getBytes());
                }
            }
        }
    }

    /**
     * Bumps the frequency of the cell and Wi-Fi rows used in a lookup, or inserts rows that are
     * not stored yet, then increments the ACL counter for the cell key in the event database. Cell
     * and Wi-Fi writes run under the database lock's read side, so several usage writers can run
     * together while any write-lock holder is excluded.
     */
    public final void recordUsage(LocationRecord record, LocateState wifiState) {
        OfflineDatabase cellDb = OfflineDatabase.getInstance();
        ReentrantReadWriteLock cellLock = cellDb.lock;
        long cellId = record.id;
        String cellKey = record.key;
        // A blank key, such as the one built for a request with no usable cell, skips the cell
        // update entirely.
        if (!DeviceUtil.isBlank(cellKey)) {
            RowValues cellRow = new RowValues();
            cellLock.readLock().lock();
            try {
                if (record.enabled) {
                    // An existing row gains the configured boost when the record is ready, which
                    // means older than one week, and gains 1 otherwise.
                    cellDb.writeDb.execSqlQuietly(new StringBuilder("update CL set frequency = frequency + ")
                            .append(record.ready ? ((ConfigStore) AppConfigs.getInstance().store).getBoost() : 1)
                            .append(" where id = ").append(cellId).toString());
                } else {
                    // A missing row is filled with the resolved id, the key and 0, then inserted
                    // with conflict mode 4.
                    OfflineDatabase.fillRecord(cellRow, cellId, cellKey, 0L);
                    try {
                        cellDb.writeDb.insertWithConflict("CL", cellRow, 4);
                    } catch (DbException e) {
                        // A failed insert triggers write-database recovery, but touch below still
                        // runs for the same row.
                        cellDb.recoverWriteDb();
                    }
                    cellDb.touch("CL", cellId, cellRow);
                }
            } catch (Throwable e) {
                Logger.error("OfflineDatabase", Logger.stackTrace(e));
            } finally {
                cellLock.readLock().unlock();
            }
        }

        // Wi-Fi rows are written in one transaction; a throwable in the loop skips
        // setTransactionSuccessful before endTransaction runs.
        OfflineDatabase db = OfflineDatabase.getInstance();
        ReentrantReadWriteLock wifiLock = db.lock;
        LocationDatabase dbHelper = db.writeDb;
        HashMap stats = (HashMap) wifiState.stats;
        if (stats != null && stats.size() > 0) {
            Iterator iter = ((HashMap) wifiState.stats).entrySet().iterator();
            RowValues row = new RowValues();
            wifiLock.readLock().lock();
            try {
                try {
                    dbHelper.beginTransaction();
                    while (iter.hasNext()) {
                        LocationStats wifiStat = (LocationStats) ((Map.Entry) iter.next()).getValue();
                        // Null map values are skipped so that one missing entry does not abort the
                        // whole batch.
                        if (wifiStat == null) continue;
                        if (wifiStat.enabled) {
                            StringBuilder sql = new StringBuilder();
                            sql.append("update AP set frequency = frequency + ");
                            int boost = wifiStat.ready ? ((ConfigStore) AppConfigs.getInstance().store).getBoost() : 1;
                            // startTime holds the id resolved from the BSSID in loadWifiCache, so
                            // it serves as the AP row id.
                            sql.append(boost).append(" where id = ").append(wifiStat.startTime);
                            dbHelper.execSqlQuietly(sql.toString());
                        } else {
                            // endTime holds the BSSID, which is passed as the last fill value
                            // while the key argument stays null.
                            OfflineDatabase.fillRecord(row, wifiStat.startTime, null, wifiStat.endTime);
                            try {
                                db.writeDb.insertWithConflict("AP", row, 4);
                            } catch (DbException e) {
                                db.recoverWriteDb();
                            }
                            db.touch("AP", wifiStat.startTime, row);
                        }
                    }
                    dbHelper.setTransactionSuccessful();
                } catch (Throwable e) {
                    Logger.error("OfflineDatabase", Logger.stackTrace(e));
                } finally {
                    try {
                        dbHelper.endTransaction();
                    } catch (Throwable e) {
                    }
                }
            } finally {
                wifiLock.readLock().unlock();
            }
        }

        // Count how often each cell key was used, in the event database
        OfflineEventManager events = OfflineEventManager.getInstance();
        // The event database is opened lazily, at most once per manager instance, under the
        // manager's lock so concurrent callers do not open it twice.
        synchronized (events.lock) {
            if (events.db == null) {
                LocationDatabase eventDb = AppServices.databases.getOrCreateHelper(2, "OffEvent.db");
                events.db = eventDb;
                eventDb.open(new ContactFilter(6, events));
            }
        }
        if (!DeviceUtil.isBlank(record.key)) {
            // Colons become underscores for the ACL id, so "460:0:12:34" is stored as
            // "460_0_12_34".
            String aclId = record.key.replace(":", "_");
            CursorProxy cursor = null;
            try {
                cursor = ((LocationDatabase) events.db)
                        .query("ACL", new String[]{"frequency"}, "id=?", new String[]{aclId}, null, null);
                int frequency;
                if (cursor != null && cursor.moveToFirst()) {
                    frequency = cursor.getInt(0);
                } else {
                    frequency = 0;
                }
                // A missing row reads as 0 and is inserted with frequency 1; a stored count n is
                // updated to n+1.
                if (frequency == 0) {
                    RowValues values = new RowValues();
                    values.map.put("id", aclId);
                    values.put("frequency", 1);
                    ((LocationDatabase) events.db).insert("ACL", values);
                } else {
                    RowValues values = new RowValues();
                    values.put("frequency", frequency + 1);
                    ((LocationDatabase) events.db).update("ACL", values, "id=?", new String[]{aclId});
                }
            } catch (DbException e) {
                // The event database is reopened on at most three errors, and this counter is
                // never reset here.
                int retries = events.retryCount;
                if (retries < 3) {
                    events.retryCount = retries + 1;
                    events.reopen();
                }
            } catch (Throwable e) {
                Logger.error("offevnmgr", Logger.stackTrace(e));
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                    }
                }
            }
        }

        writeCount++;
        // Compaction runs on the 21st call since the last reset, because the check happens after
        // the increment.
        if (writeCount > 20) {
            OfflineDatabase.getInstance().compact();
            writeCount = 0;
        }
    }

    /**
     * Builds the Wi-Fi side of a lookup: fresh scan results are filtered, sorted and capped, each
     * BSSID is resolved to an id, and the matching AP rows fill in the stats. The returned state
     * always has a non-null map and both builders, even when nothing matched.
     */
    public final LocateState loadWifiCache(NetResult offReq) {
        LocateState result = new LocateState((byte) 0, 5);
        result.count = 0;
        result.stats = new HashMap<>();
        result.activeCount = 0;
        result.keyBuilder = new StringBuilder();
        result.valueBuilder = new StringBuilder();

        StringBuilder idBuilder = new StringBuilder();

        if (offReq.wifis.size() > 0) {
            ArrayList<WifiRecord> filtered = new ArrayList<>();
            for (WifiRecord wr : offReq.wifis) {
                if (wr == null) continue;
                long now = System.currentTimeMillis();
                int age = (int) ((now - wr.timestamp) / 1000L);
                CellConfig cellConfig = (CellConfig) ((ConfigStore) AppConfigs.getInstance().store).cellConfig;
                // Wi-Fi results expire sooner than cells: the default limit is 16 seconds,
                // overridden only when both the cell config and OfflineSettingsHolder.settings are
                // non-null.
                int maxAge = 16;
                if (cellConfig != null) {
                    OfflineSettings timeouts = OfflineSettingsHolder.settings;
                    if (timeouts != null) {
                        maxAge = timeouts.wifiAge;
                    }
                }
                if (age < maxAge) filtered.add(wr);
            }

            Collections.sort(filtered, helper);
            // count records how many sorted records are tried, before resolution; with 45 fresh
            // results it is 30 even if only 12 ids resolve.
            int max = Math.min(filtered.size(), 30);
            result.count = max;
            boolean first = true;
            for (int i = 0; i < max; i++) {
                WifiRecord wr = filtered.get(i);
                if (wr == null) continue;
                String key = WifiRecord.toKey(wr.bssid);
                long loc = -1;
                try {
                    loc = AppServices.resolver.resolveId(key);
                } catch (Throwable t) {}
                // An unresolved BSSID leaves no map entry and no id in the IN list.
                if (loc == -1) continue;
                if (first) {
                    first = false;
                } else {
                    idBuilder.append(',');
                }
                idBuilder.append(loc);
                LocationStats stats = new LocationStats();
                stats.startTime = loc;
                // endTime keeps the BSSID and count the RSSI; both are later reused by recordUsage
                // and in valueBuilder.
                stats.endTime = wr.bssid;
                stats.count = wr.rssi;
                ((HashMap) result.stats).put(loc, stats);
            }
        }

        String idList = idBuilder.toString();
        OfflineDatabase db = OfflineDatabase.getInstance();
        CursorProxy cursor = null;
        try {
            cursor = db.primaryDb.query("AP", OfflineDatabase.columns,
                    "id IN (" + idList + ")", null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long locId = cursor.getLong(0);
                    long timestamp = cursor.getLong(5);
                    // 90 days = 7776000 seconds
                    boolean expired = timestamp + 7776000L < System.currentTimeMillis() / 1000;
                    if (expired) {
                        db.primaryDb.delete("AP", "id=?", new String[]{String.valueOf(locId)});
                        cursor.moveToNext();
                    } else {
                        int status = cursor.getInt(1);
                        int correction = cursor.getInt(2);
                        int accuracy = cursor.getInt(3);
                        int type = cursor.getInt(4);
                        LocationStats stats = (LocationStats) ((HashMap) result.stats).get(locId);
                        // Rows whose id has no map entry are passed over after advancing the
                        // cursor, which keeps the loop from stalling.
                        if (stats == null) {
                            cursor.moveToNext();
                            continue;
                        }
                        stats.enabled = true;
                        stats.elapsed = type;
                        stats.sequence = status;
                        stats.status = correction;
                        stats.timestamp = timestamp;
                        stats.accuracy = accuracy;
                        // Only entries with type above 60 are listed: keyBuilder gets "bssid;" and
                        // valueBuilder gets "correction,status,accuracy,rssi;".
                        if (type > 60) {
                            result.activeCount++;
                            ((StringBuilder) result.keyBuilder).append(stats.endTime).append(';');
                            ((StringBuilder) result.valueBuilder).append(correction).append(',').append(status).append(',')
                                    .append(accuracy).append(',').append(stats.count).append(';');
                        }
                        // As with cells, a row older than one week is flagged ready so its next
                        // usage update adds the boost.
                        if (timestamp + 604800L < System.currentTimeMillis() / 1000) {
                            stats.ready = true;
                        }
                        cursor.moveToNext();
                    }
                }
                // Only the final semicolon of valueBuilder is trimmed; keyBuilder keeps its
                // trailing separator.
                if (((StringBuilder) result.valueBuilder).length() > 0) {
                    StringBuilder valueBuilder = (StringBuilder) result.valueBuilder;
                    valueBuilder.deleteCharAt(valueBuilder.length() - 1);
                }
            }
        } catch (DbException e) {
            // A database error resets the database; the partly filled state is still returned.
            db.reset();
        } catch (Throwable e) {
            Logger.error("OfflineDatabase", Logger.stackTrace(e));
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                }
            }
        }
        return result;
    }

    /**
     * Takes the pending holder entry out under the holder's write lock and shuts it down after the
     * lock is released, so the shutdown calls never run while the lock is held.
     */
    public final void release() {
        CacheHolder holder = this.cacheHolder;
        ReentrantReadWriteLock.WriteLock lock = holder.lock.writeLock();
        Q0_2 pending;
        lock.lock();
        try {
            pending = holder.pending;
            holder.pending = null;
        } finally {
            holder.lock.writeLock().unlock();
        }
        // The entry is cleared before its shutdown calls, so a repeated release finds null and
        // skips them.
        if (pending != null) {
            pending.N();
            pending.Q(4);
        }
        // The locator and worker thread are released only with logLevel 8, the same condition under
        // which locate defers work to the locator.
        if (AndroidEnv.logLevel == 8) {
            if (locator != null) {
                locator.N();
                locator = null;
            }
            if (workerThread != null) {
                // The thread is asked to quit but the field keeps its reference.
                workerThread.quit();
            }
        }
    }
}
