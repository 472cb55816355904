/*
 * Process-wide plan flags that purchase code sets and the rest of the app reads.
 */
package app.main.data.billing;

import android.content.Context;

/**
 * Which plan is active. All false (unpaid) until a purchase sets one.
 */
public class AppUtils {
    public static boolean isMonthly = false;
    public static boolean isHalfYear = false;
    public static boolean isYearly = false;
    public static boolean isWeekly = false;
    public static boolean isQuarterly = false;
    public static boolean isPro = false;

    /**
     * True when any one flag is set. The flags are static, so they last only as long as the
     * process and start false in each new one.
     */
    public static boolean hasPurchased(Context context) {
        return isMonthly || isHalfYear || isYearly || isWeekly || isQuarterly || isPro;
    }
}
