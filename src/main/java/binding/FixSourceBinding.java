package binding;

/** Which fixes feed a GNSS algorithm session (GnssAlgoSession.fixSource); the session only holds it. */
public final class FixSourceBinding {
}
