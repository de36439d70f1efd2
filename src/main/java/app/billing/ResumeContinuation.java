/*
 * A subclass of ProductsResult that declares no members of its own.
 */
package app.billing;

public final class ResumeContinuation extends ProductsResult {
}
