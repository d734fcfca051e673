/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package lib.accessibilityservice;

public final class Placeholder {
}
