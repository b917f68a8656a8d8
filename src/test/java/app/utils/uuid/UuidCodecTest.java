/*
 * Checks the text codecs for 16-byte UUIDs. SwappedUuidCodec shows the stored bytes in the byte
 * order chosen in the shared settings, and parsing the shown text must give back the same bytes.
 * Other tests cover the rejection of malformed text and the major/minor comparisons in Versions.
 */
package app.utils.uuid;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import t3.utils.settings.LicenseStore;
import t3.utils.settings.UuidRepresentation;

class UuidCodecTest {
    private static final String TEXT = "00112233-4455-6677-8899-AABBCCDDEEFF";

    /**
     * The representation is a shared setting, so it is put back to STANDARD after each test.
     */
    @AfterEach
    void restore() {
        LicenseStore.getSettings().setUuidRepresentation(UuidRepresentation.STANDARD);
    }

    /**
     * Sets the byte order, formats the bytes parsed from TEXT, checks that parse undoes format,
     * and returns the shown text.
     */
    private static String formatWith(UuidRepresentation representation) {
        LicenseStore.getSettings().setUuidRepresentation(representation);
        SwappedUuidCodec codec = new SwappedUuidCodec();
        byte[] stored = new UuidStringCodec().parse(TEXT);
        String shown = codec.format(stored);
        assertArrayEquals(stored, codec.parse(shown));
        return shown;
    }

    @Test
    void legacyUuidTextFollowsTheChosenByteOrder() {
        assertEquals(TEXT, formatWith(UuidRepresentation.STANDARD));
        // CSUUID reverses each of the first three groups (4, 2 and 2 bytes) and keeps the last
        // eight; JUUID reverses each eight-byte half, so 0011223344556677 becomes
        // 7766554433221100.
        assertEquals("33221100-5544-7766-8899-AABBCCDDEEFF", formatWith(UuidRepresentation.CSUUID));
        assertEquals("77665544-3322-1100-FFEE-DDCCBBAA9988", formatWith(UuidRepresentation.JUUID));
    }

    @Test
    void invalidTextIsRejected() {
        assertThrows(IllegalArgumentException.class, () -> new UuidStringCodec().parse("0011-2233"));
        assertThrows(IllegalArgumentException.class, () -> new HexUuidCodec().parse("00112233"));
        // With the dash dropped, only 8 of the required 32 hex characters remain.
        assertEquals("Expected 32 valid characters, detected 8.", new HexUuidCodec().describeInvalid("0011-2233"));
        // Braces and dashes are dropped on parse, and format writes 32 uppercase hex digits with
        // no separators.
        assertEquals("00112233445566778899AABBCCDDEEFF", new HexUuidCodec().format(new HexUuidCodec().parse("{" + TEXT + "}")));
        // An 8-byte array is refused, since the order swap works on a full 16-byte UUID.
        assertThrows(IllegalArgumentException.class, () -> UuidBytes.applyByteOrder(new byte[8]));
    }

    @Test
    void versionsCompareMajorAndMinor() {
        // 3.6.1 counts as at least 3.4 because the majors are equal and minor 6 exceeds 4; 2.9
        // falls short of 3.0 on the major alone.
        assertTrue(Versions.isAtLeast("3.6.1", 3, 4));
        assertFalse(Versions.isAtLeast("2.9", 3, 0));
        assertFalse(Versions.matchesVersion("1.2"));
    }
}
