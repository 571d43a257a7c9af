/*
 * Returns the SLF4J marker named NC, fetched from MarkerFactory by that name.
 */
package nc.core.systemutil.utils;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class MarkerUtils {

    public static Marker ncMarker() {
        return MarkerFactory.getMarker("NC");
    }
}
