/*
 * Applies a search needle to serialized node text and returns a match result.
 */
package t3.utils.document;

@FunctionalInterface
interface StringMatchFunction {
    Object apply(String needle, String haystack);
}
