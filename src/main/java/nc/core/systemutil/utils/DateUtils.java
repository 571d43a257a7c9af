/*
 * Static date helpers: formatting with a pattern, the current time, and a shift by seconds.
 */
package nc.core.systemutil.utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static Timestamp nowTimeStamp() {
        return new Timestamp(System.currentTimeMillis());
    }

    public static Timestamp addSeconds(Timestamp timestamp, int seconds) {
        // 1000L makes the product long: minus 30 days, or -2592000 s, gives -2592000000 ms, which
        // lies past the int range.
        return new Timestamp(timestamp.getTime() + seconds * 1000L);
    }
}
