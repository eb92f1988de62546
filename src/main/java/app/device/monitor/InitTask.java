package app.device.monitor;

import dispatch.AppContext;
import dispatch.GlobalState;
import dispatch.Logger;

import app.util.EventReporter;
import app.session.EventDispatcher;
import collect.upload.UploadController;
import app.iod2.DeviceUtil;
import app.manager.ManagerHolder;
import app.power.PowerService;
import app.config.ConfigService;
import app.collection.CollectOptions;
import app.collection.proxy.CollectionManagerProxy;
import app.collection.core.CollectionManager;
import app.collection.collector.Collector;
import app.collection.task.CollectTask;
import app.service.CollectionService;
import app.sync.SyncState;
import app.monitor.MonitorState;
import app.location.LocationSdkHolder;
import app.vendor.ApproxLocationCache;
import app.vendor.ApproxLocationState;
import app.vendor.VendorProbe;
import app.vendor.VendorSettings;
import app.env.AndroidEnv;
import platform.PermissionUtil;
import com.amap.api.col._3sl.E_2;

import android.os.Build;
import android.os.Trace;

import java.io.File;
import java.util.ArrayList;

/**
 * Runs one startup step chosen by taskId. Ids 0/5, 1/6, 2/3 and 4/7 do the same work, 8 does
 * nothing, and any id outside 0 to 13 runs the default branch.
 */
public final class InitTask implements Runnable {
	public final int taskId;
	public InitTask(int id) {
		taskId = id;
	}
	
	@Override
	public final void run() {
		final int x = taskId;
		switch (x) {
			case 0:
				// Caches whether the approximate-location permission is held, only when
				// shouldCheck allows it.
				if (ApproxLocationCache.shouldCheck()) ApproxLocationCache.approximate = PermissionUtil.hasPermission("com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION");
				break;
			case 1:
				if (ApproxLocationState.shouldCheck()) ApproxLocationState.approximate = PermissionUtil.hasPermission("com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION");
				break;
			case 2:
				VendorProbe.refresh();
				break;
			case 3:
				VendorProbe.refresh();
				break;
			case 4:
				VendorSettings.refresh();
				break;
			case 5:
				if (ApproxLocationCache.shouldCheck()) ApproxLocationCache.approximate = PermissionUtil.hasPermission("com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION");
				break;
			case 6:
				if (ApproxLocationState.shouldCheck()) ApproxLocationState.approximate = PermissionUtil.hasPermission("com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION");
				break;
			case 7:
				VendorSettings.refresh();
				break;
			case 8:
				break;
			case 9:
				// The power check runs only on API 29 and later here, while id 10 runs it
				// unconditionally.
				if (AndroidEnv.getSdkVersion() >= 29) {
					((PowerService)AppContext.services.getPowerService()).check();
				}
				break;
			case 10:
				((PowerService)AppContext.services.getPowerService()).check();
				break;
			case 11:
				try {
					// getGnssHardwareModelName needs API 28. The model and a "Hardware" line from
					// /proc/cpuinfo are reported as bytes, and any failure silently skips the
					// rest.
					if (Build.VERSION.SDK_INT >= 28) {
						String model = PermissionUtil.getLocationManager().getGnssHardwareModelName();
						if (!DeviceUtil.isEmpty(model)) {
							EventReporter.report(102133,model.getBytes());
						}
					}
					ArrayList a = DeviceUtil.readLines(new File("/proc/cpuinfo"));
					// Scans from the end, so the last matching line is the one reported.
					for (int ii=a.size()-1; ii>=0; --ii) {
						String k = (String)a.get(ii);
						if (k.contains("Hardware")) {
							EventReporter.report(102134,k.getBytes());
							break;
						}
					}
				} catch (Exception e) {
				}
				break;
			case 12:
				if (EventReporter.holder != null) ((ManagerHolder)EventReporter.holder.manager).getClass();
				break;
			case 13: {
				E_2 oas = LocationSdkHolder.getInstance().service;
				if (oas != null) {
					CollectionManagerProxy od = (CollectionManagerProxy)oas.b;
					if (od != null) {
						synchronized (od) {
							// Collection resumes only when it is both started and paused, under
							// the proxy's lock. The paused flag is cleared afterwards.
							if (od.started && od.paused) {
								CollectionManager opEx = (CollectionManager)od.manager;
								opEx.resume();
								Collector c = opEx.collector;
								if (c != null) {
									CollectTask task = (CollectTask)c.task;
									task.getClass();
									CollectionService tc = AppContext.services.getCollectionService();
									EventDispatcher r = (EventDispatcher)task.dispatcher;
									CollectOptions ct = (CollectOptions)task.options;
									((ConfigService)tc).startCollection(r,ct);
									UploadController ur = (UploadController)task.uploader;
									ur.paused = false;
									ur.scheduleUpload(20L);
								}
								od.paused = false;
								Logger.debug("CollectionManagerProxy","collection resume");
							}
						}
					}
				}

				// Sync state is reset only while holding ManagerHolder.lock.
				synchronized (ManagerHolder.lock) {
					SyncState.reset();
				}
				
				if (GlobalState.monitor != null) {
					MonitorState mc = GlobalState.monitor;
					synchronized (mc) {
						// Starts the monitor only if it is not already running. The task is
						// removed before being posted again with a delay of 2500.
						if (!mc.running) {
							mc.running = true;
							if (mc.running) {
								mc.handler.removeTask(mc.task);
								mc.handler.postTask(mc.task,2500L);
							}
						}
					}
				}

				break;
			}
			default:
				try {
					// endSection in finally keeps the trace section balanced if initialization
					// throws.
					Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
					if (l0.j_2.j != null) {
						l0.j_2.a().c();
					}
				} finally {
					Trace.endSection();
				}
				break;
		}
	}
	
	private final void doNothing(){}
}
