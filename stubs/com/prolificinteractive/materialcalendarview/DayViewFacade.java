// Stand-in for material-calendarview 2.x's DayViewFacade, which no registry serves: what a decorator
// sets on the days it picks.
package com.prolificinteractive.materialcalendarview;

/**
 * Only disabling is kept; the library's facade also sets backgrounds, selection drawables and
 * spans.
 */
public class DayViewFacade {
    private boolean daysDisabled;

    public void setDaysDisabled(boolean daysDisabled) {
        this.daysDisabled = daysDisabled;
    }

    boolean areDaysDisabled() {
        return daysDisabled;
    }
}
