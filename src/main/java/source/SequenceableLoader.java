package source;

/**
 * A media loader that loads in steps and asks its callback before each further step (media3
 * SequenceableLoader); the callbacks here only identify which loader asks.
 */
public interface SequenceableLoader {
}
