/*
 * Drives the two export screens as a user would: home's export button and a choice in its dialog
 * open a screen, the calendar screen sets an interval, and the export button writes the report.
 * Measures are stored first through the LocalStore rule. Each test then polls the main looper with
 * LocalStore.runMainUntil, because export and list loading finish asynchronously. The report is
 * found through the view intent the screen starts, and is read back as text through the content
 * resolver, which the @Before step backs with a MediaStore provider. Tests that export call
 * fromHome, pickLastWeek, viewed and pdfText in that order.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lowagie.text.pdf.PdfReader;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import hostmediastore.MediaStoreProvider;
import it.norsalio.aditechsrl.b4c.remote.LocalStore;
import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.utils.AdlMeasureUtils;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;

/** The export screens write their files through the app's MediaStore path and hand them to a viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class B4cActivityExportTest {
    /**
     * The rule builds and stores measures (measure, storeSingle, storeSession), and its static
     * helpers follow screens and poll the looper.
     */
    @Rule
    public final LocalStore store = new LocalStore();

    @Before
    public void mediaStore() {
        // Registers MediaStoreProvider under MediaStore's authority before every test.
        // Content-resolver calls aimed at MediaStore, including opening the exported PDF's URI in
        // pdfText, then resolve to it under Robolectric.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Test
    public void measuresOfTheIntervalGoToAPdfReport() throws Exception {
        DateTime now = MmcTimeUtils.nowAsDateTime(true);
        // Systolic and diastolic go into one storeSingle call, so they form a single blood
        // pressure reading. The temperature below is a separate reading of another kind, used to
        // show that unticked kinds are left out.
        store.storeSingle(
                store.measure(now, AdlMeasureModel.BloodPressureSystolicMmHg, AdlDeviceModel.Linktop_Hc03, AdlMeteringTemplate.BloodPressure, "121"),
                store.measure(now, AdlMeasureModel.BloodPressureDiastolicMmHg, AdlDeviceModel.Linktop_Hc03, AdlMeteringTemplate.BloodPressure, "79"));
        store.storeSingle(store.measure(now, AdlMeasureModel.TemperatureC, AdlDeviceModel.Linktop_Hc03, AdlMeteringTemplate.BodyTemperature, "36.6"));

        B4cActivityExportMeasure export = fromHome(B4cActivityExportMeasure.class, 1);
        // Ticking a kind is not enough: the export button stays disabled until an interval is also
        // chosen.
        export.findViewById(R.id.blood_pressure_cb).performClick();
        assertFalse(export.findViewById(R.id.btn_export).isEnabled());
        pickLastWeek(export);
        assertTrue(export.findViewById(R.id.btn_export).isEnabled());
        export.findViewById(R.id.btn_export).performClick();

        // The PDF must hold the header string, the patient's name and both pressure values, but
        // not 36.6, since only the blood pressure box was ticked.
        String report = pdfText(viewed(export));
        assertTrue(report, report.contains(export.getString(R.string.export_measure_file_header)));
        assertTrue(report, report.contains("Anna Rossi") && report.contains("121") && report.contains("79"));
        assertFalse(report, report.contains("36.6"));
    }

    @Test
    public void anIntervalEndingYesterdayTakesThatWholeDay() throws Exception {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // 23:59 on yesterday's date is the last minute of that day, so the reading is found only
        // if a one-day interval ending yesterday covers the day up to its end.
        DateTime lateEvening = yesterday.toDateTime(new LocalTime(23, 59));
        store.storeSingle(
                store.measure(lateEvening, AdlMeasureModel.BloodPressureSystolicMmHg, AdlDeviceModel.Linktop_Hc03, AdlMeteringTemplate.BloodPressure, "118"),
                store.measure(lateEvening, AdlMeasureModel.BloodPressureDiastolicMmHg, AdlDeviceModel.Linktop_Hc03, AdlMeteringTemplate.BloodPressure, "77"));

        B4cActivityExportMeasure export = fromHome(B4cActivityExportMeasure.class, 1);
        export.findViewById(R.id.blood_pressure_cb).performClick();
        export.findViewById(R.id.calendar_img).performClick();
        B4cActivityCalendar calendar = LocalStore.follow(export, B4cActivityCalendar.class);
        MaterialCalendarView days = calendar.findViewById(R.id.calendar);
        // Clearing first leaves yesterday as the only selected day. The Joda date is rebuilt field
        // by field as a threetenbp date for CalendarDay; both count months from 1.
        days.clearSelection();
        days.setDateSelected(CalendarDay.from(org.threeten.bp.LocalDate.of(yesterday.getYear(), yesterday.getMonthOfYear(), yesterday.getDayOfMonth())), true);
        calendar.findViewById(R.id.btn_select).performClick();
        // A single picked day shows no preset description, so the test waits on the export button
        // becoming enabled instead of on the interval label.
        LocalStore.runMainUntil(() -> export.findViewById(R.id.btn_export).isEnabled());
        export.findViewById(R.id.btn_export).performClick();

        String report = pdfText(viewed(export));
        assertTrue(report, report.contains("118") && report.contains("77"));
    }

    @Test
    public void auscultationSessionGoesToAPdfAndAWav() throws Exception {
        DateTime start = MmcTimeUtils.nowAsDateTime(true).minusMinutes(1);
        // Twelve one-second blocks, each of 8000 16-bit samples of a sine with amplitude 1000, at
        // consecutive second offsets, stored as one auscultation session.
        AdlMeasure[] seconds = new AdlMeasure[12];
        for (int i = 0; i < seconds.length; i++) {
            short[] audio = new short[8000];
            for (int s = 0; s < audio.length; s++) audio[s] = (short) (1000 * Math.sin(s / 8.0));
            seconds[i] = store.measure(start.plusSeconds(i), AdlMeasureModel.AuscultationAmp, AdlDeviceModel.SmarthoD2,
                    AdlMeteringTemplate.Auscultation, AdlMeasureUtils.wrap(audio));
        }
        store.storeSession(AdlMeteringTemplate.Auscultation, AdlDeviceModel.SmarthoD2, start, seconds);

        // As these tests use it, dialog item 0 opens the session export screen and item 1 the
        // measure export screen.
        B4cActivityExportSession export = fromHome(B4cActivityExportSession.class, 0);
        pickLastWeek(export);
        RecyclerView sessions = export.findViewById(R.id.sessions_rv);
        // The session list loads asynchronously. The one stored session shows up as the only row,
        // and tapping its labels selects it for export.
        LocalStore.runMainUntil(() -> sessions.getChildCount() == 1);
        sessions.getChildAt(0).findViewById(R.id.labels_container).performClick();
        export.findViewById(R.id.btn_export).performClick();

        String report = pdfText(viewed(export));
        assertTrue(report, report.contains(export.getString(R.string.export_session_aus_file_header)));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), export.getString(R.string.app_name));
        // The WAV is written to a folder named after the app, under the public Downloads directory
        // and apart from the PDF, so the test waits until exactly one .wav file is there.
        LocalStore.runMainUntil(() -> folder.listFiles((dir, name) -> name.endsWith(".wav")).length == 1);
        File wav = folder.listFiles((dir, name) -> name.endsWith(".wav"))[0];
        // 12 blocks × 8000 samples × 2 bytes = 192000 data bytes, plus the 44-byte header, gives
        // 192044.
        assertEquals(44 + 12 * 16000, wav.length());
        // the header's RIFF and data chunk sizes tell the bytes present
        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size at offset 4 counts everything after the first 8 bytes (192036). The data
        // size at offset 40 counts only the samples (192000).
        assertEquals(wav.length() - 8, header.getInt(4));
        assertEquals(wav.length() - 44, header.getInt(40));
    }

    @Test
    public void anIntervalWithoutMeasuresIsToldInADialog() throws Exception {
        // Built directly rather than from home, and with nothing stored, so the chosen week holds
        // no pulse oximetry measures.
        B4cActivityExportMeasure export = Robolectric.buildActivity(B4cActivityExportMeasure.class).setup().get();
        export.findViewById(R.id.pulse_oximetry_cb).performClick();
        pickLastWeek(export);
        export.findViewById(R.id.btn_export).performClick();

        LocalStore.runMainUntil(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(export.getString(R.string.adc_app_error_measures_not_available_description), message.getText().toString());
        // Once the dialog is up, the progress view is hidden again and no viewer was started, so
        // no report was offered.
        assertEquals(View.GONE, export.findViewById(R.id.progress).getVisibility());
        assertNull(shadowOf(export).getNextStartedActivity());
    }

    /** Home's export button, and the kind of data picked in its dialog. */
    private static <A extends Activity> A fromHome(Class<A> screen, int kind) {
        B4cActivityHome home = Robolectric.buildActivity(B4cActivityHome.class).setup().get();
        home.findViewById(R.id.btn_export).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, kind, kind);
        return LocalStore.follow(home, screen);
    }

    /** From the screen, the calendar's one-week preset. */
    private static void pickLastWeek(Activity screen) throws InterruptedException {
        screen.findViewById(R.id.calendar_img).performClick();
        B4cActivityCalendar calendar = LocalStore.follow(screen, B4cActivityCalendar.class);
        // The one-week preset followed by Select returns to the screen, which then shows the
        // 7-days description in calendar_interval. Waiting for that text keeps later clicks from
        // racing the interval update.
        calendar.findViewById(R.id.btn_1_week).performClick();
        calendar.findViewById(R.id.btn_select).performClick();
        String lastWeek = screen.getString(R.string.history_measure_description_7_days);
        LocalStore.runMainUntil(() -> lastWeek.contentEquals(((TextView) screen.findViewById(R.id.calendar_interval)).getText()));
    }

    /** The PDF the screen offered to a viewer. */
    private static Uri viewed(Activity screen) throws InterruptedException {
        // peek leaves the intent queued, so polling does not consume it. getNextStartedActivity
        // then takes it, and it must be a VIEW of type application/pdf.
        LocalStore.runMainUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        return view.getData();
    }

    private static String pdfText(Uri pdf) throws Exception {
        // The URI is opened through the application's content resolver, which routes it to the
        // provider registered in mediaStore.
        try (InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().openInputStream(pdf)) {
            PdfReader reader = new PdfReader(in);
            StringBuilder text = new StringBuilder();
            // PdfReader numbers pages from 1, so the loop runs from 1 to getNumberOfPages
            // inclusive. It joins each page's text without separators.
            for (int page = 1; page <= reader.getNumberOfPages(); page++) text.append(new PdfTextExtractor(reader).getTextFromPage(page));
            return text.toString();
        }
    }
}
