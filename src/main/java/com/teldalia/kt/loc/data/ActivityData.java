package com.teldalia.kt.loc.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Steps of one day; activityDate is "yyyyMMdd".
 */
public class ActivityData {
    public String activityDate;
    public int steps;
    public int stepsTarget;

    /**
     * Steps counted today: 0 when the record is of another day.
     */
    public int getSteps4Today() {
        if (activityDate == null
                || activityDate.equals(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()))) {
            return steps;
        }
        return 0;
    }
}
