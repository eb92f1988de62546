package channel;

import reply.ResultReplier;

/**
 * The reply a {@link MethodCallHandler} is given; the same type as {@link ResultReplier}.
 */
public interface MethodResult extends ResultReplier {
}
