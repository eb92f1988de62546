package app.config;

/**
 * What RequestConfigurator builds from: the scanner (a U5_2) for the upload tunnel and the
 * settings (dispatch.StageSettings) of up to four request stages; a null part is not built.
 */
public class StageConfig {
    public Object scanner;
    public Object firstSource;
    public Object secondSource;
    public Object thirdSource;
    public Object fourthSource;
}
