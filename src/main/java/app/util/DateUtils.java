/*
 * Small static helpers for date strings and other values: parsing, comparing and formatting
 * yyyy-MM-dd style text and second-based timestamps, Chinese date and digit text, a bounded
 * integer queue with max and average, a click throttle, app version lookup, an XML character check
 * and number formatting. The only shared state is lastClickTime and the formatter instances.
 * formatDate builds on isToday and parseDate. Date-text parse errors are printed and mapped to a
 * neutral result (0, null or the input string) instead of being thrown.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Queue;

public class DateUtils {

    static {
        new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        new SimpleDateFormat("yyyy年MM月dd日");
    }


    /**
     * These instances are shared by several methods here, and they parse in the device's default
     * time zone and locale.
     */
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd");
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
            "HH:mm");

    /**
     * Indexed by digit value; toChineseNumber looks up each decimal digit here.
     */
    public static char[] CHINESE_DIGITS = new char[]{'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};

    /**
     * Keeps the queue as a window of the last queueMax numbers: when the size is exactly queueMax,
     * the head is removed before the new number is added. With queueMax 3 and [1, 2, 3], pushing 4
     * gives [2, 3, 4]. Items must be Integers for the cast.
     */
    public static Queue pushToQueue(int queueMax, int number, Queue queue) {
        if (queue.size() == queueMax) {
            int polled = (int) queue.poll();
            System.out.println("queue get:" + polled);
        }
        queue.add(number);
        System.out.println("queue:" + queue);
        return queue;
    }

    /**
     * 时间 比较
     *
     * @param time1 时间字符串 yyyy-MM-dd HH:mm:ss
     * @param time2 时间字符串 yyyy-MM-dd HH:mm:ss
     * @return time1 与 time2 的比较结果，解析失败返回 0
     */
    public static int compareDateTimes(String time1, String time2) {
        // The result follows Date.compareTo and is negative when time1 is earlier. Any exception,
        // including from null or unparsable input, also gives 0, the same as equal times.
        try {
            Date dbTimeDate = DATE_TIME_FORMAT.parse(time1);
            Date currentTimeDate = DATE_TIME_FORMAT.parse(time2);
            return dbTimeDate.compareTo(currentTimeDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 将当前时间与给定时间比较大小
     *
     * @param dbstring 时间字符串 yyyy-MM-dd HH:mm:ss
     */
    public static int compareWithNow(String dbstring) {
        // Formatting now and parsing it back drops the milliseconds, so a string naming the
        // current second compares as 0. A positive result means dbstring is in the past, and
        // failures give 0.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sDateFormat.format(new Date());
        try {
            java.util.Date nowDate = DATE_TIME_FORMAT.parse(date);
            java.util.Date dbDate = DATE_TIME_FORMAT.parse(dbstring);
            return nowDate.compareTo(dbDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 判断 是否为 XML 非法字符（排除控制字符）
     * http://www.w3.org/TR/xml/#charsets
     * Char ::= #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF]
     * any Unicode character, excluding the surrogate blocks, FFFE, and FFFF.
     *
     * @param str String to check
     * @return boolean true if String contains non-XML chars
     * false otherwise
     */
    public static boolean hasInvalidChars(String str) {
        // Returns true at the first char isValidXmlChar rejects. An empty string gives false, and
        // null throws.
        boolean hasInvalid = false;

        //See if we have bad characters in the string we were sent
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!isValidXmlChar(str.charAt(i))) {
                hasInvalid = true;
                break;
            }
        }

        return hasInvalid;
    }

    public static boolean isValidXmlChar(char ch) {
        return ch == 0x9 || ch == 0xA || ch == 0xD || (ch >= 0x20 && ch <= 0xD7FF) || (ch >= 0xE000 &&
                ch <= 0xFFFD) || (ch >= 0x10000 && ch <= 0x10FFFF);
    }

    /**
     * Shared by every caller of isClickAllowed. Starting at 0 makes the first call return true.
     */
    public static long lastClickTime;

    /**
     * 防止按钮重复点击
     *
     * @return 距上次调用超过 500 毫秒时返回 true
     */
    public synchronized static boolean isClickAllowed() {
        // Example: calls at 1000, 1300, 1700 and 2300 ms give true, false, false and true, because
        // every call, allowed or not, moves lastClickTime to its own time.
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        boolean clickable = false;
        if (timeD > 500) {
            clickable = true;
        }
        lastClickTime = System.currentTimeMillis();
        return clickable;
    }


    /**
     * 将 2017-08-09  =》 2017年08月09日  格式化成中文显示日期
     */
    public static String formatChineseDate(String date) {
        // substring(8, 10) needs at least 10 chars, so null, empty or shorter input is returned
        // unchanged.
        if (TextUtils.isEmpty(date) || date.length() < 10) {
            return date;
        }
        // The code reads fixed positions and ignores the separators, so "2017-08-09 10:00" also
        // yields only the date part.
        return date.substring(0, 4)
                + "年" + date.substring(5, 7) + "月"
                + date.substring(8, 10) + "日";
    }


    /**
     * 中文数字转换
     * 简单方法：逐位转换为中文数字，再将 一零 替换为 十
     */
    public static String toChineseNumber(int number) {
        // Converts digit by digit, then turns each 一零 into 十: 10 gives 十 and 25 gives 二五. For a
        // negative number the minus sign reaches Integer.valueOf, which throws.
        String sign = String.valueOf(number);
        char[] array = sign.toCharArray();
        int length = array.length;
        String nums = null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            nums = array[i] + "";
            int index = Integer.valueOf(nums);
            sb.append(CHINESE_DIGITS[index]);
        }
        String resString = sb.toString();
        return resString.replace("一零", "十");
    }


    /**
     * 距离过期还有多长时间(秒)
     *
     * @param expiresAt 过期时间 yyyy-MM-dd HH:mm:ss
     */
    public static long secondsUntilNow(String expiresAt) {
        // Null, empty or unparsable input gives 0. Otherwise the millisecond gap is divided by
        // 1000 and truncated toward zero: 90.5 s ahead gives 90, and a past time gives a negative
        // value. The minutes are only logged.
        long intervalTime = 0;
        if (!TextUtils.isEmpty(expiresAt)) {
            Date now = new Date();
            //同一格式
            SimpleDateFormat sdf = DATE_TIME_FORMAT;
            Log.e("mlee", "---" + sdf.format(now));
            Date date = null;
            try {
                date = sdf.parse(expiresAt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date == null) {
                return intervalTime;
            }
            long diff = date.getTime() - now.getTime();
            long minus = diff / 60000;
            Log.e("mlee", "---" + minus + " 分");
            intervalTime = diff / 1000;
        }
        return intervalTime;
    }


    /**
     * 格式化时间
     * 今天显示时间，历史时间显示日期
     */
    public static String formatDate(String isoString) {
        // isoString must not be null. Today's dates show HH:mm, and other dates show yyyy-MM-dd.
        // A string that parseDate cannot read is shown as it is.
        boolean isToday = isToday(isoString);
        // isToday matches text, so a digit-only timestamp never counts as today and is shown as a
        // date.
        if (parseDate(isoString) == null) {
            return isoString;
        }
        return isToday ? TIME_FORMAT.format(parseDate(isoString)) : DATE_FORMAT.format(parseDate(isoString));
    }


    /**
     * 是否是今天
     */
    public static boolean isToday(String date) {
        // True when today's yyyy-MM-dd text appears anywhere in the string. Null throws.
        String today = DATE_FORMAT.format(new Date());
        if (date.contains(today)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据 时间戳或时间字符串 转 时间date
     */
    public static Date parseDate(String date) {
        // Digit-only strings are read as seconds since the epoch, so "1500000000" becomes
        // 1500000000000 ms. This check runs before the length switch, so a 10-digit number is
        // never tried as yyyy-MM-dd.
        if (!TextUtils.isEmpty(date)) {
            if (TextUtils.isDigitsOnly(date)) {
                long timeLong = Long.valueOf(date);
                timeLong = timeLong * 1000;
                return new Date(timeLong);
            }
        }
        Date d = null;
        if (date != null) {
            String fc = "";
            // The pattern is picked by length alone. Any other length, including empty, returns
            // null, as do a failed parse and null input.
            switch (date.length()) {
                case 10:
                    fc = "yyyy-MM-dd";
                    break;
                case 16:
                    fc = "yyyy-MM-dd HH:mm";
                    break;
                case 19:
                    fc = "yyyy-MM-dd HH:mm:ss";
                    break;
                default:
                    System.out.println("日期字符串格式错误!");
                    return null;
            }
            SimpleDateFormat format = new SimpleDateFormat(fc);
            try {
                d = format.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return d;
    }

    /**
     * versionName is read only for the log. The result is 0 when the package lookup fails.
     */
    public static int getVersionCode(Context ctx) {
        int versionCode = 0;
        String versionName = "";
        try {
            PackageManager packageManager = ctx.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            Log.d("TAG", "当前版本名称：" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Gives an empty string when the package lookup fails.
     */
    public static String getVersionName(Context ctx) {
        String versionName = "";
        try {
            PackageManager packageManager = ctx.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int maxOfQueue(Queue queue) {
        // Starting from 0 means an empty queue, or one holding only negatives such as [-3, -1],
        // gives 0.
        int maxnum = 0;
        Iterator iterator = queue.iterator();
        while (iterator.hasNext()) {
            int num = (int) iterator.next();
            if (num > maxnum) {
                maxnum = num;
            }
        }
        System.out.println("queue:" + queue + " maxnum:" + maxnum);
        return maxnum;
    }

    public static int averageOfQueue(Queue queue) {
        // An empty queue gives 0. The sum is divided as ints, so the average is rounded down.
        int sum = 0;
        Iterator iterator = queue.iterator();
        while (iterator.hasNext()) {
            sum += (int) iterator.next();
        }
        // Example: [1, 2, 4] sums to 7, and 7 / 3 gives 2.
        return queue.isEmpty() ? 0 : sum / queue.size();
    }

    /**
     * 计算时间差，返回分钟
     *
     * @param date1 起始时间字符串 yyyy-MM-dd HH:mm:ss
     * @param date2 结束时间字符串
     */
    public static long minutesBetween(String date1, String date2) {
        // Both strings must be non-empty and exactly 19 chars, else the result is 0; a parse
        // failure also gives 0. The result is date2 minus date1, truncated: 90 s gives 1 and -90 s
        // gives -1.
        long diff = 0;
        long minutes = 0;
        if (!TextUtils.isEmpty(date1) && !TextUtils.isEmpty(date2)) {
            if (date1.length() == 19 && date2.length() == 19) {
                Date d1 = null;
                Date d2 = null;
                try {
                    d1 = DATE_TIME_FORMAT.parse(date1);
                    d2 = DATE_TIME_FORMAT.parse(date2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (d1 == null || d2 == null) {
                    return minutes;
                }
                diff = d2.getTime() - d1.getTime();
                minutes = diff / (1000 * 60);
            }
        }
        return minutes;
    }

    /**
     * 是否为相同前时间前缀日期
     *
     * @param date1 yyyy-MM-dd HH:mm:ss
     * @param date2 包含日期 yyyy-MM-dd 的字符串
     */
    public static boolean isSameDatePrefix(String date1, String date2) {
        // The first 10 chars of date1 may appear anywhere in date2, so "2017-08-09 10:00:00"
        // matches "on 2017-08-09". A null date2 throws once date1 is long enough.
        if (!TextUtils.isEmpty(date1)) {
            if (date1.length() >= 10) {
                return date2.contains(date1.substring(0, 10));
            }
        }
        return false;
    }

    /**
     * 将Double转成String，如果是整数就取整，不是的话就取原值
     */
    public static String formatNumber(Double d){
        // intValue truncates, and the comparison widens i back to double: 3.0 gives "3" and 3.5
        // gives "3.5". 1e10 differs from its clamped int and prints as "1.0E10".
        int i = d.intValue();
        if(d==i){
            return String.valueOf(i);
        }else{
            return String.valueOf(d);
        }
    }


}
