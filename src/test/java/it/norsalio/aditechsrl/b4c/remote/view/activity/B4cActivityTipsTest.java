/*
 * Checks the device tips pager opened from each home card's info icon. It opens on the page for
 * that measure, the title shows the page number and count, and prev or next is hidden at either
 * end. Page views are read from the fragment the pager is showing, found with shown.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import it.norsalio.aditechsrl.b4c.remote.LocalStore;
import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.view.adapter.B4cHomeCard;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class B4cActivityTipsTest {
    @Rule
    public final LocalStore store = new LocalStore();

    @Test
    public void homeInfoIconsOpenTheDeviceTipsOnTheMeasurePage() {
        B4cActivityHome home = Robolectric.buildActivity(B4cActivityHome.class).setup().get();
        B4cActivityTips tips = open(home, B4cHomeCard.Auscultation);
        TextView title = tips.findViewById(R.id.title);
        // Auscultation opens on page 2 of 3.
        assertEquals(tips.getString(R.string.tips_title, 2, 3), title.getText().toString());

        tips.findViewById(R.id.btn_prev).performClick();
        // Page changes and the title update take effect only after the main looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, tips.findViewById(R.id.btn_prev).getVisibility());
        assertTrue(this.<TextView>shown(tips, R.id.usage).getText().toString().startsWith("Hold "));
        // Page 1 is the usage page. Two next clicks reach page 3, the last, where next is hidden
        // and the stethoscope description shows.
        tips.findViewById(R.id.btn_next).performClick();
        tips.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(tips.getString(R.string.tips_title, 3, 3), title.getText().toString());
        assertEquals(View.INVISIBLE, tips.findViewById(R.id.btn_next).getVisibility());
        assertEquals(tips.getString(R.string.tips_device_stethoscope_description),
                this.<TextView>shown(tips, R.id.description).getText().toString());

        // Body composition opens on page 2 of 2, so one prev click reaches page 1, whose
        // instructions hold three lines.
        B4cActivityTips scale = open(home, B4cHomeCard.BodyComposition);
        scale.findViewById(R.id.btn_prev).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(scale.getString(R.string.tips_title, 1, 2), ((TextView) scale.findViewById(R.id.title)).getText().toString());
        assertEquals(3, this.<TextView>shown(scale, R.id.instructions).getText().toString().split("\n").length);
    }

    private static B4cActivityTips open(B4cActivityHome home, B4cHomeCard card) {
        LocalStore.card(home, card).findViewById(R.id.info).performClick();
        B4cActivityTips tips = LocalStore.follow(home, B4cActivityTips.class);
        // The looper runs so the pager has created its current fragment before shown looks it up.
        ShadowLooper.idleMainLooper();
        return tips;
    }

    /** The view of that id on the pager's current page. */
    private <V extends View> V shown(B4cActivityTips tips, int id) {
        ViewPager2 pager = tips.findViewById(R.id.view_pager);
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id. That
        // matches the current item's position when item ids equal positions, as they do by
        // default.
        Fragment page = tips.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem());
        return page.requireView().findViewById(id);
    }
}
