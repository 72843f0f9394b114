/*
 * Checks that developer mode and named feature flags follow both system properties and the
 * utility's own property setting. It also checks that the middleware home, service-bus home and
 * config-file location derive from MW_HOME and ALSB_HOME.
 */
package oracle.ics.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class ICSCommonUtilsTest {

  @Test
  void featureFlagFollowsItsSetting() {
    String flag = "oracle.ics.developer.mode";
    try {
      // Starts from off, so this fails if another test left the flag set.
      assertFalse(ICSCommonUtils.isDeveloperMode());
      System.setProperty(flag, "true");
      assertTrue(ICSCommonUtils.isDeveloperMode());
      // isFeatureEnabled then reports false even though the system property still says true.
      ICSCommonUtils.setPropertyValue(flag, "false");
      assertFalse(ICSCommonUtils.isFeatureEnabled(flag));
    } finally {
      // Both settings are reset, so later tests see developer mode off.
      System.clearProperty(flag);
      ICSCommonUtils.setPropertyValue(flag, "false");
    }
  }

  @Test
  void homesFollowTheirSettings() {
    String home = new File(System.getProperty("java.io.tmpdir"), "mwhome").getPath();
    String sep = File.separator;
    // MW_HOME's earlier value is saved and restored, while ALSB_HOME is simply cleared afterwards.
    String oldMw = System.getProperty("MW_HOME");
    try {
      System.setProperty("MW_HOME", home);
      System.setProperty("ALSB_HOME", home + sep + "sb");
      assertEquals(home, ICSCommonUtils.getMWHome());
      assertEquals(home + sep + "sb", ICSCommonUtils.getALSBHome());
      // The config location is ALSB_HOME/ics/config, with a trailing separator.
      assertEquals(home + sep + "sb" + sep + "ics" + sep + "config" + sep, ICSCommonUtils.getPropertyFileLocation());
    } finally {
      System.clearProperty("ALSB_HOME");
      if (oldMw == null) {
        System.clearProperty("MW_HOME");
      } else {
        System.setProperty("MW_HOME", oldMw);
      }
    }
  }
}
