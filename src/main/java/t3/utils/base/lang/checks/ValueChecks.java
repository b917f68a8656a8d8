/*
 * Static value tests; isEmpty counts null and zero-length text alike.
 */
package t3.utils.base.lang.checks;

public final class ValueChecks {

    private ValueChecks() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
