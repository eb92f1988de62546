package futures;

/** Chains a step that gives a further step. */
public interface ChainFunction {
    Step applyChain(Object value);
}
