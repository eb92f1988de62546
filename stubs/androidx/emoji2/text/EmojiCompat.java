// Stand-in for androidx.emoji2.text.EmojiCompat (an AAR no registry here serves as a jar): the
// process-wide instance init sets, and load(), which runs the configured metadata loader once and
// keeps the load state (a failed load may be tried again).
package androidx.emoji2.text;

public class EmojiCompat {
    public static final int LOAD_STATE_LOADING = 0;
    public static final int LOAD_STATE_SUCCEEDED = 1;
    public static final int LOAD_STATE_FAILED = 2;
    public static final int LOAD_STATE_DEFAULT = 3;

    /** Loads the emoji metadata (the font's emoji table). */
    public interface MetadataRepoLoader {
        void load() throws Exception;
    }

    private static volatile EmojiCompat instance;
    private final MetadataRepoLoader loader;
    private volatile int loadState = LOAD_STATE_DEFAULT;

    private EmojiCompat(MetadataRepoLoader loader) {
        this.loader = loader;
    }

    /** Configures the instance once; later calls return the first one. */
    public static synchronized EmojiCompat init(MetadataRepoLoader loader) {
        if (instance == null) {
            instance = new EmojiCompat(loader);
        }
        return instance;
    }

    public static boolean isConfigured() {
        return instance != null;
    }

    public static EmojiCompat get() {
        EmojiCompat compat = instance;
        if (compat == null) {
            throw new IllegalStateException("EmojiCompat is not initialized.");
        }
        return compat;
    }

    public void load() {
        synchronized (this) {
            if (loadState == LOAD_STATE_LOADING || loadState == LOAD_STATE_SUCCEEDED) {
                return;
            }
            loadState = LOAD_STATE_LOADING;
        }
        try {
            loader.load();
            loadState = LOAD_STATE_SUCCEEDED;
        } catch (Exception e) {
            loadState = LOAD_STATE_FAILED;
        }
    }

    public int getLoadState() {
        return loadState;
    }
}
