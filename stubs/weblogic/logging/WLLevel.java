// Stand-in for the app server's logging levels: the JDK's java.util.logging levels.
package weblogic.logging;

import java.util.logging.Level;

public class WLLevel extends Level {

    private WLLevel(String name, int value) {
        super(name, value);
    }
}
