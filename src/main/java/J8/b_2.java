package J8;

/** The Pigeon API registrar: the messenger and the instance manager every API shares. */
public class b_2 {
    public final Object a;
    public final Object b;

    public b_2(Object messenger, Object instanceManager) {
        this.a = messenger;
        this.b = instanceManager;
    }
}
