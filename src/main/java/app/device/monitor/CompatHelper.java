package app.device.monitor;

import android.app.NotificationChannel;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

/**
 * Wrappers for framework calls that need API 26 or later.
 */
public abstract class CompatHelper {
	public static ColorSpace getSrgbColorSpace() {
		return ColorSpace.get(ColorSpace.Named.SRGB);
	}
	
	public static void setPreferredColorSpace(BitmapFactory.Options o, ColorSpace cs) {
		o.inPreferredColorSpace = cs;
	}
	
	public static void clearPreferredColorSpace(BitmapFactory.Options o) {
		o.inPreferredColorSpace = null;
	}
	
	public static void clearOutConfig(BitmapFactory.Options o) {
		o.outConfig = null;
	}
	
	public static void clearOutColorSpace(BitmapFactory.Options o) {
		o.outColorSpace = null;
	}
	
	public static NotificationChannel createNotificationChannel(String i, String n) {
		// 4 is NotificationManager.IMPORTANCE_HIGH.
		return new NotificationChannel(i,n,4);
	}
	
	public static void registerReceiver(Context cxt, StateReceiver r, IntentFilter f) {
		// Flag 4 is Context.RECEIVER_NOT_EXPORTED: system broadcasts still arrive, other apps' don't.
		cxt.registerReceiver(r,f,4);
	}
	
	public static void registerReceiverExported(Context cxt, StateReceiver r, IntentFilter f) {
		cxt.registerReceiver(r,f,2);
	}
}
