package holders;

/** The shared default holder the event reporter's handler starts with. */
public final class Holders {
    public static final Holders DEFAULT = new Holders();

    private Holders() {
    }
}
