/*
 * Mutable counter that caps how many new schema nodes a limited merge creates.
 */
package t3.utils.schema;

class ScanState {
    int limit;
    int count;
}
