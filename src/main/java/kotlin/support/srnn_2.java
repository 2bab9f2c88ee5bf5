package kotlin.support;

/**
 * An unchecked exception with no message or cause.
 */
public class srnn_2 extends RuntimeException {
}
