// Stand-in for the app server's metadata store (MDS): one customization class list mapping.
package oracle.mds.config;

public class CustClassListMapping {
}
