/*
 * Turns a yyyy-MM-dd HH:mm:ss string, read in the device's default time zone, into epoch
 * milliseconds as a decimal string. Unparsable text throws ParseException.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampUtil {
    // 将时间字符串转为时间戳字符串
    public static String dateToTimestamp(String dateStr) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(dateStr);
        long ts = date.getTime();
        String res = String.valueOf(ts);
        return res;
    }
}
