/*
 * Reads res/values through the app's own enums and arrays under MmcApplication. Every error enum
 * value must carry a title, and all but one a description, with no format placeholder left. Each
 * string or int array the code indexes by enum, position or ordinal must have the matching size
 * and order.
 */
package it.norsalio.aditechsrl.b4c.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.res.Resources;

import it.norsalio.aditechsrl.b4c.remote.engine.device.B4cDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppError;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;
import it.norsalio.aditechsrl.b4c.remote.view.adapter.B4cHomeCard;
import it.norsalio.mmc.core.app.MmcApplication;
import it.norsalio.mmc.core.engine.state.MmcAppError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The texts and arrays of res/values as the app's code reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MmcApplication.class)
public class ResourceValuesTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        B4cAppState.reset(context);
    }

    @Test
    public void everyErrorHasItsTitleAndDescription() {
        for (MmcAppError.Error error : MmcAppError.Error.values()) assertComplete(error.name(), error.value, true);
        // AbortedByUserGathering is exempt from the description check, and the next line requires
        // its description to be null, so adding a description to it fails the test.
        for (B4cAppError.Error error : B4cAppError.Error.values())
            assertComplete(error.name(), error.value, error != B4cAppError.Error.AbortedByUserGathering);
        assertNull(B4cAppError.Error.AbortedByUserGathering.value.description);
    }

    private static void assertComplete(String name, MmcAppError error, boolean described) {
        // Rejects an empty text and any text still holding a %, such as an unfilled format
        // placeholder; a null title or description throws instead.
        assertFalse(name, error.title.isEmpty() || error.title.contains("%"));
        if (described) assertFalse(name, error.description.isEmpty() || error.description.contains("%"));
    }

    @Test
    public void arraysHoldWhatTheCodeIndexes() {
        Resources res = context.getResources();
        // Each array the code indexes by enum value must have exactly as many entries as the enum.
        assertEquals(B4cDevice.Status.values().length, res.getStringArray(R.array.home_device_status_values).length);
        assertEquals(B4cUser.Gender.values().length, res.getStringArray(R.array.gender_array).length);
        // Entry 2 of toolbar_welcome is a format with one argument: filled with "Ada", it must
        // read "Welcome, Ada".
        assertEquals("Welcome, Ada", String.format(res.getStringArray(R.array.toolbar_welcome)[2], "Ada"));
        assertEquals(2, res.getStringArray(R.array.export_data_type).length);
        // B4cActivityHome picks the device by list position
        AdlDeviceModel[] byPosition = {AdlDeviceModel.Linktop_Hc03, AdlDeviceModel.Velveria_TD4216,
                AdlDeviceModel.Vitalograph_LungMonitor4000, AdlDeviceModel.SmarthoD2};
        // The patient list and the doctor list must both name the four models in byPosition's
        // order, since a list position maps straight to a model.
        for (int list : new int[]{R.array.devices, R.array.devices_doctor}) {
            String[] names = res.getStringArray(list);
            assertEquals(byPosition.length, names.length);
            for (int i = 0; i < names.length; i++) assertEquals(byPosition[i].name, names[i]);
        }
        for (int cards : new int[]{R.array.home_cards, R.array.home_cards_doctor}) {
            int[] ordinals = res.getIntArray(cards);
            // Every ordinal in each Home cards array must give a card, so B4cHomeCard.get returns
            // as many cards as the array has entries.
            assertEquals(ordinals.length, B4cHomeCard.get(ordinals).length);
        }
    }
}
