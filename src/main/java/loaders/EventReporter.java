package loaders;

/**
 * The registry a LoaderFactory builds its loader for (Glide's MultiModelLoaderFactory). The
 * loaders here need nothing from it, so it carries no members.
 */
public final class EventReporter {
}
