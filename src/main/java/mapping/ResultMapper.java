package mapping;

import tasks.PendingTask;

/** Maps a result to the task that continues it (the Tasks API's SuccessContinuation). */
public interface ResultMapper {
    PendingTask map(Object result) throws Exception;
}
