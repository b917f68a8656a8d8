/*
 * Checks how the program-wide license is chosen from the trial held by the license registry and
 * the settings in the license store, and how feature checks follow that choice. Before each test
 * the "eldanex.home" property points at a fresh temporary folder and the store is reloaded, so no
 * saved deactivation carries over. After each test the trial is cleared and the license refreshed.
 * AppConfig.refreshLicense runs after each change of trial so that getLicense and hasFeature see
 * it.
 */
package t3.common.licensing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.LocalDate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import eldanex.mongodb.app.TrialDisabler;
import t3.common.license.FreeLicense;
import t3.common.licensing.trial.TrialLicense;
import t3.utils.AppConfig;
import t3.utils.Feature;
import t3.utils.FeatureGate;
import t3.utils.gui.license.LicenseRegistry;
import t3.utils.settings.LicenseStore;

class AppConfigLicenseTest {

  @TempDir Path home;

  @BeforeEach
  void emptySettings() {
    System.setProperty("eldanex.home", home.toString());
    LicenseStore.getInstance().reload();
  }

  @AfterEach
  void noTrial() {
    LicenseRegistry.getLicenseHolder().setTrialLicense(null);
    AppConfig.refreshLicense();
  }

  private static TrialLicense trialEndingIn(int days) {
    // The trial starts (29 - days) days before today and lasts 30 days, ending on its start plus
    // 29, so it ends the given number of days after today. For example, 5 gives a start 24 days
    // back and an end 5 days ahead, and -1 gives an end yesterday.
    return new TrialLicense(LocalDate.now().minusDays(30 - days - 1), 30, false);
  }

  @Test
  void withoutLicenseTheProgramRunsFreeAndGatedFeaturesAreRefused() {
    AppConfig.refreshLicense();
    assertTrue(AppConfig.getLicense() instanceof FreeLicense);
    assertTrue(AppConfig.getInstance().isLimitedEdition());
    assertFalse(AppConfig.hasFeature(Feature.READ_ONLY_LOCK));
    assertFalse(FeatureGate.isAllowed(null, Feature.RESCHEMA));
    assertTrue(AppConfig.hasFeature(Feature.TREE_VIEW));
  }

  @Test
  void anActiveTrialGrantsEverythingUntilDisabled() {
    TrialLicense trial = trialEndingIn(5);
    LicenseRegistry.getLicenseHolder().setTrialLicense(trial);
    AppConfig.refreshLicense();
    assertSame(trial, AppConfig.getLicense());
    assertTrue(AppConfig.hasFeature(Feature.SQL_MIGRATION));

    // Inside runWithoutTrial, features are checked as if there were no trial, yet the trial itself
    // is still active once the block returns.
    TrialDisabler.runWithoutTrial(() -> assertFalse(AppConfig.hasFeature(Feature.SQL_MIGRATION)));
    assertTrue(AppConfig.getInstance().isTrialActive());

    // Disabling marks this trial deactivated and puts the program on the free license at once,
    // with no further refresh.
    TrialDisabler.disable();
    assertTrue(trial.isDeactivated());
    assertTrue(AppConfig.getLicense() instanceof FreeLicense);
    assertFalse(AppConfig.hasFeature(Feature.SQL_MIGRATION));

    // Reloading the store and handing over an equal trial stands for a restart; the deactivation
    // is expected to be applied again to the new trial object.
    LicenseStore.getInstance().reload();
    TrialLicense sameTrialAfterRestart = trialEndingIn(5);
    LicenseRegistry.getLicenseHolder().setTrialLicense(sameTrialAfterRestart);
    assertTrue(sameTrialAfterRestart.isDeactivated());
  }

  @Test
  void anExpiredTrialIsPassedOver() {
    LicenseRegistry.getLicenseHolder().setTrialLicense(trialEndingIn(-1));
    AppConfig.refreshLicense();
    assertTrue(AppConfig.getLicense() instanceof FreeLicense);
    // With the trial already expired, disabling records no deactivation in the store.
    TrialDisabler.disable();
    assertFalse(LicenseStore.getInstance().isTrialDeactivated());
  }
}
