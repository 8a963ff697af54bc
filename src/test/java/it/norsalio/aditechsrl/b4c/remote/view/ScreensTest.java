package it.norsalio.aditechsrl.b4c.remote.view;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import it.norsalio.aditechsrl.b4c.remote.R;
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

/** Every screen inflates its layout through its binding and fills it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreensTest {

    @Test
    public void tipsPagesAttachAndFillTheirTexts() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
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
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
            TextView filled = fragment.requireView().findViewById((Integer) page[1]);
            assertTrue(fragment.getClass().getSimpleName(), fragment.isResumed() && filled.getText().length() > 0);
        }
    }
}
