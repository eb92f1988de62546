package errors;

/** A when/switch met a value none of its branches covers (Kotlin's NoWhenBranchMatchedException). */
public class UnhandledCaseException extends RuntimeException {
    public UnhandledCaseException(int site) {
        super("Unhandled case at site " + site);
    }
}
