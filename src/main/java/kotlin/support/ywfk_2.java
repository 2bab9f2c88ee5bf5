package kotlin.support;

/**
 * Adds nothing to oupa_2 and is visible only within this package.
 */
class ywfk_2 extends oupa_2 {
}
