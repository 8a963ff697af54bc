/*
 * Pairs a start and end LocalDate with an Interval label that classifies the range against the
 * device's current date. The constructor computes the label once through Interval.fromDates, so a
 * stored label stays fixed as days pass even though the dates it was measured against move on.
 * toString renders both dates in the compact yyyyMMdd form from MmcTimeUtils, followed by the
 * label name.
 */
package it.norsalio.mmc.core.util.time;

import org.joda.time.LocalDate;

public class MmcDateInterval {

    public final LocalDate startDate, endDate;
    public final Interval interval;

    public MmcDateInterval(LocalDate startDate, LocalDate endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.interval = Interval.fromDates(startDate, endDate);
    }

    @Override
    public String toString() {
        return "DateInterval{" +
                "startDate: " + MmcTimeUtils.renderDate(startDate) +
                ", endDate: " + MmcTimeUtils.renderDate(endDate) +
                ", interval: " + interval +
                '}';
    }

    public enum Interval {
        None,
        OneDay,
        Today,
        Yesterday,
        YesterdayAndToday,
        LastWeek,
        Last2Weeks,
        Last30days,
        Last90days,
        Custom;

        /**
         * Returns None when either date is null. A single-day range becomes Today, Yesterday or
         * OneDay. A longer range matches a preset only when it ends today and starts 6, 13, 29 or
         * 89 days earlier, so each preset counts today as one of its days; LastWeek, for example,
         * spans 7 days. Anything else is Custom.
         */
        public static Interval fromDates(LocalDate startDate, LocalDate endDate) {
            if (startDate != null && endDate != null) {
                // Taken from the default time zone, so the same pair of dates can get a different
                // label when evaluated on a different day.
                LocalDate currentDate = LocalDate.now();
                if (startDate.equals(endDate)) {
                    if (startDate.equals(currentDate)) {
                        return Interval.Today;
                    } else if (startDate.equals(currentDate.minusDays(1))) {
                        return Interval.Yesterday;
                    } else {
                        return Interval.OneDay;
                    }
                } else {
                    // Tested before the end date is looked at, so any range starting yesterday is
                    // labelled YesterdayAndToday whatever its end.
                    if (startDate.equals(currentDate.minusDays(1))) {
                        return Interval.YesterdayAndToday;
                    } else if (endDate.equals(currentDate)) {
                        if (startDate.equals(currentDate.minusDays(6))) {
                            return Interval.LastWeek;
                        } else if (startDate.equals(currentDate.minusDays(13))) {
                            return Interval.Last2Weeks;
                        } else if (startDate.equals(currentDate.minusDays(29))) {
                            return Interval.Last30days;
                        } else if (startDate.equals(currentDate.minusDays(89))) {
                            return Interval.Last90days;
                        }
                    }
                    return Interval.Custom;
                }
            }
            return Interval.None;
        }
    }
}
