package app.settings;

/**
 * Settings of the light and pressure sensor features (FpsSensorManager.fpsConfig).
 */
public final class FpsSettings {
}
