/*
 * Pins NumericVerifyListener's rules: with bounds 0 and 25 the upper bound is excluded, and
 * negatives are refused. An empty string passes, while exponent notation and a twenty-digit number
 * are refused by the no-argument listener.
 */
package t3.utils.validation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NumericVerifyListenerTest {

    @Test
    void boundsAreHalfOpenAndOnlyDigitsPass() {
        NumericVerifyListener hours = new NumericVerifyListener(0, 25);
        assertTrue(hours.accepts("0"));
        assertTrue(hours.accepts("24"));
        assertFalse(hours.accepts("25"));
        assertFalse(hours.accepts("-1"));
        assertTrue(hours.accepts(""));
        assertFalse(new NumericVerifyListener().accepts("1e3"));
        assertFalse(new NumericVerifyListener().accepts("99999999999999999999"));
    }
}
