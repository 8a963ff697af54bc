package it.norsalio.aditechsrl.b4c.remote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class B4cActivityTipsTest {

    @Test
    public void deviceTipsPageThroughTheDevicesPages() {
        B4cActivityTips tips = open(AdlDeviceModel.SmarthoD2);
        TextView title = tips.findViewById(R.id.title);
        assertEquals(tips.getString(R.string.tips_title, 1, 3), title.getText().toString());
        assertEquals(View.INVISIBLE, tips.findViewById(R.id.btn_prev).getVisibility());
        assertTrue(this.<TextView>shown(tips, R.id.usage).getText().toString().startsWith("Hold "));

        tips.findViewById(R.id.btn_next).performClick();
        tips.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(tips.getString(R.string.tips_title, 3, 3), title.getText().toString());
        assertEquals(View.INVISIBLE, tips.findViewById(R.id.btn_next).getVisibility());
        assertEquals(tips.getString(R.string.tips_device_stethoscope_description),
                this.<TextView>shown(tips, R.id.description).getText().toString());

        B4cActivityTips scale = open(AdlDeviceModel.Gima_WeightScale);
        assertEquals(scale.getString(R.string.tips_title, 1, 2), this.<TextView>shown(scale, R.id.title).getText().toString());
        assertEquals(3, this.<TextView>shown(scale, R.id.instructions).getText().toString().split("\n").length);
    }

    private B4cActivityTips open(AdlDeviceModel device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), B4cActivityTips.class)
                .putExtra(B4cActivity.DEVICE_TAG, device.id);
        B4cActivityTips tips = Robolectric.buildActivity(B4cActivityTips.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return tips;
    }

    /** The view of that id on the pager's current page (or in the activity for its own views). */
    private <V extends View> V shown(B4cActivityTips tips, int id) {
        ViewPager2 pager = tips.findViewById(R.id.view_pager);
        String tag = "f" + pager.getCurrentItem();
        androidx.fragment.app.Fragment page = tips.getSupportFragmentManager().findFragmentByTag(tag);
        V view = page == null ? null : page.requireView().findViewById(id);
        return view != null ? view : tips.findViewById(id);
    }
}
