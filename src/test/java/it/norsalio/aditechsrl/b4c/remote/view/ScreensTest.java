/*
 * Opens the app's activities and tip pages under Robolectric with a signed-in patient and checks
 * that each one shows its content. The @Before step resets B4cAppState and sets the current
 * account and cared-for user, and the profile and export checks look for the name set there. The
 * tips test hosts each fragment in turn in one bare AppCompatActivity. For each page it checks
 * that the chosen text is filled and that every MmcNumberIndentSpan starts a line.
 */
package it.norsalio.aditechsrl.b4c.remote.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cAccount;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityCalendar;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityExportMeasure;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityUserProfile;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsAus;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsDevHc03;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsDevTd4216;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsDevVitalograph;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsEkg;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsEmo;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsHistoryChart;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsLung;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsOxy;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsPre;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsTmp;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsWei;
import it.norsalio.mmc.core.util.MmcNumberIndentSpan;

/** Every screen inflates its layout through its binding and fills it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreensTest {

    @Before
    public void signedInPatient() {
        // Resetting first keeps account or user state left by earlier tests out of these screens.
        B4cAppState.reset(RuntimeEnvironment.getApplication());
        B4cAppState.setCurrentAccount(new B4cAccount(1L, new B4cAccount.Credentials("anna@example.org", "pw"), 7L, 3L,
                B4cAccount.Role.Patient, "token"));
        B4cAppState.setCurrentCaredBy(new B4cUser(7L, 3L, "Anna", "Rossi", B4cUser.Gender.Female, "01/02/1960", 165, 60f));
    }

    @Test
    public void patientScreensOpenWithToolbarAndContent() {
        Activity profile = Robolectric.buildActivity(B4cActivityUserProfile.class).setup().get();
        assertEquals("Anna", this.<TextView>view(profile, R.id.name_value).getText().toString());
        // The SSN row must be GONE for this patient, not merely empty.
        assertEquals(View.GONE, view(profile, R.id.ssn_container).getVisibility());

        Activity export = Robolectric.buildActivity(B4cActivityExportMeasure.class).setup().get();
        assertEquals(export.getString(R.string.export_measure_title), this.<TextView>view(export, R.id.title).getText().toString());
        // The subtitle only has to contain the name, so its surrounding wording can change without
        // breaking the test.
        assertTrue(this.<TextView>view(export, R.id.subtitle).getText().toString().contains("Anna"));
    }

    @Test
    public void calendarOpensOnToday() {
        Activity calendar = Robolectric.buildActivity(B4cActivityCalendar.class).setup().get();
        // The check is on the selected dates, not the month shown, so today must actually be
        // selected.
        assertTrue(this.<MaterialCalendarView>view(calendar, R.id.calendar).getSelectedDates().contains(CalendarDay.today()));
    }

    @Test
    public void tipsPagesAttachAndFillTheirTexts() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Each row pairs a fragment with the id of the TextView that must be filled; the ids
        // differ by layout, such as description_2 for the lung page and pairing for the Td4216
        // page.
        Object[][] pages = {
                {new B4cFragmentTipsAus(), R.id.instructions}, {new B4cFragmentTipsEkg(), R.id.instructions},
                {new B4cFragmentTipsEmo(), R.id.instructions}, {new B4cFragmentTipsOxy(), R.id.instructions},
                {new B4cFragmentTipsPre(), R.id.instructions}, {new B4cFragmentTipsTmp(), R.id.instructions},
                {new B4cFragmentTipsWei(), R.id.instructions}, {new B4cFragmentTipsLung(), R.id.description_2},
                {new B4cFragmentTipsDevHc03(), R.id.usage}, {new B4cFragmentTipsDevTd4216(), R.id.pairing},
                {new B4cFragmentTipsDevVitalograph(), R.id.device_components},
                {B4cFragmentTipsHistoryChart.getInstance(R.drawable.tips_history_ekg_anim), R.id.description}};
        for (Object[] page : pages) {
            Fragment fragment = (Fragment) page[0];
            // commitNow runs the replace at once, so the view exists and the fragment has resumed
            // when the next lines read it; replace removes the previous page, so only one page is
            // attached at a time.
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
            TextView filled = fragment.requireView().findViewById((Integer) page[1]);
            // The fragment's class name is the failure message, so a failing run names the page.
            assertTrue(fragment.getClass().getSimpleName(), fragment.isResumed() && filled.getText().length() > 0);
            // each numbered step begins its own line
            CharSequence text = filled.getText();
            // Text without spans has no numbered steps, so this check is skipped for it.
            if (text instanceof Spanned)
                for (MmcNumberIndentSpan step : ((Spanned) text).getSpans(0, text.length(), MmcNumberIndentSpan.class)) {
                    int start = ((Spanned) text).getSpanStart(step);
                    // A step passes if it starts the text or follows a newline: a span starting at
                    // index 12 passes only if the character at index 11 is a newline.
                    assertTrue(fragment.getClass().getSimpleName(), start == 0 || text.charAt(start - 1) == '\n');
                }
        }
    }

    /**
     * Generic so that callers pick the view type with this.<TextView>view(...) instead of casting.
     */
    private <V extends View> V view(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
