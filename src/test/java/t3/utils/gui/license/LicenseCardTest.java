/*
 * Checks the license banner, and the message factory behind it, for a Pro license near or past its
 * expiry. The first test builds a real banner for an expiry ten days away and reads its texts and
 * notice level. The second test fixes the factory's clock so that day counts are exact, then
 * probes the boundaries. The helper varies only the expiry date and the short-term flag.
 */
package t3.utils.gui.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneOffset;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import t3.common.license.pro.SupportType;
import t3.common.licensing.pro.ProLicense;
import t3.testing.UiDriver;
import t3.utils.Edition;

class LicenseCardTest {

    /**
     * Every other license field is held fixed, so results differ only by these two inputs.
     */
    private static ProLicense proExpiring(LocalDate expiry, boolean shortTerm) {
        return new ProLicense("L-1", "Pro License", Edition.PRO, expiry, shortTerm, true, "Acme", SupportType.STANDARD);
    }

    @Test
    void aLicenceExpiringInTenDaysShowsRenewAndAWarning() {
        Shell shell = new Shell(Display.getDefault());
        try {
            // The last argument is an empty callback; the banner is never clicked here.
            LicenseBanner banner = LicenseBanner.create(shell, proExpiring(LocalDate.now().plusDays(10), false), () -> { });
            String texts = UiDriver.texts(banner);
            assertTrue(texts.contains("Renew"), texts);
            assertTrue(texts.contains("will expire in 10 days"), texts);
            // Ten days left raises a warning-level notice.
            assertEquals(MessageLevel.WARNING, banner.content.notice.level);
        } finally {
            shell.dispose();
        }
    }

    @Test
    void renewalIsOfferedFromTheGracePeriodOnAndAnExpiredLicenceIsAnError() {
        LocalDate today = LocalDate.of(2030, 1, 1);
        LicenseMessageFactory factory = new LicenseMessageFactory(() -> { });
        // A fixed clock at the start of the chosen day, in UTC, keeps the day differences below
        // exact.
        factory.setClock(Clock.fixed(today.atStartOfDay().toInstant(ZoneOffset.UTC), ZoneOffset.UTC));

        // At 29 days out there is no action and no notice, while at 28 days Renew is offered, so
        // renewal starts at 28 days.
        BannerContent early = factory.messageForLicense(proExpiring(today.plusDays(29), false));
        assertNull(early.action);
        assertNull(early.notice);
        assertEquals("Renew", factory.messageForLicense(proExpiring(today.plusDays(28), false)).action.description);
        // A short-term license 8 days out gets no Renew action.
        assertNull(factory.messageForLicense(proExpiring(today.plusDays(8), true)).action);

        // One day past expiry gives an error-level notice saying the license has expired.
        BannerContent expired = factory.messageForLicense(proExpiring(today.minusDays(1), false));
        assertEquals(MessageLevel.ERROR, expired.notice.level);
        assertTrue(expired.notice.text.contains("has expired"));
    }
}
