package config;

/**
 * The system-state service (the signal manager's system provider); its callers so far only check
 * that it is present.
 */
public interface ConfigService {
}
