/*
 * Routes listener events to one target object, with eventType choosing both the branch in onEvent
 * and the mask returned by getEventMask. The constructor fixes the type and target once. Each
 * branch casts target to the class it expects, so a dispatcher built with a mismatched target
 * throws ClassCastException when a matching event arrives. Types 2 and 4 copy device or flag state
 * into the target's fields, and types 3 and 5 hand a TaskRunnable carrying this dispatcher to the
 * target's worker. The remaining types call into the target.
 */
package app.session;

import android.os.SystemClock;

import app.cloudconfig.CellConfig;
import app.cloudconfig.TaskRunnable;
import app.device.state.DeviceState;
import app.device.state.SensorState;
import app.events.EventListener;
import app.flags.FlagChecker;
import app.holder.RequestHolder;
import app.upload.UploadManager;
import config.ConfigService;
import app.state.FlagState;
import app.refresh.Stamper;
import app.timing.TimedState;
import app.toggle.ToggleHolder;

import com.amap.api.col._3sl.E_2;
import com.amap.api.col._3sl.Q0_2;

import dispatch.AppContext;
import dispatch.Logger;

import org.json.JSONObject;

public final class EventDispatcher implements EventListener {

    /**
     * 决定处理哪类事件的分支
     */
    public final int eventType;

    /**
     * Cast per branch: RequestHolder for 0, ToggleHolder for 1, CellConfig for 2, UploadManager
     * for 3, FlagState for 4, Stamper for 5, E_2 for 6, and TimedState for any other type.
     */
    public final Object target;

    public EventDispatcher(int eventType, Object target) {
        this.eventType = eventType;
        this.target = target;
    }

    /**
     * @param event 事件的类型
     * @param json 事件的json
     */
    @Override
    public final void onEvent(long event, JSONObject json) {
        // Types 0 to 6 have their own case, and any other value falls to default. Events a branch
        // does not test for return without effect.
        switch (eventType) {
            case 0:
                if (event == 4L) {
                    RequestHolder holder = (RequestHolder) target;
                    ((Q0_2) holder.worker).Q(11);
                    return;
                }
                return;
            case 1:
                if (event == 32) {
                    ToggleHolder holder = (ToggleHolder) target;
                    ((ConfigService) AppContext.services.config()).getClass();
                    boolean active = DeviceState.current.isActive();
                    boolean enabled = active;
                    if (enabled) {
                        holder.delegate.getClass();
                        return;
                    } else {
                        holder.delegate.getClass();
                        return;
                    }
                }
                return;
            case 2:
                if (event == 32L) {
                    ((ConfigService) AppContext.services.config()).getClass();
                    boolean active = DeviceState.current.isActive();
                    return;
                }
                if (event == 2L) {
                    CellConfig cellConfig = (CellConfig) target;
                    ((ConfigService) AppContext.services.config()).getClass();
                    // The stored flag is the inverse of the policy: isCellDisabled true gives
                    // cellEnabled false, and that same value is logged.
                    boolean cellEnvSensorPolicy = DeviceState.current.isCellDisabled();
                    boolean cellEnabled = !cellEnvSensorPolicy;
                    Logger.log("nlcontext", "nl cell enable:" + cellEnabled);
                    cellConfig.cellEnabled = cellEnabled;

                    return;
                }
                if (event == 8L) {
                    // Events 8 and 128 refresh the target's flag identically, from
                    // FlagChecker.isEnabled.
                    boolean enableStatus = FlagChecker.isEnabled();
                    CellConfig.updateFlag((CellConfig) target, enableStatus);
                    return;
                }
                if (event == 4L) {
                    ((CellConfig) target).refresh();
                    return;
                }
                if (event == 1L) {
                    CellConfig cellConfig = (CellConfig) target;
                    boolean wasAllowed = cellConfig.allowed;
                    ((ConfigService) AppContext.services.config()).getClass();
                    // allowed is written back before the check, so every event 1 updates it even
                    // when the times are left alone.
                    boolean allowed = DeviceState.current.isAllowed();
                    cellConfig.allowed = allowed;
                    boolean previous = wasAllowed;
                    // 仅在由不允许变为允许时重置时间
                    if ((!allowed || previous)) return;

                    cellConfig.startTime = 0L;
                    cellConfig.lastTime = 0L;
                    return;
                }
                if (event == 128L) {
                    boolean enableStatus = FlagChecker.isEnabled();
                    CellConfig.updateFlag((CellConfig) target, enableStatus);
                }
                return;
            case 3:
                if (event == 4L) {
                    AppContext.services.power().getClass();


                    // A sensor level of 0 drops the event before the target is even cast.
                    if (SensorState.current.getLevel() == 0) {
                        return;
                    }
                    UploadManager ref = (UploadManager) target;
                    {
                        Q0_2 threadPool = ref.worker;
                        // With no worker the event is dropped. Otherwise a TaskRunnable built from
                        // 10 and this dispatcher is handed to the worker.
                        if(threadPool!=null){
                            TaskRunnable taskRunnable = new TaskRunnable(10, this);
                            threadPool.I(taskRunnable);
                        }
                    }

                    return;
                }

                return;
            case 4:
                if (event == 2L) {
                    FlagState flagState = (FlagState) target;
                    ((ConfigService) AppContext.services.config()).getClass();

                    // Each event 2 mirrors the current cell-disabled state into the FlagState.
                    boolean cellDisabled = DeviceState.current.isCellDisabled();
                    flagState.cellDisabled = cellDisabled;
                    return;
                }
                return;
            case 5:
                if (event == 16L) {
                    Stamper holder = (Stamper) target;
                    // The worker is used without a null check, so it must be set before event 16
                    // arrives.
                    holder.worker.I(new TaskRunnable(13, this));
                    return;
                }
                return;
            case 6:
                // These are exactly the five events in this type's mask, 0x199 = 256 + 128 + 16 +
                // 8 + 1, and each is passed on unchanged.
                if (event == 1 || event == 16 || event == 256 || event == 8 || event == 128) {
                    E_2.C((E_2) target, event);
                    return;
                }
                return;
            default:
                if (event == 4) {
                    AppContext.clock.getClass();
                    // elapsedRealtime is monotonic milliseconds since boot, so wall-clock changes
                    // do not shift the interval.
                    long elapsedRealtime = SystemClock.elapsedRealtime();

                    TimedState timedState = (TimedState) target;
                    // With lastTime 5000 and now 15000, the difference is exactly 10000 and the
                    // trigger fires. At 14999 it does not.
                    boolean due = elapsedRealtime - timedState.lastTime >= 10000;

                    if (due) {
                        TimedState.trigger(timedState, 0);
                        return;
                    }
                    return;
                }

        }
    }

    @Override
    public final long getEventMask() {
        // Each mask is the OR of the event values the matching onEvent branch acts on. Type 0 has
        // no case here and gets the default 0x4, matching its single event 4.
        switch (eventType) {
            case 1:
                return 0x20;
            case 2:
                // 0xAF = 128 + 32 + 8 + 4 + 2 + 1, the six events the type-2 branch handles.
                return 0xAF;
            case 3:
                return 0x4;
            case 4:
                return 0x2;
            case 5:
                return 0x10;
            case 6:
                return 0x199;
            default:
                return 0x4;
        }
    }
}
