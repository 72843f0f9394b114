package oracle.ics.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class ICSCommonUtilsTest {

  @Test
  void featureFlagFollowsItsSetting() {
    String flag = "oic.ics.feature.multiple-schedule";
    try {
      assertFalse(ICSCommonUtils.isMultipleScheduleFeatureModeEnabled());
      System.setProperty(flag, "true");
      assertTrue(ICSCommonUtils.isMultipleScheduleFeatureModeEnabled());
      ICSCommonUtils.setPropertyValue(flag, "false");
      assertFalse(ICSCommonUtils.isFeatureEnabled(flag));
    } finally {
      System.clearProperty(flag);
      ICSCommonUtils.setPropertyValue(flag, "false");
    }
  }

  @Test
  void homesFollowTheirSettings() {
    String home = new File(System.getProperty("java.io.tmpdir"), "mwhome").getPath();
    try {
      System.setProperty("MW_HOME", home);
      assertEquals(home, ICSCommonUtils.getMWHome());
      assertEquals(home + File.separator + "osb", ICSCommonUtils.getALSBHome());
      String sep = File.separator;
      assertEquals(home + sep + "osb" + sep + "ics" + sep + "config" + sep, ICSCommonUtils.getPropertyFileLocation());
    } finally {
      System.clearProperty("MW_HOME");
    }
  }
}
