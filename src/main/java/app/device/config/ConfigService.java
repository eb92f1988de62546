package app.device.config;

/**
 * Handle of the SDK's config service; callers only check it is there and read app.device.state.
 */
public final class ConfigService {
}
