/*
 * Runs one startup or refresh job chosen by taskId, so the same class can be posted many times
 * with different ids. Ids 0 to 7 refresh location-permission state in the fuzzy-location classes,
 * with several ids running the same job; 11 reports GNSS and CPU hardware details; 13 resumes
 * paused collection, clears the resource cache and starts the refresh scheduler; 8 does nothing;
 * any id outside 0 to 13 loads EmojiCompat.
 */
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

public final class InitTask implements Runnable {
	public final int taskId;
	public InitTask(int id) {
		taskId = id;
	}
	
	@Override
	public final void run() {
		switch (taskId) {
			case 0:
				// The granted flag is rewritten only when needsRefresh is set and isSupported
				// passes; otherwise it keeps its previous value.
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
				if (AndroidEnv.sdkInt() >= 29) {
					AppContext.services.getPowerService().getClass();
				}
				break;
			case 10:
				AppContext.services.getPowerService().getClass();
				break;
			case 11:
				try {
					if (Build.VERSION.SDK_INT >= 28) {
						// The GNSS model name is queried only on API 28 and later and reported
						// only when non-empty.
						String model = PermissionUtil.getLocationManager().getGnssHardwareModelName();
						if (!DeviceUtil.isEmpty(model)) {
							EventReporter.report(102133,model.getBytes());
						}
					}
					ArrayList lines = DeviceUtil.readLines(new File("/proc/cpuinfo"));
					// Scans /proc/cpuinfo from the last line backwards, so the last line
					// containing "Hardware" is reported and the scan stops there.
					for (int i=lines.size()-1; i>=0; --i) {
						String line = (String)lines.get(i);
						if (line.contains("Hardware")) {
							EventReporter.report(102134,line.getBytes());
							break;
						}
					}
				} catch (Exception e) {
				}
				// Any exception in this job is swallowed, skipping whatever report had not yet
				// been sent.
				break;
			case 12:
				if (EventReporter.instance != null) ((ManagerHolder)EventReporter.instance.manager).getClass();
				break;
			case 13: {
				E_2 engine = collection.CollectionManager.getInstance().engine;
				if (engine != null) {
					CollectionProxy proxy = (CollectionProxy)engine.b;
					if (proxy != null) {
						// The proxy's own lock guards the check and the flag change, so two tasks
						// with id 13 cannot both resume the same proxy.
						synchronized (proxy) {
							if (proxy.active && proxy.paused) {
								CollectionManager manager = (CollectionManager)proxy.collector;
								manager.resume();
								Collector collector = manager.collector;
								if (collector != null) {
									CollectTask task = (CollectTask)collector.task;
									task.getClass();
									ConfigService configService = AppContext.services.config();
									EventDispatcher dispatcher = task.dispatcher;
									CollectOptions options = task.options;
									// The dispatcher is registered again with the configuration
									// service before the uploader is unpaused and an upload is
									// scheduled with a delay of 20.
									configService.register(dispatcher,options.handler);
									UploadController uploader = task.uploader;
									uploader.paused = false;
									uploader.scheduleUpload(20L);
								}
								// paused is cleared even when the manager has no collector.
								proxy.paused = false;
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
					RefreshScheduler scheduler = GlobalState.refreshScheduler;
					synchronized (scheduler) {
						// Starts the refresh scheduler only if it is not already running. The task is
						// removed before being posted again with a delay of 2500.
						if (!scheduler.running) {
							scheduler.running = true;
							if (scheduler.running) {
								scheduler.handler.M(scheduler.task);
								scheduler.handler.K(scheduler.task,2500L);
							}
						}
					}
				}

				break;
			}
			default:
				try {
					// endSection in the finally block keeps the trace section balanced even if
					// load throws.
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
}
