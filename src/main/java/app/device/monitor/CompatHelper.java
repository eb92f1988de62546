/*
 * Static wrappers around platform calls for setting and clearing color-space fields of
 * BitmapFactory.Options, creating a high-importance notification channel, and registering a
 * StateReceiver with an explicit export flag. None of the methods check the SDK level, so callers
 * must use them only where those APIs exist.
 */
package app.device.monitor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public abstract class CompatHelper {
	public static ColorSpace getSrgbColorSpace() {
		return ColorSpace.get(ColorSpace.Named.SRGB);
	}
	
	public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
		options.inPreferredColorSpace = colorSpace;
	}
	
	public static void clearPreferredColorSpace(BitmapFactory.Options options) {
		options.inPreferredColorSpace = null;
	}
	
	public static void clearOutConfig(BitmapFactory.Options options) {
		options.outConfig = null;
	}
	
	public static void clearOutColorSpace(BitmapFactory.Options options) {
		options.outColorSpace = null;
	}
	
	public static NotificationChannel createNotificationChannel(String id, String name) {
		return new NotificationChannel(id,name,NotificationManager.IMPORTANCE_HIGH);
	}
	
	public static void registerReceiver(Context context, StateReceiver receiver, IntentFilter filter) {
		// System broadcasts still arrive, other apps' don't.
		context.registerReceiver(receiver,filter,Context.RECEIVER_NOT_EXPORTED);
	}
	
	/**
	 * Accepts broadcasts from other apps as well as from the system.
	 */
	public static void registerReceiverExported(Context context, StateReceiver receiver, IntentFilter filter) {
		context.registerReceiver(receiver,filter,Context.RECEIVER_EXPORTED);
	}
}
