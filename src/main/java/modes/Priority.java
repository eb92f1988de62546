package modes;

/** A registration's priority. */
public enum Priority {
    low, standard, high
}
