package K8;

/** Chains a step that gives a further step. */
public interface c {
    L.f applyChain(Object value);
}
