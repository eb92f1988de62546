package options;

/** Options passed along with a provider registration; the system providers read none. */
public class RegisterOptions {
}
