package app.util;

/** One of the parts a builder holds (read by BuilderFieldHolder and ConfigSnapshot). */
public class SecondaryConfig {
}
