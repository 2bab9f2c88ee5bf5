package kotlin.support;

/**
 * Adds nothing to LaziesJvm and is visible only within this package.
 */
class LaziesCommon extends LaziesJvm {
}
