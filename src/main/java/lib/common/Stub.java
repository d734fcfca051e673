/*
 * Declares an empty public final class with no members or behavior.
 */
package lib.common;

public final class Stub {

}
