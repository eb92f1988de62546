package u1;

/** Decides how loading errors are retried (LoadErrorHandlingPolicy). */
public interface j_2 {
}
