package dispatch;

/** The settings one request stage is attached with (StageConfig's sources). */
public class StageSettings {
}
