package app.device.monitor;

import dispatch.AppContext;
import app.global.GlobalState;
import dispatch.Logger;

import app.util.EventReporter;
import app.session.EventDispatcher;
import collect.upload.UploadController;
import app.iod2.DeviceUtil;
import app.manager.ManagerHolder;
import config.ConfigService;
import app.collection.CollectOptions;
import collect.CollectionProxy;
import app.collection.core.CollectionManager;
import app.collection.collector.Collector;
import app.collection.task.CollectTask;
import locks.SyncLocks;
import resources.ResourceCache;
import cloud.RefreshScheduler;
import fuzzy.HuaweiFuzzyLocation;
import fuzzy.HuaweiCompatFuzzyLocation;
import fuzzy.XiaomiFuzzyLocation;
import fuzzy.OppoFuzzyLocation;
import env.AndroidEnv;
import sysutil.PermissionUtil;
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
				if (HuaweiFuzzyLocation.needsRefresh && HuaweiFuzzyLocation.isSupported()) HuaweiFuzzyLocation.granted = PermissionUtil.hasPermission("com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION");
				break;
			case 1:
				if (HuaweiCompatFuzzyLocation.needsRefresh && HuaweiCompatFuzzyLocation.isSupported()) HuaweiCompatFuzzyLocation.granted = PermissionUtil.hasPermission("com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION");
				break;
			case 2:
				XiaomiFuzzyLocation.refresh();
				break;
			case 3:
				XiaomiFuzzyLocation.refresh();
				break;
			case 4:
				OppoFuzzyLocation.refresh();
				break;
			case 5:
				if (HuaweiFuzzyLocation.needsRefresh && HuaweiFuzzyLocation.isSupported()) HuaweiFuzzyLocation.granted = PermissionUtil.hasPermission("com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION");
				break;
			case 6:
				if (HuaweiCompatFuzzyLocation.needsRefresh && HuaweiCompatFuzzyLocation.isSupported()) HuaweiCompatFuzzyLocation.granted = PermissionUtil.hasPermission("com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION");
				break;
			case 7:
				OppoFuzzyLocation.refresh();
				break;
			case 8:
				break;
			case 9:
				// The power check runs only on API 29 and later here, while id 10 runs it
				// unconditionally.
				if (AndroidEnv.sdkInt() >= 29) {
					AppContext.services.getPowerService().getClass();
				}
				break;
			case 10:
				AppContext.services.getPowerService().getClass();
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
				if (EventReporter.instance != null) ((ManagerHolder)EventReporter.instance.manager).getClass();
				break;
			case 13: {
				E_2 oas = collection.CollectionManager.getInstance().engine;
				if (oas != null) {
					CollectionProxy od = (CollectionProxy)oas.b;
					if (od != null) {
						synchronized (od) {
							// Collection resumes only when it is both started and paused, under
							// the proxy's lock. The paused flag is cleared afterwards.
							if (od.active && od.paused) {
								CollectionManager opEx = (CollectionManager)od.collector;
								opEx.resume();
								Collector c = opEx.collector;
								if (c != null) {
									CollectTask task = (CollectTask)c.task;
									task.getClass();
									ConfigService tc = AppContext.services.config();
									EventDispatcher r = task.dispatcher;
									CollectOptions ct = task.options;
									tc.register(r,ct.handler);
									UploadController ur = task.uploader;
									ur.paused = false;
									ur.scheduleUpload(20L);
								}
								od.paused = false;
								Logger.debug("CollectionManagerProxy","collection resume");
							}
						}
					}
				}

				// The resource cache is cleared only while holding SyncLocks.LOCK.
				synchronized (SyncLocks.LOCK) {
					ResourceCache.clear();
				}
				
				if (GlobalState.refreshScheduler != null) {
					RefreshScheduler mc = GlobalState.refreshScheduler;
					synchronized (mc) {
						// Starts the refresh scheduler only if it is not already running. The task is
						// removed before being posted again with a delay of 2500.
						if (!mc.running) {
							mc.running = true;
							if (mc.running) {
								mc.handler.M(mc.task);
								mc.handler.K(mc.task,2500L);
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
					if (androidx.emoji2.text.EmojiCompat.isConfigured()) {
						androidx.emoji2.text.EmojiCompat.get().load();
					}
				} finally {
					Trace.endSection();
				}
				break;
		}
	}
	
	private final void doNothing(){}
}
