package phonestate;

import options.RegisterOptions;

/** The system-state provider: state-change monitoring and permission and device-state queries. */
public interface RowCursor {
    boolean startMonitoring(DatabaseOpenHelper helper, RegisterOptions options);

    boolean stopMonitoring(DatabaseOpenHelper helper);

    /** The value that stands for "no value". */
    int getNoValue();

    boolean hasPhoneStatePermission();

    boolean hasFineLocationPermission();

    boolean hasCoarseLocationPermission();

    boolean hasWriteStoragePermission();

    boolean hasLocationPermission();

    /** True when only approximate location is granted. */
    boolean isLocationPermissionGranted();

    boolean isLocationEnabled();

    boolean isScreenOn();

    boolean isAirplaneModeOn();

    boolean isNetworkMetered();
}
