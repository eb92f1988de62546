/*
 * Reads cellular state through TelephonyManager and ConnectivityManager and turns it into
 * CellRecord objects for the cell status interface. getCellList checks fine-location permission,
 * fetches getAllCellInfo, asks getCellLocation for the legacy cell location, and passes both to
 * buildCellList, which merges records from the per-technology CellInfo list with at most one
 * record from the legacy location. addCellStatusListener and removeCellStatusListener register and
 * unregister the shared phoneStateListener, and requestCellUpdate asks for fresh cell info on API
 * 29 and later through cellUpdateCallback. Exceptions from the platform calls are caught and
 * turned into defaults such as 0, an empty string, false or null instead of being thrown.
 */
package app.device.monitor;

import dispatch.Logger;

import sysutil.PermissionUtil;
import app.cell.record.CellRecord;
import app.cell.record.CdmaCellRecord;
import app.cell.record.GsmCellRecord;
import app.cell.record.LteCellRecord;
import app.cell.record.NrCellRecord;
import app.cell.record.WcdmaCellRecord;
import app.iod2.DeviceUtil;
import app.iod2.ExecutorHolder;
import app.collection.CollectOptions;
import app.cell.CellStatusListener;
import app.cellstatus.CellStatusSource;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthNr;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.ArrayList;
import java.util.List;

public final class CellInfoCollector implements CellStatusSource {
	/**
	 * Used only by getActiveNetworkType to read the type of the active network.
	 */
	public ConnectivityManager connectivityManager = PermissionUtil.getConnectivityManager();
	
	/**
	 * Receives the results of requestCellUpdate; it is constructed with a reference to this
	 * collector.
	 */
	public ContactFilter cellUpdateCallback = new ContactFilter(this);
	
	/**
	 * The one listener that addCellStatusListener registers and removeCellStatusListener
	 * unregisters; both skip the platform call when it is null.
	 */
	public PhoneListener phoneStateListener = new PhoneListener(this);
	
	/**
	 * Only read by getCellLocation; while it is false, the legacy location is fetched whatever the
	 * cell info list holds.
	 */
	public boolean filterRegistered;
	public long lastUpdateTime;
	/**
	 * Last signal strength held by the collector; buildCellList reads it only for the legacy GSM
	 * and CDMA records and leaves their dBm unset when it is null.
	 */
	public SignalStrength signalStrength;
	/**
	 * Stored by addCellStatusListener before registration is attempted, so it is replaced even if
	 * registration then fails.
	 */
	public CellStatusListener cellStatusListener;
	/**
	 * Source of network type, operator code, cell info and legacy cell location, and the object on
	 * which phoneStateListener is registered.
	 */
	public TelephonyManager telephonyManager = PermissionUtil.getTelephonyManager();
	
	@Override
	public final int getNetworkType() {
		// A failing call reports 0, the platform's unknown network type, which getNetworkTypeCode
		// maps to 17.
		try {
			return this.telephonyManager.getNetworkType();
		} catch (Exception e) {
			return 0;
		}
	}
	
	@Override
	public final int getNetworkTypeCode() {
		// Active Wi-Fi takes precedence over the radio technology: Wi-Fi gives 20, no active
		// network or any other type gives 10, and only active mobile looks at the technology.
		// Example: mobile with NETWORK_TYPE_HSPA returns 13.
		int activeType = getActiveNetworkType();
		if (activeType == 2) return 20;
		if (activeType == 1) {
			int networkType;
			try {
				networkType = getNetworkType();
			} catch (Exception e) {
				Logger.warn("syscellprd","",e);
				return 10;
			}
			// 2G types give 12, 3G types 13, LTE, IWLAN and LTE_CA (19, a hidden constant) 14, NR
			// 15, and anything else, including unknown, 17.
			switch (networkType) {
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GSM:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return 12;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
					return 13;
				case 19:
				case TelephonyManager.NETWORK_TYPE_IWLAN:
				case TelephonyManager.NETWORK_TYPE_LTE:
					return 14;
				case TelephonyManager.NETWORK_TYPE_NR:
					return 15;
				default:
					return 17;
			}
		} else {
			return 10;
		}
	}
	
	@Override
	public final String getOperatorCode() {
		// Returns the MCC followed by the MNC as one string, which buildCellList splits after the
		// third character. Any throwable gives an empty string, which buildCellList treats as
		// unusable.
		try {
			return this.telephonyManager.getNetworkOperator();
		} catch (Throwable t) {
			Logger.error("syscellprd",t);
			return "";
		}
	}
	
	@Override
	public final boolean removeCellStatusListener(CellStatusListener listener) {
		// Only coarse location is checked here, while adding needs fine location. The listener
		// argument is not consulted; the shared phoneStateListener is the one unregistered.
		if (!PermissionUtil.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
			Logger.info("syscellprd","removeCellStatusListener: no loc permission");
			return false;
		}
		
		try {
			PhoneListener phoneListener = this.phoneStateListener;
			// LISTEN_NONE stops all callbacks to this listener.
			if (phoneListener != null) this.telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_NONE);
		} catch (Exception e) {
			Logger.warn("syscellprd","",e);
		}

		// True is returned even when the unlisten call threw, as long as the permission was
		// present.
		return true;
	}
	
	/**
	 * Takes the list from getAllCellInfo and returns the legacy serving-cell location, or null
	 * when fine location is missing, when the call fails, or when filterRegistered is set and the
	 * list contains a registered cell.
	 */
	public final CellLocation getCellLocation(List list) {
		if (!PermissionUtil.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
			Logger.info("syscellprd","getCellLocation: no loc permission");
			return null;
		}
		
		try {
			// skip the legacy location when a registered cell is already listed
			if (this.filterRegistered && list != null && list.size() > 0) {
				for (CellInfo i : (List<CellInfo>)list) {
					if (i != null && i.isRegistered()) return null;
				}
			}
			return this.telephonyManager.getCellLocation();
		} catch (Exception e) {
			Logger.warn("syscellprd","",e);
			return null;
		}
	}
	
	/**
	 * Returns a new list holding first the records from the CellInfo list, in input order with
	 * unrecognised technologies skipped, then at most one record from the legacy location. Either
	 * argument may be null; both null give an empty list.
	 */
	public final ArrayList buildCellList(List list, CellLocation cellLocation) {
		// Fallback MCC and MNC pair, used for CDMA and legacy records when the operator code is
		// empty or shorter than four characters.
		String[] operator = PermissionUtil.defaultOperator;
		ArrayList records = new ArrayList();
		if (list != null) {
			String code = getOperatorCode();
			ArrayList cellList = new ArrayList();
			try {
				// An empty input list makes cellList null, so nothing from this part is added
				// below.
				if (list.size() <= 0) {
					cellList = null;
				} else {
					String[] mccMnc;
					// Splits the operator code after three characters: "12345" gives MCC "123" and
					// MNC "45".
					if (!DeviceUtil.isEmpty(code) && code.length() >= 4) {
						mccMnc = new String[]{code.substring(0,3),code.substring(3)};
					} else {
						mccMnc = operator;
					}
					for (CellInfo info : (List<CellInfo>)list) {
						CellRecord cellRecord;
						if (info instanceof CellInfoCdma) {
							CellInfoCdma cdma = (CellInfoCdma)info;
							CellIdentityCdma id = cdma.getCellIdentity();
							CdmaCellRecord rec = new CdmaCellRecord(cdma.isRegistered(),true);
							// CellIdentityCdma carries no MCC or MNC, so CDMA records take the
							// pair from the operator code.
							rec.mcc = mccMnc[0];
							rec.mnc = mccMnc[1];
							rec.latitude = id.getLatitude();
							rec.longitude = id.getLongitude();
							rec.sid = id.getSystemId();
							rec.nid = id.getNetworkId();
							rec.bid = id.getBasestationId();
							rec.dbm = cdma.getCellSignalStrength().getCdmaDbm();
							rec.asuLevel = cdma.getCellSignalStrength().getAsuLevel();
							cellList.add(rec);
							cellRecord = rec;
						} else if (info instanceof CellInfoGsm) {
							CellInfoGsm gsm = (CellInfoGsm)info;
							CellIdentityGsm id = gsm.getCellIdentity();
							GsmCellRecord rec = new GsmCellRecord(gsm.isRegistered(),true);
							rec.mcc = String.valueOf(id.getMcc());
							rec.mnc = String.valueOf(id.getMnc());
							rec.lac = id.getLac();
							rec.cid = id.getCid();
							rec.dbm = gsm.getCellSignalStrength().getDbm();
							rec.asuLevel = gsm.getCellSignalStrength().getAsuLevel();
							rec.arfcn = id.getArfcn();
							rec.bsic = id.getBsic();
							// GSM timing advance is read only on API 26 and later; below that the
							// record keeps its default.
							if (Build.VERSION.SDK_INT >= 26) {
								rec.timingAdvance = gsm.getCellSignalStrength().getTimingAdvance();
							}
							cellList.add(rec);
							cellRecord = rec;
						} else if (info instanceof CellInfoWcdma) {
							CellInfoWcdma wcdma = (CellInfoWcdma)info;
							CellIdentityWcdma id = wcdma.getCellIdentity();
							WcdmaCellRecord rec = new WcdmaCellRecord(wcdma.isRegistered(),true);
							rec.mcc = String.valueOf(id.getMcc());
							rec.mnc = String.valueOf(id.getMnc());
							rec.lac = id.getLac();
							rec.cid = id.getCid();
							rec.psc = id.getPsc();
							rec.dbm = wcdma.getCellSignalStrength().getDbm();
							rec.asuLevel = wcdma.getCellSignalStrength().getAsuLevel();
							rec.uarfcn = id.getUarfcn();
							cellList.add(rec);
							cellRecord = rec;
						} else if (info instanceof CellInfoLte) {
							CellInfoLte lte = (CellInfoLte)info;
							CellIdentityLte id = lte.getCellIdentity();
							LteCellRecord rec = new LteCellRecord(lte.isRegistered());
							rec.mcc = String.valueOf(id.getMcc());
							rec.mnc = String.valueOf(id.getMnc());
							rec.tac = id.getTac();
							rec.ci = id.getCi();
							rec.pci = id.getPci();
							rec.dbm = lte.getCellSignalStrength().getDbm();
							rec.asuLevel = lte.getCellSignalStrength().getAsuLevel();
							rec.earfcn = id.getEarfcn();
							rec.timingAdvance = lte.getCellSignalStrength().getTimingAdvance();
							// RSRP, RSRQ and RSSNR are read only on API 26 and later, while LTE
							// timing advance is read on every version.
							if (Build.VERSION.SDK_INT >= 26) {
								rec.rsrp = lte.getCellSignalStrength().getRsrp();
								rec.rsrq = lte.getCellSignalStrength().getRsrq();
								rec.rssnr = lte.getCellSignalStrength().getRssnr();
							}
							cellList.add(rec);
							cellRecord = rec;
						} else if (Build.VERSION.SDK_INT >= 29 && info instanceof CellInfoNr) {
							CellInfoNr nr = (CellInfoNr)info;
							CellIdentityNr id = (CellIdentityNr)nr.getCellIdentity();
							CellSignalStrengthNr sig = (CellSignalStrengthNr)nr.getCellSignalStrength();
							NrCellRecord rec = new NrCellRecord(nr.isRegistered());
							// An empty MCC or MNC string is stored as "0".
							rec.mcc = DeviceUtil.isEmpty(id.getMccString()) ? "0" : String.valueOf(id.getMccString());
							rec.mnc = DeviceUtil.isEmpty(id.getMncString()) ? "0" : String.valueOf(id.getMncString());
							rec.tac = id.getTac();
							// Integer.MAX_VALUE is the platform's unavailable value; the TAC is
							// then fetched through DeviceUtil.getNrTac, and a failure keeps
							// MAX_VALUE.
							if (rec.tac == Integer.MAX_VALUE && DeviceUtil.isReflectionAllowed()) {
								int tac;
								if (DeviceUtil.isReflectionAllowed()) {
									try {
										tac = DeviceUtil.getNrTac(id);
									} catch (Exception e) {
										tac = Integer.MAX_VALUE;
									}
								} else {
									tac = Integer.MAX_VALUE;
								}
								rec.tac = tac;
							}
							rec.pci = id.getPci();
							rec.nci = id.getNci();
							// SS-RSRP serves as the dBm value of an NR record.
							rec.dbm = sig.getSsRsrp();
							rec.asuLevel = sig.getAsuLevel();
							rec.nrarfcn = id.getNrarfcn();
							rec.ssRsrq = sig.getSsRsrq();
							rec.ssSinr = sig.getSsSinr();
							cellList.add(rec);
							cellRecord = rec;
						} else {
							cellRecord = null;
						}
						if (cellRecord != null) {
							// getTimeStamp is in nanoseconds since boot, and dividing by 1,000,000
							// gives milliseconds: 5,000,000,000 ns becomes 5000 ms. timestamp
							// receives getTimestampMillis on API 30 and later, and the nanosecond
							// value in milliseconds below that.
							cellRecord.elapsedMillis = info.getTimeStamp() / 1000000L;
							cellRecord.timestamp = PermissionUtil.toCollectTime(Build.VERSION.SDK_INT >= 30 ? info.getTimestampMillis()
									: info.getTimeStamp() / 1000000L);
						}
					}
				}
			} catch (Throwable t) {
				// A throwable stops the loop but keeps the records already added, because cellList
				// is still merged below; a record added just before the throw may lack its
				// timestamps.
				Logger.warn("FPSUtils","",t);
			}
			if (cellList != null) records.addAll(cellList);
		}		
		
		// The legacy location adds at most one record, GSM or CDMA; any other subclass adds none.
		if (cellLocation != null) {
			SignalStrength ss = this.signalStrength;
			String code = getOperatorCode();
			ArrayList cellList = new ArrayList();
			try {
				// Same split as above; operator keeps the default pair when the code is empty or
				// shorter than four characters.
				if (!DeviceUtil.isEmpty(code) && code.length() >= 4) {
					operator = new String[]{code.substring(0,3),code.substring(3)};
				}
				if (cellLocation instanceof GsmCellLocation) {
					GsmCellLocation gsm = (GsmCellLocation)cellLocation;
					GsmCellRecord rec = new GsmCellRecord(true,false);
					rec.mcc = operator[0];
					rec.mnc = operator[1];
					rec.lac = gsm.getLac();
					rec.cid = gsm.getCid();
					rec.psc = gsm.getPsc();
					if (ss != null) {
						// Example: ASU 20 gives 20 × 2 − 113 = −73 dBm.
						int gsmSignalStrength = ss.getGsmSignalStrength();
						// 99 means unknown, otherwise ASU is converted to dBm
						rec.dbm = gsmSignalStrength == 99 ? Integer.MAX_VALUE : gsmSignalStrength * 2 - 113;
					}
					// Legacy records take the current time since boot instead of a cell timestamp,
					// and their timestamp field is not set here.
					rec.elapsedMillis = SystemClock.elapsedRealtime();
					cellList.add(rec);
				} else if (cellLocation instanceof CdmaCellLocation) {
					CdmaCellLocation cdma = (CdmaCellLocation)cellLocation;
					CdmaCellRecord rec = new CdmaCellRecord(true,false);
					rec.mcc = operator[0];
					rec.mnc = operator[1];
					rec.latitude = cdma.getBaseStationLatitude();
					rec.longitude = cdma.getBaseStationLongitude();
					rec.sid = cdma.getSystemId();
					rec.nid = cdma.getNetworkId();
					rec.bid = cdma.getBaseStationId();
					if (ss != null) {
						// Only dBm is taken for a legacy CDMA record; its ASU level keeps its
						// default.
						rec.dbm = ss.getCdmaDbm();
					}
					rec.elapsedMillis = SystemClock.elapsedRealtime();
					cellList.add(rec);
				}
			} catch (Throwable t) {
				Logger.warn("FPSUtils","",t);
			}
			// A record built before a throw is still added.
			records.addAll(cellList);
		}
		return records;
	}
	
	@Override
	public final List getCellList() {
		// Without fine location this returns an empty list, but a failing query returns null, so
		// callers must handle both.
		if (!PermissionUtil.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
			Logger.info("syscellprd","getCellList: no loc permission");
			return new ArrayList();
		}
		
		try {
			List cellInfoList = this.telephonyManager.getAllCellInfo();
			
			// getCellLocation receives the same list so it can look for a registered cell before
			// fetching the legacy location.
			return buildCellList(cellInfoList,getCellLocation(cellInfoList));
		} catch (SecurityException e) {
			Logger.warn("syscellprd","",e);
		}  catch (Exception e) {
			Logger.warn("syscellprd","",e);
		}

		return null;
	}
	
	@Override
	public final int getActiveNetworkType() {
		try {
			// Returns 0 when there is no active network, when its type is neither Wi-Fi nor
			// mobile, or when the query throws.
			NetworkInfo info = this.connectivityManager.getActiveNetworkInfo();
			// Wi-Fi maps to 2 and mobile to 1.
			if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) return 2;
			if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) return 1;
		} catch (Exception e) {
			Logger.warn("syscellprd","",e);
		}
		return 0;
	}
	
	@Override
	public final boolean addCellStatusListener(CellStatusListener listener, CollectOptions options) {
		int event;
		if (!PermissionUtil.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
			Logger.info("syscellprd","addCellStatusListener: no loc permission");
			return false;
		}
		this.cellStatusListener = listener;
		try {
			// Without READ_PHONE_STATE on API 31 and later, the smaller mask 336 is used; it
			// equals 1360 minus the single bit 1024.
			if (Build.VERSION.SDK_INT < 31 || PermissionUtil.hasPermission("android.permission.READ_PHONE_STATE")) {
				event = 1360;
			} else {
				Logger.info("syscellprd","no phone state");
				event = 336;
			}
			PhoneListener phoneListener = this.phoneStateListener;
			if (phoneListener != null) {
				// True only once the listen call returns; a throw or a null listener gives false,
				// though cellStatusListener has already been replaced.
				this.telephonyManager.listen(phoneListener,event);
				return true;
			}
		} catch (Exception e) {
			Logger.warn("syscellprd","",e);
		}
		return false;
	}
	
	@Override
	public final boolean requestCellUpdate() {
		if (!PermissionUtil.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
			Logger.info("syscellprd","requestCellUpdate: no loc permission");
			return false;
		}
		try {
			// The update request exists only on API 29 and later, so older versions return false
			// without asking; results arrive on ExecutorHolder.executor through
			// cellUpdateCallback.
			if (Build.VERSION.SDK_INT >= 29) {
				this.telephonyManager.requestCellInfoUpdate(ExecutorHolder.executor,this.cellUpdateCallback);
				return true;
			}
		} catch (Exception e) {
				Logger.warn("syscellprd","",e);
		}
		return false;
	}
}
