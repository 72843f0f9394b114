/*
 * Supplies logging message texts by key through the standard ListResourceBundle lookup. The test
 * message fills positional parameters {0}, {1} and {2}.
 */
package com.oracle.ics.abstraction.api.common.resources;

import java.util.ListResourceBundle;

public class  ICSAbstractionLoggingBundle extends ListResourceBundle {
	protected Object[][] getContents() {
    return _contents;
  }
	static final Object[][] _contents = { 
      // LOCALIZE THIS
		{"ICS_TEST_MESSAGE", "This is an ICS test message: Param1({0}), Param2({1}), Param3({2})" },
    {"ICS_LOGIN_SUCCESS", "User has logged in successfully" }
      // END OF MATERIAL TO LOCALIZE
    };
}
