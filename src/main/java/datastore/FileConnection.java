package datastore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * The connection to a store's file: reads and writes the preferences (a map of names to values),
 * a write replacing the file at once, with the file's coordinator; closing releases the file.
 */
public final class FileConnection {
    public final File file;
    public final FileCoordinator coordinator;
    private final Function0 onClose;

    public FileConnection(File file, FileCoordinator coordinator, Function0 onClose) {
        this.file = file;
        this.coordinator = coordinator;
        this.onClose = onClose;
    }

    /** The preferences in the file, frozen; none when there is no file yet. */
    public MutablePreferences read() {
        Map prefs = new LinkedHashMap();
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                for (Map.Entry entry : ((Map<?, ?>) in.readObject()).entrySet()) {
                    prefs.put(new PreferencesKey((String) entry.getKey()), entry.getValue());
                }
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                throw new UncheckedIOException(new IOException("Unable to read preferences from " + file, e));
            }
        }
        return new MutablePreferences(prefs, true);
    }

    /** Writes a temporary file and moves it over the old one. */
    public void write(MutablePreferences prefs) {
        Map values = new LinkedHashMap();
        for (Map.Entry entry : ((Map<?, ?>) prefs.preferencesMap).entrySet()) {
            values.put(entry.getKey().toString(), entry.getValue());
        }
        File scratch = new File(file.getPath() + ".tmp");
        try {
            file.getParentFile().mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(scratch))) {
                out.writeObject(values);
            }
            Files.move(scratch.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void close() {
        onClose.invoke();
    }
}
