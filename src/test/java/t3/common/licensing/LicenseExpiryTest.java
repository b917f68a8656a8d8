/*
 * Checks the expiry arithmetic of trial, key and server licenses. Fixed clocks pin "today" so the
 * day counts are exact, while the no-argument checks use the real current time.
 */
package t3.common.licensing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneOffset;

import org.junit.jupiter.api.Test;

import t3.common.licensing.pro.ProLicense;
import t3.common.licensing.server.ServerLicense;
import t3.common.licensing.trial.TrialLicense;
import t3.utils.Edition;

class LicenseExpiryTest {

  /**
   * Returns a clock frozen at midnight UTC of the given day, so each check sees exactly that date.
   */
  private static Clock on(LocalDate day) {
    return Clock.fixed(day.atStartOfDay().toInstant(ZoneOffset.UTC), ZoneOffset.UTC);
  }

  @Test
  void trialRunsForItsDaysFromTheStartDate() {
    TrialLicense trial = new TrialLicense(LocalDate.of(2024, 3, 1), 30, false);
    // The end day is the start plus the day count minus one: a 30-day trial starting on the 1st
    // ends on the 30th. That day still counts as not expired, and expiry begins the day after.
    assertEquals(LocalDate.of(2024, 3, 30), trial.getEndDate());
    assertFalse(trial.isExpired(on(LocalDate.of(2024, 3, 30))));
    assertTrue(trial.isExpired(on(LocalDate.of(2024, 3, 31))));
    assertTrue(trial.isExpired());
    assertFalse(trial.isActive());
  }

  @Test
  void keyLicenseCountsDaysToItsExpiryAndStopsAfterIt() {
    ProLicense license = new ProLicense("L-1", "Pro", Edition.PRO, LocalDate.of(2024, 3, 10), false, true, "ACME", null);
    // Days are counted up to the expiry day itself: nine days before it gives 9, the day itself
    // gives 0, and the day after gives -1.
    assertEquals(9, license.daysUntilExpiry(on(LocalDate.of(2024, 3, 1))));
    assertEquals(0, license.daysUntilExpiry(on(LocalDate.of(2024, 3, 10))));
    assertEquals(-1, license.daysUntilExpiry(on(LocalDate.of(2024, 3, 11))));
    assertTrue(license.isExpired());
    assertFalse(license.isActive());
    assertEquals(LicenseStatus.State.EXPIRED, license.getStatus().getState());
  }

  @Test
  void serverStatusDecidesUntilExpiryButPerpetualLicencesNeverExpire() {
    LocalDate past = LocalDate.now().minusDays(1);
    LicenseStatus seatMissing = LicenseStatus.of(LicenseStatus.State.SEAT_MISSING, "no seat");
    // The two server licenses differ in the sixth argument and in their status. With that argument
    // true, the past expiry date does not make the license expired, but the missing seat still
    // keeps it inactive.
    ServerLicense perpetual = new ServerLicense("S-1", "Server", Edition.ENTERPRISE, past, false, true, "a@b", "sub", false, seatMissing);
    assertFalse(perpetual.isExpired());
    assertTrue(perpetual.getStatus().isSeatMissing());
    assertFalse(perpetual.isActive());

    ServerLicense lapsed = new ServerLicense("S-2", "Server", Edition.ENTERPRISE, past, false, false, "a@b", "sub", false, LicenseStatus.valid("ok"));
    // With that argument false, the past date makes the license expired and inactive, even though
    // its status is valid.
    assertTrue(lapsed.isExpired());
    assertFalse(lapsed.isActive());
  }
}
