package futures;

import concurrent.Completer;

/**
 * CallbackToFutureAdapter's resolver: takes the completer of a new future and keeps it to complete
 * that future later; the answer labels the future.
 */
public interface Resolver {
    Object attachCompleter(Completer completer);
}
