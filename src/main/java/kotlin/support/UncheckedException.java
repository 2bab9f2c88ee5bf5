/*
 * A RuntimeException with no fields, so throwing it needs no throws clause.
 */
package kotlin.support;

public class UncheckedException extends RuntimeException {
}
