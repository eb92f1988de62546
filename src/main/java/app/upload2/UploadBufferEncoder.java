/*
 * Serializes Wi-Fi scans, cell scans, locations and satellite lists into FlatBuffer tables on the
 * builder and buffer held by BufferEncoderBase. It also wraps finished upload records and device
 * details into byte arrays. The encode methods append to the current build and return offsets,
 * which apply only until init resets the builder, as buildUploadBuffer and buildUploadPayload do
 * before finishing and copying out. Every object is built bottom-up, with strings, vectors and
 * child tables before the parent that points at them. Wi-Fi and cell encoding first stamp each
 * record's age from the page caches.
 */
package app.upload2;

import app.cell.record.CdmaCellRecord;
import app.cell.record.CellRecord;
import app.cell.record.GsmCellRecord;
import app.cell.record.LteCellRecord;
import app.cell.record.NrCellRecord;
import app.cell.record.WcdmaCellRecord;

import dispatch.Logger;

import app.cache.CacheUtils;
import app.cache.PageCache;
import app.celltable.CellTables;
import cloud.CloudConfig;
import env.AndroidEnv;
import app.flatbuf.BufferEncoderBase;
import app.gnss.SatelliteRecord;
import app.header.HeaderTable;
import app.location2.CellScanResult;
import app.iod2.DeviceUtil;
import app.upload.UploadRecord;
import app.wifi.WifiRecord;

import com.google.flatbuffers.FlatBufferBuilder;
import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UploadBufferEncoder extends BufferEncoderBase {
    /**
     * Read from the cloud config key "newapicol" (default false) the first time an LTE or NR cell
     * is encoded. It is then reused for the life of the process, so later config changes do not
     * switch the signal packing.
     */
    public static Boolean newApiColFlag;

    public UploadBufferEncoder(int initialCapacity) {
        super(initialCapacity);
    }

    public UploadBufferEncoder() {
        super(5120);
    }

    /**
     * Writes each WifiRecord as a table and returns the offset of a root table whose slot 0 holds
     * the vector of them, or -1 for an empty list. Only an entry whose bssid equals connectedBssid
     * is marked connected. A bssid of -1 never matches, so passing -1 marks none.
     */
    public int encodeWifiList(long connectedBssid, ArrayList wifis) {
        Iterator it = wifis.iterator();
        while (it.hasNext()) {
            WifiRecord wifiRecord = (WifiRecord) it.next();
            long bssid = wifiRecord.bssid;
            short age;
            // Ages are stamped in a first pass, before any table is opened. Each lookup holds the
            // CacheUtils class lock while it reads the current page key's entries.
            synchronized (CacheUtils.class) {
                age = PageCache.getPageAge(PageCache.getKey().entries, bssid);
            }
            wifiRecord.age = age;
        }
        int size = wifis.size();
        // The age pass has already run by this point. For an empty list only the encoding is
        // skipped, and -1 tells the caller that no table was built.
        if (size <= 0) {
            return -1;
        }
        int[] offsets = new int[size];
        for (int index = 0; index < size; index++) {
            WifiRecord wifiRecord = (WifiRecord) wifis.get(index);
            // The SSID string must exist before startTable, because FlatBuffers forbids building
            // another object while a table is open.
            int ssidOffset = bufferBuilder.createString(wifiRecord.ssid);
            long bssid = wifiRecord.bssid;
            boolean connected = false;
            if (bssid == connectedBssid && bssid != -1) {
                connected = true;
            }
            FlatBufferBuilder builder = bufferBuilder;
            // Narrowing to short keeps typical values such as rssi -70 or frequency 5180
            // unchanged. Only values outside -32768..32767 would wrap.
            short rssi = (short) wifiRecord.rssi;
            short age = wifiRecord.age;
            short frequency = (short) wifiRecord.frequency;
            // Slots are 0 connected, 1 bssid, 2 rssi, 3 ssid, 4 age and 5 frequency. Fields go in
            // largest first (long, offset, shorts, byte) to keep padding small. A value equal to
            // its default 0 is omitted and reads back as 0.
            builder.startTable(6);
            builder.addLong(1, bssid, 0L);
            builder.addOffset(3, ssidOffset, 0);
            builder.addShort(5, frequency, 0);
            builder.addShort(4, age, 0);
            builder.addShort(2, rssi, 0);
            if (connected) {
                // the connected flag is only written when set
                builder.prep(1, 0);
                builder.putByte((byte) 1);
                // slot(0) records the byte just written as field 0 in the table's vtable. Together
                // with prep and putByte this does what addByte does for a non-default value.
                builder.slot(0);
            }
            offsets[index] = builder.endTable();
        }
        FlatBufferBuilder listBuilder = bufferBuilder;
        // This is a vector of 4-byte offsets aligned to 4. The builder writes back to front, so
        // adding in reverse index order leaves element 0 first when read.
        listBuilder.startVector(4, size, 4);
        for (int index = size - 1; index >= 0; index--) {
            listBuilder.addOffset(offsets[index]);
        }
        int listOffset = listBuilder.endVector();
        FlatBufferBuilder rootBuilder = bufferBuilder;
        // The one-slot root table holding the Wi-Fi vector is what the method returns.
        rootBuilder.startTable(1);
        rootBuilder.addOffset(0, listOffset, 0);
        return rootBuilder.endTable();
    }

    /**
     * Encodes a scan into one table: slot 0 the operator string, 1 the scanType byte, 2 a vector
     * of current-cell wrappers and 3 a vector of history wrappers. Returns its offset, or -1 as
     * soon as a current cell of an unrecognized subclass is met.
     */
    public int encodeCellRecords(CellScanResult scan) {
        CopyOnWriteArrayList cells = scan.cells;
        // Ages are refreshed only for a non-empty list. Each subclass keys its lookup with its own
        // pair of identifiers packed by CacheUtils.packKey, for example lac and cid for GSM and
        // WCDMA, or tac and ci for LTE.
        if (cells != null && cells.size() != 0) {
            Iterator it = cells.iterator();
            while (it.hasNext()) {
                CellRecord cellRecord = (CellRecord) it.next();
                if (cellRecord instanceof GsmCellRecord) {
                    GsmCellRecord gsmCellRecord = (GsmCellRecord) cellRecord;
                    cellRecord.age = CacheUtils.getPageAge(CacheUtils.packKey(gsmCellRecord.lac, gsmCellRecord.cid));
                } else if (cellRecord instanceof LteCellRecord) {
                    LteCellRecord lteCellRecord = (LteCellRecord) cellRecord;
                    cellRecord.age = CacheUtils.getPageAge(CacheUtils.packKey(lteCellRecord.tac, lteCellRecord.ci));
                } else if (cellRecord instanceof WcdmaCellRecord) {
                    WcdmaCellRecord wcdmaCellRecord = (WcdmaCellRecord) cellRecord;
                    cellRecord.age = CacheUtils.getPageAge(CacheUtils.packKey(wcdmaCellRecord.lac, wcdmaCellRecord.cid));
                } else if (cellRecord instanceof CdmaCellRecord) {
                    CdmaCellRecord cdmaCellRecord = (CdmaCellRecord) cellRecord;
                    cellRecord.age = CacheUtils.getPageAge(CacheUtils.packKey(cdmaCellRecord.nid, cdmaCellRecord.bid));
                } else if (cellRecord instanceof NrCellRecord) {
                    NrCellRecord nrCellRecord = (NrCellRecord) cellRecord;
                    // The NR cell id is a long narrowed to int for the key, so only its low 32
                    // bits take part in the lookup.
                    cellRecord.age = CacheUtils.getPageAge(CacheUtils.packKey(nrCellRecord.tac, (int) nrCellRecord.nci));
                }
            }
        }
        // The encoding pass reads scan.cells again, and its size decides how many wrapper tables
        // and offsets there are.
        int size = scan.cells.size();
        int[] offsets = new int[size];
        for (int index = 0; index < size; index++) {
            CellRecord cellRecord = (CellRecord) scan.cells.get(index);
            int cellOffset;
            int cellType;
            // Registered GSM cells get the full ten-slot table. Other GSM cells write only lac,
            // cid, dbm and arfcn, at the same slot numbers as the full form (2, 3, 4, 8).
            if (cellRecord instanceof GsmCellRecord) {
                GsmCellRecord gsmCellRecord = (GsmCellRecord) cellRecord;
                if (!gsmCellRecord.registered) {
                    FlatBufferBuilder builder = bufferBuilder;
                    int lac = gsmCellRecord.lac;
                    int cid = gsmCellRecord.cid;
                    int signalStrength = gsmCellRecord.dbm;
                    int arfcn = gsmCellRecord.arfcn;
                    builder.startTable(9);
                    builder.addInt(4, signalStrength, 0);
                    builder.addInt(3, cid, 0);
                    builder.addInt(2, lac, 0);
                    builder.addInt(8, arfcn, 0);
                    cellOffset = builder.endTable();
                } else {
                    FlatBufferBuilder builder = bufferBuilder;
                    // unparsable codes are encoded as 0
                    int mcc = 0;
                    try {
                        // Integer.parseInt also throws on null or surrounding spaces, so a missing
                        // code becomes 0 too. A code such as "01" becomes 1, so leading zeros are
                        // not kept.
                        mcc = Integer.parseInt(gsmCellRecord.mcc);
                    } catch (Exception ignored) {
                    }
                    int mnc = 0;
                    try {
                        mnc = Integer.parseInt(gsmCellRecord.mnc);
                    } catch (Exception ignored) {
                    }
                    int lac = gsmCellRecord.lac;
                    int cid = gsmCellRecord.cid;
                    int signalStrength = gsmCellRecord.dbm;
                    int bsic = gsmCellRecord.bsic;
                    int rssi = gsmCellRecord.rssi;
                    int asuLevel = gsmCellRecord.asuLevel;
                    int arfcn = gsmCellRecord.arfcn;
                    int timingAdvance = gsmCellRecord.timingAdvance;
                    builder.startTable(10);
                    builder.addInt(9, timingAdvance, 0);
                    builder.addInt(8, arfcn, 0);
                    builder.addInt(7, asuLevel, 0);
                    builder.addInt(6, rssi, 0);
                    builder.addInt(5, bsic, 0);
                    builder.addInt(4, signalStrength, 0);
                    builder.addInt(3, cid, 0);
                    builder.addInt(2, lac, 0);
                    builder.addInt(1, mnc, 0);
                    builder.addInt(0, mcc, 0);
                    cellOffset = builder.endTable();
                }
                // This tag goes into the wrapper so a reader knows which layout cellOffset points
                // at: GSM 1, CDMA 2, LTE 3, WCDMA 4, NR 5.
                cellType = 1;
            } else if (cellRecord instanceof LteCellRecord) {
                LteCellRecord lteCellRecord = (LteCellRecord) cellRecord;
                FlatBufferBuilder builder = bufferBuilder;
                int mcc = 0;
                try {
                    mcc = Integer.parseInt(lteCellRecord.mcc);
                } catch (Exception ignored) {
                }
                int mnc = 0;
                try {
                    mnc = Integer.parseInt(lteCellRecord.mnc);
                } catch (Exception ignored) {
                }
                int tac = lteCellRecord.tac;
                int ci = lteCellRecord.ci;
                int pci = lteCellRecord.pci;
                int signalStrength = lteCellRecord.dbm;
                int earfcn = lteCellRecord.earfcn;
                int rsrp = lteCellRecord.rsrp;
                int rsrq = lteCellRecord.rsrq;
                int rssnr = lteCellRecord.rssnr;
                int signalInfo = lteCellRecord.asuLevel;
                // The flag is checked here rather than at class load, so the config is read only
                // once an LTE or NR cell is actually encoded.
                if (newApiColFlag == null) {
                    newApiColFlag = CloudConfig.instance.getBoolean("newapicol", false);
                }
                if (newApiColFlag.booleanValue()) {
                    // clamp each metric and pack all four into one int
                    if (rsrp < -140) {
                        rsrp = -141;
                    } else if (rsrp > -43) {
                        rsrp = -42;
                    }
                    rsrp += 142;
                    // rsrq likewise becomes 1..50, rssnr 1..73 and the asu level 1..102, with
                    // in-range inputs landing strictly inside each range. No packed byte is ever
                    // 0.
                    if (rsrq < -44) {
                        rsrq = -45;
                    } else if (rsrq > 3) {
                        rsrq = 4;
                    }
                    rsrq += 46;
                    if (rssnr < -30) {
                        rssnr = -31;
                    } else if (rssnr > 40) {
                        rssnr = 41;
                    }
                    rssnr += 32;
                    if (signalInfo < 0) {
                        signalInfo = -1;
                    } else if (signalInfo > 99) {
                        signalInfo = 100;
                    }
                    signalInfo += 2;
                    // From the high byte to the low, the order is rsrp, rsrq, rssnr, asu. For
                    // example, rsrp -100, rsrq -10, rssnr 5 and asu 30 give 42, 36, 37 and 32,
                    // packed as 0x2A242520. With the flag off, slot 7 holds the raw asu level.
                    signalInfo = (rsrq << 16) | (rsrp << 24) | (rssnr << 8) | signalInfo;
                }
                int bandwidth = lteCellRecord.bandwidth;
                builder.startTable(9);
                // The int fields go from the highest slot down. All are 4 bytes, so this order
                // does not change the table's size.
                builder.addInt(8, bandwidth, 0);
                builder.addInt(7, signalInfo, 0);
                builder.addInt(6, earfcn, 0);
                builder.addInt(5, signalStrength, 0);
                builder.addInt(4, pci, 0);
                builder.addInt(3, ci, 0);
                builder.addInt(2, tac, 0);
                builder.addInt(1, mnc, 0);
                builder.addInt(0, mcc, 0);
                cellOffset = builder.endTable();
                cellType = 3;
            } else if (cellRecord instanceof CdmaCellRecord) {
                CdmaCellRecord cdmaCellRecord = (CdmaCellRecord) cellRecord;
                // Unregistered CDMA cells leave out the asu level. Otherwise both forms use slots
                // 0..5 for sid, nid, bid, longitude, latitude and dbm.
                if (!cdmaCellRecord.registered) {
                    FlatBufferBuilder builder = bufferBuilder;
                    int sid = cdmaCellRecord.sid;
                    int nid = cdmaCellRecord.nid;
                    int bid = cdmaCellRecord.bid;
                    int longitude = cdmaCellRecord.longitude;
                    int latitude = cdmaCellRecord.latitude;
                    int signalStrength = cdmaCellRecord.dbm;
                    builder.startTable(7);
                    builder.addInt(5, signalStrength, 0);
                    builder.addInt(4, latitude, 0);
                    builder.addInt(3, longitude, 0);
                    builder.addInt(2, bid, 0);
                    builder.addInt(1, nid, 0);
                    builder.addInt(0, sid, 0);
                    cellOffset = builder.endTable();
                } else {
                    FlatBufferBuilder builder = bufferBuilder;
                    int sid = cdmaCellRecord.sid;
                    int nid = cdmaCellRecord.nid;
                    int bid = cdmaCellRecord.bid;
                    int longitude = cdmaCellRecord.longitude;
                    int latitude = cdmaCellRecord.latitude;
                    int signalStrength = cdmaCellRecord.dbm;
                    int asuLevel = cdmaCellRecord.asuLevel;
                    builder.startTable(7);
                    builder.addInt(6, asuLevel, 0);
                    builder.addInt(5, signalStrength, 0);
                    builder.addInt(4, latitude, 0);
                    builder.addInt(3, longitude, 0);
                    builder.addInt(2, bid, 0);
                    builder.addInt(1, nid, 0);
                    builder.addInt(0, sid, 0);
                    cellOffset = builder.endTable();
                }
                cellType = 2;
            } else if (cellRecord instanceof WcdmaCellRecord) {
                WcdmaCellRecord wcdmaCellRecord = (WcdmaCellRecord) cellRecord;
                FlatBufferBuilder builder = bufferBuilder;
                int mcc = 0;
                try {
                    mcc = Integer.parseInt(wcdmaCellRecord.mcc);
                } catch (Exception ignored) {
                }
                int mnc = 0;
                try {
                    mnc = Integer.parseInt(wcdmaCellRecord.mnc);
                } catch (Exception ignored) {
                }
                int lac = wcdmaCellRecord.lac;
                int cid = wcdmaCellRecord.cid;
                int psc = wcdmaCellRecord.psc;
                int signalStrength = wcdmaCellRecord.dbm;
                int uarfcn = wcdmaCellRecord.uarfcn;
                int asuLevel = wcdmaCellRecord.asuLevel;
                // WCDMA cells have a single eight-slot form regardless of registration, with the
                // asu level in slot 7.
                builder.startTable(8);
                builder.addInt(7, asuLevel, 0);
                builder.addInt(6, uarfcn, 0);
                builder.addInt(5, signalStrength, 0);
                builder.addInt(4, psc, 0);
                builder.addInt(3, cid, 0);
                builder.addInt(2, lac, 0);
                builder.addInt(1, mnc, 0);
                builder.addInt(0, mcc, 0);
                cellOffset = builder.endTable();
                cellType = 4;
            } else if (cellRecord instanceof NrCellRecord) {
                NrCellRecord nrCellRecord = (NrCellRecord) cellRecord;
                FlatBufferBuilder builder = bufferBuilder;
                int mcc = 0;
                try {
                    mcc = Integer.parseInt(nrCellRecord.mcc);
                } catch (Exception ignored) {
                }
                int mnc = 0;
                try {
                    mnc = Integer.parseInt(nrCellRecord.mnc);
                } catch (Exception ignored) {
                }
                int tac = nrCellRecord.tac;
                int pci = nrCellRecord.pci;
                long nci = nrCellRecord.nci;
                int signalStrength = nrCellRecord.dbm;
                int ssRsrp = nrCellRecord.dbm;
                int ssSinr = nrCellRecord.ssSinr;
                int signalInfo = nrCellRecord.asuLevel;
                if (newApiColFlag == null) {
                    newApiColFlag = CloudConfig.instance.getBoolean("newapicol", false);
                }
                if (newApiColFlag.booleanValue()) {
                    // clamp each metric and pack all three into one int
                    if (ssRsrp < -140) {
                        ssRsrp = -141;
                    } else if (ssRsrp > -43) {
                        ssRsrp = -42;
                    }
                    ssRsrp += 142;
                    if (ssSinr < -23) {
                        ssSinr = -24;
                    } else if (ssSinr > 100) {
                        ssSinr = 101;
                    }
                    ssSinr += 25;
                    if (signalInfo < 0) {
                        signalInfo = -1;
                    } else if (signalInfo > 97) {
                        signalInfo = 98;
                    }
                    signalInfo += 2;
                    // Only three bytes are used: ssRsrp in bits 16-23, ssSinr in bits 8-15 and asu
                    // in bits 0-7, leaving the top byte 0. For example, ssRsrp -90, ssSinr 10 and
                    // asu 40 give 52, 35 and 42, packed as 0x34232A.
                    signalInfo |= (ssRsrp << 16) | (ssSinr << 8);
                }
                int nrarfcn = nrCellRecord.nrarfcn;
                builder.startTable(8);
                // The 8-byte nci is added first for alignment, even though its slot number 4 falls
                // between the int fields.
                builder.addLong(4, nci, 0L);
                builder.addInt(7, nrarfcn, 0);
                builder.addInt(6, signalInfo, 0);
                builder.addInt(5, signalStrength, 0);
                builder.addInt(3, pci, 0);
                builder.addInt(2, tac, 0);
                builder.addInt(1, mnc, 0);
                builder.addInt(0, mcc, 0);
                cellOffset = builder.endTable();
                cellType = 5;
            } else {
                // A record of any other subclass gets offset -1, which the check below turns into
                // an immediate -1 for the whole scan.
                cellType = 0;
                cellOffset = -1;
            }
            if (cellOffset == -1) {
                return -1;
            }
            // Each cell table is wrapped in a five-slot table: 0 serving, 1 registered, 2 age
            // narrowed to short, 3 type tag, 4 the cell table.
            byte serving = cellRecord.serving ? (byte) 1 : (byte) 0;
            byte registered = cellRecord.registered ? (byte) 1 : (byte) 0;
            FlatBufferBuilder builder = bufferBuilder;
            short age = (short) cellRecord.age;
            builder.startTable(5);
            builder.addOffset(4, cellOffset, 0);
            builder.addShort(2, age, 0);
            builder.addByte(3, (byte) cellType, 0);
            builder.addByte(1, registered, 0);
            builder.addByte(0, serving, 0);
            offsets[index] = builder.endTable();
        }
        // The operator string is made after every cell table is closed and before the vector
        // opens, since no string may be built inside an open table or vector.
        int operatorOffset = bufferBuilder.createString(scan.operator);
        FlatBufferBuilder listBuilder = bufferBuilder;
        listBuilder.startVector(4, size, 4);
        for (int index = size - 1; index >= 0; index--) {
            listBuilder.addOffset(offsets[index]);
        }
        int cellsOffset = listBuilder.endVector();
        // History cells get shorter tables, and their age is computed from each record's timestamp
        // instead of the page cache.
        int historySize = scan.historyCells.size();
        int[] historyOffsets = new int[historySize];
        for (int index = 0; index < historySize; index++) {
            CellRecord cellRecord = (CellRecord) scan.historyCells.get(index);
            // The age is whole seconds since the record's timestamp, clamped so it fits a short. A
            // record 90 s old gives 90, while a future timestamp or one over about 9.1 hours old
            // gives 32767.
            long seconds = (System.currentTimeMillis() - cellRecord.timestamp) / 1000;
            if (seconds > 32767L || seconds < 0) {
                seconds = 32767;
            }
            short age = (short) seconds;
            int cellOffset;
            int cellType;
            if (cellRecord instanceof GsmCellRecord) {
                GsmCellRecord gsmCellRecord = (GsmCellRecord) cellRecord;
                // GSM, LTE and WCDMA history cells all go through CellTables.createCellKey with
                // byte 1 and their two identifiers, and all three are tagged 1 in the wrapper.
                cellOffset = CellTables.createCellKey(bufferBuilder, (byte) 1, gsmCellRecord.lac, gsmCellRecord.cid, age);
                cellType = 1;
            } else if (cellRecord instanceof LteCellRecord) {
                LteCellRecord lteCellRecord = (LteCellRecord) cellRecord;
                cellOffset = CellTables.createCellKey(bufferBuilder, (byte) 1, lteCellRecord.tac, lteCellRecord.ci, age);
                cellType = 1;
            } else if (cellRecord instanceof CdmaCellRecord) {
                CdmaCellRecord cdmaCellRecord = (CdmaCellRecord) cellRecord;
                FlatBufferBuilder builder = bufferBuilder;
                int sid = cdmaCellRecord.sid;
                int nid = cdmaCellRecord.nid;
                int bid = cdmaCellRecord.bid;
                // The CDMA history table holds slot 0 byte 2, 1 sid, 2 nid, 3 bid and 4 age. The
                // byte in slot 0 equals the wrapper tag 2.
                builder.startTable(5);
                builder.addInt(3, bid, 0);
                builder.addInt(2, nid, 0);
                builder.addInt(1, sid, 0);
                builder.addShort(4, age, 0);
                builder.addByte(0, (byte) 2, 0);
                cellOffset = builder.endTable();
                cellType = 2;
            } else if (cellRecord instanceof WcdmaCellRecord) {
                WcdmaCellRecord wcdmaCellRecord = (WcdmaCellRecord) cellRecord;
                cellOffset = CellTables.createCellKey(bufferBuilder, (byte) 1, wcdmaCellRecord.lac, wcdmaCellRecord.cid, age);
                cellType = 1;
            } else if (cellRecord instanceof NrCellRecord) {
                NrCellRecord nrCellRecord = (NrCellRecord) cellRecord;
                FlatBufferBuilder builder = bufferBuilder;
                int tac = nrCellRecord.tac;
                long nci = nrCellRecord.nci;
                // The NR history table holds slot 0 byte 3, 1 tac, 2 nci and 3 age. The long goes
                // in first for alignment.
                builder.startTable(4);
                builder.addLong(2, nci, 0L);
                builder.addInt(1, tac, 0);
                builder.addShort(3, age, 0);
                builder.addByte(0, (byte) 3, 0);
                cellOffset = builder.endTable();
                cellType = 3;
            } else {
                // Unknown history records are not rejected; they get tag 0 and offset 0. Since
                // addOffset skips a value equal to its default 0, the wrapper's slot 1 is then
                // left out.
                cellType = 0;
                cellOffset = 0;
            }
            FlatBufferBuilder builder = bufferBuilder;
            // The two-slot history wrapper holds the type tag in slot 0 and the cell table in slot
            // 1.
            builder.startTable(2);
            builder.addOffset(1, cellOffset, 0);
            builder.addByte(0, (byte) cellType, 0);
            historyOffsets[index] = builder.endTable();
        }
        FlatBufferBuilder historyBuilder = bufferBuilder;
        historyBuilder.startVector(4, historySize, 4);
        for (int index = historySize - 1; index >= 0; index--) {
            historyBuilder.addOffset(historyOffsets[index]);
        }
        int historyOffset = historyBuilder.endVector();
        FlatBufferBuilder rootBuilder = bufferBuilder;
        byte scanType = scan.scanType;
        rootBuilder.startTable(4);
        rootBuilder.addOffset(3, historyOffset, 0);
        rootBuilder.addOffset(2, cellsOffset, 0);
        rootBuilder.addOffset(0, operatorOffset, 0);
        rootBuilder.addByte(1, scanType, 0);
        return rootBuilder.endTable();
    }

    /**
     * Builds one ten-slot location table and returns its offset, writing the same time value to
     * slots 0 and 1. Slot 9 is left empty here; encodeLocationExtended fills it.
     */
    public int encodeLocation(AmapLocation amapLocation) {
        long time = amapLocation.d;
        // Coordinates are scaled by 1e6 and truncated toward zero to fit an int. For example,
        // 39.9087243 becomes 39908724 and -0.0000005 becomes 0.
        int longitudeE6 = (int) (amapLocation.g * 1000000.0d);
        double latitude = amapLocation.f;
        int latitudeE6 = (int) (latitude * 1000000.0d);
        int speed = (int) amapLocation.k;
        int accuracy = (int) amapLocation.i;
        short bearing = (short) amapLocation.j;
        // The satellite count comes from a named extra with default 0 and is narrowed to a byte.
        byte satelliteCount = (byte) amapLocation.d("satelliteCount", 0);
        FlatBufferBuilder builder = bufferBuilder;
        builder.startTable(10);
        builder.addLong(1, time, 0L);
        builder.addLong(0, time, 0L);
        builder.addInt(6, accuracy, 0);
        builder.addInt(5, speed, 0);
        // This value goes from the location straight to int, dropping any fraction, just as speed
        // and accuracy do above.
        builder.addInt(4, (int) amapLocation.h, 0);
        builder.addInt(3, latitudeE6, 0);
        builder.addInt(2, longitudeE6, 0);
        builder.addShort(7, bearing, 0);
        builder.addByte(8, satelliteCount, 0);
        return builder.endTable();
    }

    /**
     * Returns the offset of a bare vector of satellite tables rather than a wrapping table, so the
     * caller must place it in its own parent. An empty list yields an empty vector, not -1.
     */
    public int encodeSatelliteInfos(ArrayList satellites) {
        byte usedInFix;
        FlatBufferBuilder builder = bufferBuilder;
        int size = satellites.size();
        int[] offsets = new int[size];
        for (int index = 0; index < size; index++) {
            SatelliteRecord satellite = (SatelliteRecord) satellites.get(index);
            byte prn = (byte) satellite.prn;
            // Values are rounded to the nearest whole number before narrowing, so snr 45.6 gives
            // 46 and azimuth 271.4 gives 271. Azimuth is kept as a short since it can exceed the
            // byte range.
            byte snr = (byte) Math.round(satellite.snr);
            byte elevation = (byte) Math.round(satellite.elevation);
            short azimuth = (short) Math.round(satellite.azimuth);
            if (satellite.usedInFix) {
                usedInFix = 1;
            } else {
                usedInFix = 0;
            }
            // Six slots are declared but only 0..4 are written: prn, snr, elevation, azimuth and
            // usedInFix. The short goes in before the bytes for alignment.
            builder.startTable(6);
            builder.addShort(3, azimuth, 0);
            builder.addByte(4, usedInFix, 0);
            builder.addByte(2, elevation, 0);
            builder.addByte(1, snr, 0);
            builder.addByte(0, prn, 0);
            offsets[index] = builder.endTable();
        }
        builder.startVector(4, size, 4);
        for (int index = size - 1; index >= 0; index--) {
            builder.addOffset(offsets[index]);
        }
        return builder.endVector();
    }

    /**
     * Packs a header byte array, each UploadRecord and an extra byte array into one finished
     * buffer. The root holds header bytes in slot 0, extra bytes in slot 1 and the vector of
     * records in slot 2; each record keeps its type in slot 0 and its data in slot 1. Returns a
     * copy of the bytes, or null for a null or empty list or on any logged Throwable.
     */
    public byte[] buildUploadBuffer(byte[] headerData, byte[] extraData, ArrayList records) {
        FlatBufferBuilder builder = bufferBuilder;
        if (records == null) {
            return null;
        }
        try {
            int size = records.size();
            if (size <= 0) {
                return null;
            }
            // The reset comes only after the null and empty checks, so those early returns leave
            // the builder's contents as they were. After it, offsets from earlier encode calls no
            // longer apply.
            bufferBuilder.init(byteBuffer, FlatBufferBuilder.HeapByteBufferFactory.INSTANCE);
            builder.startVector(1, headerData.length, 1);
            // Byte vectors are filled from the last byte to the first because the builder writes
            // backwards, so the bytes read back in their original order.
            for (int pos = headerData.length - 1; pos >= 0; pos--) {
                builder.addByte(headerData[pos]);
            }
            int headerOffset = builder.endVector();
            int[] offsets = new int[size];
            for (int index = 0; index < size; index++) {
                UploadRecord uploadRecord = (UploadRecord) records.get(index);
                byte[] data = uploadRecord.data;
                builder.startVector(1, data.length, 1);
                for (int pos = data.length - 1; pos >= 0; pos--) {
                    builder.addByte(data[pos]);
                }
                int dataOffset = builder.endVector();
                // Only the low 8 bits of the record type survive the narrowing to byte.
                byte type = (byte) uploadRecord.type;
                builder.startTable(2);
                builder.addOffset(1, dataOffset, 0);
                builder.addByte(0, type, 0);
                offsets[index] = builder.endTable();
            }
            builder.startVector(4, size, 4);
            for (int index = size - 1; index >= 0; index--) {
                builder.addOffset(offsets[index]);
            }
            int recordsOffset = builder.endVector();
            builder.startVector(1, extraData.length, 1);
            for (int pos = extraData.length - 1; pos >= 0; pos--) {
                builder.addByte(extraData[pos]);
            }
            int extraOffset = builder.endVector();
            builder.startTable(3);
            builder.addOffset(2, recordsOffset, 0);
            builder.addOffset(1, extraOffset, 0);
            builder.addOffset(0, headerOffset, 0);
            // finish records the root table. sizedByteArray copies just the used bytes out, so the
            // returned array does not change with later builds.
            builder.finish(builder.endTable());
            return builder.sizedByteArray();
        } catch (Throwable t) {
            Logger.error("UploadBufferBuilder", t);
            return null;
        }
    }

    /**
     * Uses the same layout as encodeLocation plus slot 9, the average SNR read from the "aveSnr"
     * extra with default 0 and narrowed to short.
     */
    public int encodeLocationExtended(AmapLocation amapLocation) {
        long time = amapLocation.d;
        int longitudeE6 = (int) (amapLocation.g * 1000000.0d);
        int latitudeE6 = (int) (amapLocation.f * 1000000.0d);
        int altitude = (int) amapLocation.h;
        int speed = (int) amapLocation.k;
        int accuracy = (int) amapLocation.i;
        short bearing = (short) amapLocation.j;
        byte satelliteCount = (byte) amapLocation.d("satelliteCount", 0);
        short averageSnr = (short) amapLocation.d("aveSnr", 0);
        FlatBufferBuilder builder = bufferBuilder;
        builder.startTable(10);
        builder.addLong(1, time, 0L);
        builder.addLong(0, time, 0L);
        builder.addInt(6, accuracy, 0);
        builder.addInt(5, speed, 0);
        builder.addInt(4, altitude, 0);
        builder.addInt(3, latitudeE6, 0);
        builder.addInt(2, longitudeE6, 0);
        builder.addShort(9, averageSnr, 0);
        builder.addShort(7, bearing, 0);
        builder.addByte(8, satelliteCount, 0);
        return builder.endTable();
    }

    /**
     * Builds and finishes a standalone header buffer from details reported by AndroidEnv. Returns
     * a copy of its bytes, or null if any step throws an Exception.
     */
    public byte[] buildUploadPayload() {
        bufferBuilder.init(byteBuffer, FlatBufferBuilder.HeapByteBufferFactory.INSTANCE);
        try {
            // Every string is created before HeaderTable.createHeader opens the header table,
            // because strings cannot be built inside an open table. The argument order to
            // createHeader decides which offset lands in which field.
            int appKeyOffset = bufferBuilder.createString(AndroidEnv.getAppKey());
            int sdkVersionOffset = bufferBuilder.createString(AndroidEnv.getSdkVersion());
            int deviceModelOffset = bufferBuilder.createString(AndroidEnv.getDeviceModel());
            int osVersionOffset = bufferBuilder.createString(AndroidEnv.getOsVersion());
            // Two empty strings and DeviceUtil.toLong("") fill the header positions between the OS
            // version and the brand.
            int firstEmptyOffset = bufferBuilder.createString("");
            int secondEmptyOffset = bufferBuilder.createString("");
            long emptyValue = DeviceUtil.toLong("");
            int brandOffset = bufferBuilder.createString(AndroidEnv.getBrand());
            int deviceIdOffset = bufferBuilder.createString(AndroidEnv.getDeviceId());
            int packageNameOffset = bufferBuilder.createString(AndroidEnv.getPackageName());
            int appVersionOffset = bufferBuilder.createString(AndroidEnv.getAppVersion());
            int headerOffset = HeaderTable.createHeader(bufferBuilder, AndroidEnv.protocolVersion, appKeyOffset, sdkVersionOffset, (byte) AndroidEnv.getPlatform(), deviceModelOffset, osVersionOffset, firstEmptyOffset, secondEmptyOffset, emptyValue, brandOffset, deviceIdOffset, packageNameOffset, appVersionOffset);
            // The header table becomes the root. Only Exception is caught here, so an Error
            // propagates to the caller, unlike in buildUploadBuffer.
            bufferBuilder.finish(headerOffset);
            return bufferBuilder.sizedByteArray();
        } catch (Exception e) {
            Logger.error("UploadBufferBuilder", e);
            return null;
        }
    }
}
