package app.device.power;

/**
 * Handle of the SDK's power and telephony service; callers only check it is there and read
 * app.device.state.
 */
public final class PowerService {
}
