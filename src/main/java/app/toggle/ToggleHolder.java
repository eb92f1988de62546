package app.toggle;

/** The screen-state listener's target; the screen events only check that a delegate is set. */
public final class ToggleHolder {
    public Object delegate;
}
