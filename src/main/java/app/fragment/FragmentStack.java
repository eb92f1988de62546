package app.fragment;

/** A fragment manager's back stack without a host (TaskRunnable 19 fails on it). */
public class FragmentStack {
}
