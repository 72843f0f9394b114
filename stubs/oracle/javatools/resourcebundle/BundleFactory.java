// Stand-in for the IDE tools' resource bundle factory: the JDK's java.util.ResourceBundle.
package oracle.javatools.resourcebundle;

import java.util.Locale;
import java.util.ResourceBundle;

public class BundleFactory {

    public static ResourceBundle getBundle(String baseName, Locale locale) {
        return ResourceBundle.getBundle(baseName, locale);
    }
}
