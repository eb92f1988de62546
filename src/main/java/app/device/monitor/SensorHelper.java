/*
 * Adapts the Android SensorManager to the SensorProvider interface: a caller registers a
 * SensorDataCallback for a sensor type, and each callback is wrapped once in a SensorListener
 * stored in the listeners map. Later registrations and unregistrations of the same callback reuse
 * that one platform listener. Every operation resolves a type through findSensor, so registering,
 * unregistering and info queries all reach the same Sensor for a given type. Events arrive on the
 * BeaconHandler taken from the client given to registerListener. The class also turns gravity and
 * geomagnetic readings into a compass azimuth and copies Sensor properties into SensorInfo
 * objects.
 */
package app.device.monitor;

import dispatch.Logger;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.api.col._3sl.Q0_2;

import java.util.HashMap;
import java.util.Iterator;

import app.util.SensorDataCallback;
import app.iod2.DeviceUtil;
import sensormodel.SensorInfo;
import sensors.SensorProvider;
import sysutil.PermissionUtil;

public final class SensorHelper implements SensorProvider {
   /**
    * Maps each SensorDataCallback to the SensorListener that wraps it, with one entry per callback
    * however many sensor types it is registered for.
    */
   public HashMap listeners = new HashMap();

   /**
    * Resolves a sensor type to a Sensor, or null when the device has none; for type 7 it scans
    * every sensor first and falls back to the default sensor only when no string type matches.
    */
   public static Sensor findSensor(int type) {
      // Type 7 is the deprecated temperature type; prefer a sensor whose string type mentions it.
      if (type == 7) {
         Iterator iterator = PermissionUtil.getSensorManager().getSensorList(Sensor.TYPE_ALL).iterator();

         while(iterator.hasNext()) {
            Sensor sensor = (Sensor)iterator.next();
            String stringType = sensor.getStringType();
            if (!DeviceUtil.isEmpty(stringType) && stringType.toUpperCase().indexOf("TEMP") > 0) {
               return sensor;
            }
         }
      }

      return PermissionUtil.getSensorManager().getDefaultSensor(type);
   }

   @Override
   public final boolean registerListener(SensorDataCallback callback, int type, int samplingPeriod, Q0_2 client) {
      // Returns false without registering when the client is null or carries no BeaconHandler, and
      // also when any step throws.
      if (client != null) {
         BeaconHandler handler = (BeaconHandler)client.b;
         if (handler != null) {
            try {
               SensorManager manager = PermissionUtil.getSensorManager();
               SensorListener listener;
               // Reusing the existing wrapper keeps one platform listener per callback, so
               // unregisterListener can detach all of that callback's sensors in one call.
               if (this.listeners.containsKey(callback)) {
                  listener = (SensorListener)this.listeners.get(callback);
               } else {
                  listener = new SensorListener();
                  listener.listener = callback;
                  this.listeners.put(callback, listener);
               }

               Sensor sensor = findSensor(type);
               // The 0 is the maximum report latency in microseconds, so events are not batched;
               // the handler sets the thread that receives them.
               return manager.registerListener(listener, sensor, samplingPeriod, 0, handler);
            } catch (Exception e) {
               Logger.error("syssenorprd", e);
               return false;
            }
         }
      }

      return false;
   }

   @Override
   public final void unregisterListenerForSensor(SensorDataCallback callback, int type) {
      // Callbacks that were never registered are ignored; only the given sensor type is detached,
      // and the callback's other sensors stay registered.
      if (this.listeners.containsKey(callback)) {
         try {
            PermissionUtil.getSensorManager().unregisterListener((SensorEventListener)this.listeners.get(callback), findSensor(type));
         } catch (Exception e) {
            Logger.error("syssenorprd", e);
         }
      }

   }

   @Override
   public final void unregisterListener(SensorDataCallback callback) {
      // Detaches the callback's wrapper from every sensor it was registered for.
      if (this.listeners.containsKey(callback)) {
         try {
            PermissionUtil.getSensorManager().unregisterListener((SensorEventListener)this.listeners.get(callback));
         } catch (Exception e) {
            Logger.error("syssenorprd", e);
         }
      }

   }

   @Override
   public final float getAzimuthDegrees(float[] gravity, float[] geomagnetic) {
      // Builds the rotation matrix from the two vectors, extracts the orientation angles, and
      // converts the first one, the azimuth in radians within -π..π, to degrees; an azimuth of π/2
      // gives 90.
      float[] orientation = new float[3];
      float[] rotation = new float[9];
      SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic);
      SensorManager.getOrientation(rotation, orientation);
      return (float)Math.toDegrees((double)orientation[0]);
   }

   @Override
   public final SensorInfo getSensorInfo(int type) {
      // Returns null both when the type has no sensor and when lookup or copying throws.
      try {
         Sensor sensor = findSensor(type);
         if (sensor != null) {
            return toSensorInfo(sensor);
         }
      } catch (Throwable t) {
         Logger.error("syssenorprd", t);
      }

      return null;
   }

   /**
    * Field-by-field copy of the sensor's properties; the sensor must not be null.
    */
   public static SensorInfo toSensorInfo(Sensor sensor) {
      SensorInfo info = new SensorInfo();
      info.name = sensor.getName();
      info.vendor = sensor.getVendor();
      info.type = sensor.getType();
      info.stringType = sensor.getStringType();
      info.fifoMaxEventCount = sensor.getFifoMaxEventCount();
      info.fifoReservedEventCount = sensor.getFifoReservedEventCount();
      info.id = sensor.getId();
      info.maxDelay = sensor.getMaxDelay();
      info.minDelay = sensor.getMinDelay();
      info.power = sensor.getPower();
      info.version = sensor.getVersion();
      info.maximumRange = sensor.getMaximumRange();
      info.resolution = sensor.getResolution();
      return info;
   }
   
   
}
