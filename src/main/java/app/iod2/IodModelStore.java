/*
 * Keeps static call counters and a model configuration map, both consulted only when
 * AndroidEnv.logLevel is 8; countCall and getModelName are synchronized on the class, so they
 * share one lock.
 */
package app.iod2;

import java.util.HashMap;

import env.AndroidEnv;

public abstract class IodModelStore {
    public static final HashMap callCounts = new HashMap();
    public static final HashMap modelConfig = new HashMap();
    public static final ThreadMode defaultThreadMode = ThreadMode.SINGLE_THREAD;

    /**
     * Counts only when AndroidEnv.logLevel is 8, and is a no-op otherwise. A new name starts at 1.
     */
    public static synchronized void countCall(String name) {
        if (AndroidEnv.logLevel == 8) {
            HashMap counts = callCounts;
            if (counts.get(name) == null) {
                counts.put(name, 1);
            } else {
                counts.put(name, ((Integer) counts.get(name)).intValue() + 1);
            }
        }
    }

    /**
     * Returns the fixed default "iod_model.zip" unless logLevel is 8, in which case an
     * "iod_model_name" entry in modelConfig overrides it; a missing entry still gives the default.
     */
    public static synchronized Object getModelName() {
        if (AndroidEnv.logLevel != 8) {
            return "iod_model.zip";
        } else {
            Object configured = modelConfig.get("iod_model_name");
            Object modelName = configured;
            if (configured == null) {
                modelName = "iod_model.zip";
            }

            return modelName;
        }
    }
}
