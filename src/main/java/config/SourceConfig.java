package config;

/** How the engine uses its location sources; mode 4 leaves the offline cache uncorrected. */
public final class SourceConfig {
    public int mode;
}
