package app.device.monitor;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import dispatch.MessageCallback;

import java.util.Locale;

/**
 * The SDK's worker handler; kind picks what owner is. Kind 0: owner is the iBeacon WorkerThread,
 * and message 1 carries a ScanResult to record. Kind 1: owner is a MessageCallback that receives
 * every message.
 */
public final class BeaconHandler extends Handler {
    /** Apple's Bluetooth company id, which carries the iBeacon frame. */
    private static final int APPLE_ID = 0x004C;

    public final Object owner;
    public final int kind;

    public BeaconHandler(Object owner, Looper looper, int kind) {
        super(looper);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (this.kind) {
            case 0:
                if (msg.what == 1 && msg.obj instanceof ScanResult) {
                    recordBeacon((BeaconScanCallback) ((WorkerThread) this.owner).owner, (ScanResult) msg.obj);
                }
                break;
            case 1:
                ((MessageCallback) this.owner).onEvent(msg.obj, msg.what, msg.arg1, msg.arg2);
                break;
            default:
                super.handleMessage(msg);
        }
    }

    /**
     * Keeps the latest RSSI of an iBeacon frame (02 15, 16-byte UUID, major, minor, tx power)
     * under "uuid,major,minor"; frames of other UUIDs than the config's (when set) are skipped.
     */
    private static void recordBeacon(BeaconScanCallback callback, ScanResult result) {
        ScanRecord record = result.getScanRecord();
        byte[] data = record == null ? null : record.getManufacturerSpecificData(APPLE_ID);
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
            return;
        }
        StringBuilder uuid = new StringBuilder(36);
        for (int i = 2; i < 18; i++) {
            if (i == 6 || i == 8 || i == 10 || i == 12) {
                uuid.append('-');
            }
            uuid.append(String.format(Locale.ROOT, "%02x", data[i] & 0xff));
        }
        String filter = callback.config == null ? null : callback.config.uuid;
        if (filter != null && !filter.equalsIgnoreCase(uuid.toString())) {
            return;
        }
        int major = ((data[18] & 0xff) << 8) | (data[19] & 0xff);
        int minor = ((data[20] & 0xff) << 8) | (data[21] & 0xff);
        callback.beacons.put(uuid + "," + major + "," + minor, result.getRssi());
    }
}
