// Stand-in for material-calendarview 2.x's MaterialCalendarView, which no registry serves (1.4.3 has
// another API and needs the old support library): a plain View drawing one month; arrows in the
// title row change month; a tap selects a day, a second tap the range between, a third starts anew.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.WeekFields;

public class MaterialCalendarView extends View {
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final TreeSet<CalendarDay> selected =
            new TreeSet<>(Comparator.comparing(CalendarDay::getDate));
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDateSelectedListener listener;
    private CalendarDay maximumDate;
    private YearMonth month = YearMonth.now();

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private CalendarDay max = maximumDate;

        public StateBuilder setMaximumDate(CalendarDay day) {
            max = day;
            return this;
        }

        public void commit() {
            maximumDate = max;
            invalidate();
        }
    }

    public State state() {
        return new State();
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        invalidate();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** Selected days in date order. */
    public List<CalendarDay> getSelectedDates() {
        return new ArrayList<>(selected);
    }

    /**
     * In this stub a selection change made in code also calls the OnDateSelectedListener; the
     * library's setDateSelected tells the listener nothing, and reports only days the user taps.
     */
    public void setDateSelected(CalendarDay day, boolean select) {
        if (select ? selected.add(day) : selected.remove(day))
            changed(day, select);
    }

    /**
     * Clearing here notifies no listener, unlike the library, whose clearSelection reports each
     * day it deselects to the OnDateSelectedListener.
     */
    public void clearSelection() {
        selected.clear();
        invalidate();
    }

    private void changed(CalendarDay day, boolean select) {
        invalidate();
        if (listener != null)
            listener.onDateSelected(this, day, select);
    }

    private boolean isDisabled(CalendarDay day) {
        if (maximumDate != null && day.isAfter(maximumDate))
            return true;
        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : decorators)
            if (decorator.shouldDecorate(day))
                decorator.decorate(facade);
        return facade.areDaysDisabled();
    }

    private void tap(CalendarDay day) {
        if (isDisabled(day))
            return;
        if (selected.size() == 1 && !selected.contains(day)) {
            LocalDate from = selected.first().getDate(), to = day.getDate();
            if (to.isBefore(from)) {
                LocalDate swap = from;
                from = to;
                to = swap;
            }
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1))
                selected.add(CalendarDay.from(d));
            changed(day, true);
        } else {
            boolean deselect = selected.size() == 1;
            selected.clear();
            if (!deselect)
                selected.add(day);
            changed(day, !deselect);
        }
    }

    private DayOfWeek firstDayOfWeek() {
        return WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
    }

    /** Column of the month's first day in the grid. */
    private int firstColumn() {
        return (month.atDay(1).getDayOfWeek().getValue() - firstDayOfWeek().getValue() + 7) % 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width * 8 / 7, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 7f, row = getHeight() / 8f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(cell, row) * 0.4f);
        paint.setColor(Color.BLACK);
        float base = row * 0.65f;
        Locale locale = Locale.getDefault();
        canvas.drawText("<", cell / 2, base, paint);
        canvas.drawText(">", getWidth() - cell / 2, base, paint);
        canvas.drawText(month.getMonth().getDisplayName(TextStyle.FULL, locale) + " "
                + month.getYear(), getWidth() / 2f, base, paint);
        for (int c = 0; c < 7; c++)
            canvas.drawText(firstDayOfWeek().plus(c).getDisplayName(TextStyle.SHORT, locale),
                    cell * c + cell / 2, row + base, paint);
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            CalendarDay calendarDay = CalendarDay.from(month.atDay(day));
            int index = firstColumn() + day - 1;
            float x = cell * (index % 7) + cell / 2, y = row * (2 + index / 7);
            if (selected.contains(calendarDay)) {
                paint.setColor(Color.rgb(33, 150, 243));
                canvas.drawCircle(x, y + row / 2, Math.min(cell, row) * 0.45f, paint);
                paint.setColor(Color.WHITE);
            } else
                paint.setColor(isDisabled(calendarDay) ? Color.LTGRAY : Color.BLACK);
            canvas.drawText(String.valueOf(day), x, y + base, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP)
            return true;
        int column = (int) (event.getX() / (getWidth() / 7f));
        int row = (int) (event.getY() / (getHeight() / 8f));
        if (row == 0 && column == 0)
            month = month.minusMonths(1);
        else if (row == 0 && column == 6 && (maximumDate == null
                || month.isBefore(YearMonth.from(maximumDate.getDate()))))
            month = month.plusMonths(1);
        else if (row >= 2) {
            int day = (row - 2) * 7 + column - firstColumn() + 1;
            if (day >= 1 && day <= month.lengthOfMonth())
                tap(CalendarDay.from(month.atDay(day)));
        }
        invalidate();
        return true;
    }
}
