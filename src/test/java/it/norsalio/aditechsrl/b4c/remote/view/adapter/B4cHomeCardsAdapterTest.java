/*
 * Binds a single Device card for a charging device and checks the status and detail text shown by
 * the holder's binding.
 */
package it.norsalio.aditechsrl.b4c.remote.view.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.device.B4cDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.mmc.core.app.MmcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MmcApplication.class)
public class B4cHomeCardsAdapterTest {

    @Test
    public void deviceCardFillsStatusSerialBatteryAndLicenseDays() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        // The app theme is set before the holder inflates its card layout.
        activity.setTheme(R.style.Theme_Bit4CareRemote);
        // Resets app state so the device set below is the one the card reads.
        B4cAppState.reset(activity.getApplicationContext());
        // Charging, serial HC0300000042, 30 and battery 80 come back as "Status: charging", the
        // Serial line, "Battery (%): 80" and "License expires in 30 days".
        B4cDevice device = new B4cDevice(AdlDeviceModel.Linktop_Hc03, "00:11:22:33:44:55", "HC0300000042", B4cDevice.Status.Charging, 30);
        device.setBatteryLevel(80);
        B4cAppState.setCurrentDevice(device);
        B4cHomeCardsAdapter adapter = new B4cHomeCardsAdapter(new B4cHomeCard[]{B4cHomeCard.Device}, null, activity);

        // The holder is created for position 0's view type under a bare FrameLayout parent, then
        // bound as a RecyclerView would bind it.
        B4cHomeCardViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        assertEquals("Status: charging", holder.cardDeviceBinding.status.getText().toString());
        assertEquals("Serial: HC0300000042\nBattery (%): 80\nLicense expires in 30 days",
                holder.cardDeviceBinding.value.getText().toString());
    }
}
