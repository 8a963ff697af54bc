/*
 * Inflates the device serial dialog's generated binding under the app theme, then checks that its
 * views, the layout's resource name and the app name all resolve from one build.
 */
package it.norsalio.aditechsrl.b4c.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import it.norsalio.aditechsrl.b4c.remote.databinding.DialogDeviceSerialBinding;

/** The resource table that aapt builds and the first commit's R ids and binding classes are one app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // B4cApplication joins the build with the event bus
public class ResourcesTest {

    @Test
    public void bindingInflatesItsLayoutUnderTheAppTheme() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        // The theme is set before inflating, so the layout's themed attributes resolve against the
        // app theme.
        activity.setTheme(R.style.Theme_Bit4CareRemote);

        DialogDeviceSerialBinding binding = DialogDeviceSerialBinding.inflate(activity.getLayoutInflater());
        binding.serial.setText("SN-0042");

        assertNotNull(binding.label);
        assertEquals("SN-0042", binding.serial.getText().toString());
        // The layout id must name a resource in the app's own package.
        assertEquals("it.norsalio.aditechsrl.b4c.remote:layout/dialog_device_serial",
                activity.getResources().getResourceName(R.layout.dialog_device_serial));
        assertEquals("Bit4Care Remote", activity.getString(R.string.app_name));
    }
}
