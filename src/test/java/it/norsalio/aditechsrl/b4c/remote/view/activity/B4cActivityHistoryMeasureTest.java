/*
 * Checks the measure history list: its default last-week interval, widening it with the calendar's
 * 30-day preset, and deleting a row by swipe with undo through the snackbar. Blood pressure
 * readings are stored through the LocalStore rule. The screen is reached from home's diary button,
 * or built from an intent carrying the template id. The list is awaited with
 * LocalStore.runMainUntil before each check, and swipeLeft synthesises the touch stream the list's
 * swipe handling reacts to.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import it.norsalio.aditechsrl.b4c.remote.LocalStore;
import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplate;
import it.norsalio.aditechsrl.b4c.remote.view.adapter.B4cHomeCard;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class B4cActivityHistoryMeasureTest {
    @Rule
    public final LocalStore store = new LocalStore();

    @Test
    public void historyShowsTheLastWeekAndTheCalendarPresetWidensIt() throws Exception {
        DateTime now = MmcTimeUtils.nowAsDateTime(true);
        // One reading today and one 20 days back: the default week holds only the first, the
        // 30-day preset holds both.
        storeBloodPressure(now, "120", "80");
        storeBloodPressure(now.minusDays(20), "135", "85");

        B4cActivityHome home = Robolectric.buildActivity(B4cActivityHome.class).setup().get();
        LocalStore.card(home, B4cHomeCard.BloodPressure).findViewById(R.id.btn_diary).performClick();
        B4cActivityHistoryMeasure history = LocalStore.follow(home, B4cActivityHistoryMeasure.class);
        RecyclerView rows = history.findViewById(R.id.measures_rv);
        LocalStore.runMainUntil(() -> rows.getChildCount() == 1);
        // The title is the history format filled with the metering_template_pre string. The row
        // shows systolic and diastolic joined by a slash.
        assertEquals(history.getString(R.string.history_measure_title, history.getString(R.string.metering_template_pre)), text(history.getWindow().getDecorView(), R.id.title));
        assertEquals("120/80", text(rows.getChildAt(0), R.id.blood_pressure_values));
        assertEquals(history.getString(R.string.history_measure_description_7_days), text(history.getWindow().getDecorView(), R.id.calendar_interval));

        history.findViewById(R.id.calendar_img).performClick();
        B4cActivityCalendar calendar = LocalStore.follow(history, B4cActivityCalendar.class);
        calendar.findViewById(R.id.btn_30_days).performClick();
        calendar.findViewById(R.id.btn_select).performClick();
        // Select finishes the calendar, but the history list refreshes afterwards, so the test
        // waits for the second row.
        assertTrue(calendar.isFinishing());

        LocalStore.runMainUntil(() -> rows.getChildCount() == 2);
        assertEquals(history.getString(R.string.history_measure_description_30_days), text(history.getWindow().getDecorView(), R.id.calendar_interval));
        // The older reading is the second row, so rows run newest first.
        assertEquals("135/85", text(rows.getChildAt(1), R.id.blood_pressure_values));
    }

    @Test
    public void swipedRowComesBackOnUndoAndIsDeletedWhenTheSnackbarCloses() throws Exception {
        DateTime now = MmcTimeUtils.nowAsDateTime(true);
        storeBloodPressure(now.minusHours(1), "120", "80");
        storeBloodPressure(now, "130", "90");
        B4cActivityHistoryMeasure history = open();
        RecyclerView rows = history.findViewById(R.id.measures_rv);
        LocalStore.runMainUntil(() -> rows.getChildCount() == 2);

        // With rows newest first, row 0 is the 130/90 reading.
        swipeLeft(rows, rows.getChildAt(0));
        // The swiped row leaves the adapter at once, while the snackbar offers undo.
        LocalStore.runMainUntil(() -> rows.getAdapter().getItemCount() == 1 && history.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        // Undo puts the row back, so the adapter has two items again once the looper runs.
        history.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, rows.getAdapter().getItemCount());

        swipeLeft(rows, rows.getChildAt(0));
        LocalStore.runMainUntil(() -> rows.getAdapter().getItemCount() == 1 && history.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the snackbar times out: the session is deleted
        LocalDate today = MmcTimeUtils.nowAsLocalDate();
        B4cMeasureTemplate[] left = store.measuresBetween(AdlMeteringTemplate.BloodPressure, today.minusDays(1), today); // an hour ago may be yesterday
        // One reading is left, and it is 120/80, so the swiped 130/90 reading is the one deleted.
        assertEquals(1, left.length);
        assertEquals("120", left[0].getValue(AdlMeasureModel.BloodPressureSystolicMmHg));
    }

    private void storeBloodPressure(DateTime when, String systolic, String diastolic) throws InterruptedException {
        // Both values in one storeSingle call form a single blood pressure reading at that time.
        store.storeSingle(
                store.measure(when, AdlMeasureModel.BloodPressureSystolicMmHg, AdlDeviceModel.Linktop_Hc03, AdlMeteringTemplate.BloodPressure, systolic),
                store.measure(when, AdlMeasureModel.BloodPressureDiastolicMmHg, AdlDeviceModel.Linktop_Hc03, AdlMeteringTemplate.BloodPressure, diastolic));
    }

    private B4cActivityHistoryMeasure open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), B4cActivityHistoryMeasure.class)
                .putExtra(B4cActivityHistoryMeasure.METERING_TEMPLATE_TAG, AdlMeteringTemplate.BloodPressure.id);
        return Robolectric.buildActivity(B4cActivityHistoryMeasure.class, intent).setup().get();
    }

    /** A finger drags the row leftwards across most of the list. */
    private static void swipeLeft(RecyclerView list, View row) {
        // All events share down as their down time. The gesture starts 5 px inside the list's
        // right edge, at the row's vertical centre.
        long down = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 5f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 8% of the width each, 100 ms apart, carry the finger 80% of the width to
        // the left. The up event comes 100 ms after the last move, at 1100 ms.
        for (int i = 1; i <= 10; i++) {
            x -= list.getWidth() * 0.08f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
