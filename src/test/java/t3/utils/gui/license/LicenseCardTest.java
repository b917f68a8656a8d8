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

    private static ProLicense proExpiring(LocalDate expiry, boolean shortTerm) {
        return new ProLicense("L-1", "Pro License", Edition.PRO, expiry, shortTerm, true, "Acme", SupportType.STANDARD);
    }

    @Test
    void aLicenceExpiringInTenDaysShowsRenewAndAWarning() {
        Shell shell = new Shell(Display.getDefault());
        try {
            LicenseBanner banner = LicenseBanner.create(shell, proExpiring(LocalDate.now().plusDays(10), false), () -> { });
            String texts = UiDriver.texts(banner);
            assertTrue(texts.contains("Renew"), texts);
            assertTrue(texts.contains("will expire in 10 days"), texts);
            assertEquals(MessageLevel.WARNING, banner.content.notice.level);
        } finally {
            shell.dispose();
        }
    }

    @Test
    void theSecondAnchorOfTheFreeCardOpensItsOwnPage() throws Exception {
        // The desktop's URL handler of the test machine appends each opened URL to this file.
        java.nio.file.Path opened = java.nio.file.Path.of("/tmp/opened-urls.txt");
        org.junit.jupiter.api.Assumptions.assumeTrue(java.nio.file.Files.exists(opened));
        Shell shell = new Shell(Display.getDefault());
        try {
            LicenseBanner banner = LicenseBanner.create(shell, new t3.common.license.FreeLicense(t3.common.license.LicenseManager.getInstance()), () -> { });
            org.eclipse.swt.widgets.Link link = link(banner);
            String support = t3.utils.WebLink.SUPPORT.source("license-manager").medium("dialog").toUrl();
            int before = java.nio.file.Files.readAllLines(opened).size();
            org.eclipse.swt.widgets.Event click = new org.eclipse.swt.widgets.Event();
            click.text = support;
            link.notifyListeners(org.eclipse.swt.SWT.Selection, click);
            long end = System.currentTimeMillis() + 10_000;
            java.util.List<String> lines = java.nio.file.Files.readAllLines(opened);
            while (lines.size() == before && System.currentTimeMillis() < end) {
                Thread.sleep(100);
                lines = java.nio.file.Files.readAllLines(opened);
            }
            assertEquals(support, lines.get(lines.size() - 1));
        } finally {
            shell.dispose();
        }
    }

    @Test
    void renewalIsOfferedFromTheGracePeriodOnAndAnExpiredLicenceIsAnError() {
        LocalDate today = LocalDate.of(2030, 1, 1);
        LicenseMessageFactory factory = new LicenseMessageFactory(() -> { });
        factory.setClock(Clock.fixed(today.atStartOfDay().toInstant(ZoneOffset.UTC), ZoneOffset.UTC));

        BannerContent early = factory.messageForLicense(proExpiring(today.plusDays(29), false));
        assertNull(early.action);
        assertNull(early.notice);
        assertEquals("Renew", factory.messageForLicense(proExpiring(today.plusDays(28), false)).action.description);
        assertNull(factory.messageForLicense(proExpiring(today.plusDays(8), true)).action);

        BannerContent expired = factory.messageForLicense(proExpiring(today.minusDays(1), false));
        assertEquals(MessageLevel.ERROR, expired.notice.level);
        assertTrue(expired.notice.text.contains("has expired"));
    }

    private static org.eclipse.swt.widgets.Link link(org.eclipse.swt.widgets.Composite parent) {
        for (org.eclipse.swt.widgets.Control child : parent.getChildren()) {
            org.eclipse.swt.widgets.Link found = child instanceof org.eclipse.swt.widgets.Link ? (org.eclipse.swt.widgets.Link) child
                    : child instanceof org.eclipse.swt.widgets.Composite ? link((org.eclipse.swt.widgets.Composite) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
