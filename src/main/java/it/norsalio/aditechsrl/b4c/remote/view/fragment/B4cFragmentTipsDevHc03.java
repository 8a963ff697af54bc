package it.norsalio.aditechsrl.b4c.remote.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.TipsFragmentDeviceHc03Binding;
import it.norsalio.mmc.core.util.MmcStringUtils;
import it.norsalio.mmc.core.view.fragment.MmcFragmentBase;

/**
 * Shows device tips from a dedicated layout: an HTML measures list, and a usage text with
 * drawables inserted at "^" markers. The drawables are passed in the order the markers are meant
 * to use them, so the power button is passed three times.
 */
public class B4cFragmentTipsDevHc03 extends MmcFragmentBase<TipsFragmentDeviceHc03Binding> {
    @Override
    protected TipsFragmentDeviceHc03Binding createViewBinding() {
        return TipsFragmentDeviceHc03Binding.inflate(getLayoutInflater());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Drawable powerButton = ContextCompat.getDrawable(requireContext(), R.drawable.ic_btn_power);
        Drawable deviceConnect = ContextCompat.getDrawable(requireContext(), R.drawable.ic_device_connect);
        Drawable deviceDisconnect = ContextCompat.getDrawable(requireContext(), R.drawable.ic_device_disconnect);

        // The resource is read as a plain string and parsed as HTML, so its markup comes from the
        // tags in the text.
        this.viewBinding.measuresList.setText(MmcStringUtils.fromHtml(getString(R.string.tips_device_hc03_measures_list)));

        // getString returns an unstyled String, unlike the getText calls in the sibling screens,
        // so any resource styling is lost here.
        String usageDescription = getString(R.string.tips_device_hc03_usage_description);
        MmcStringUtils.appendImagesContent(this.viewBinding.usage, usageDescription, "^",
                powerButton, powerButton, deviceConnect, powerButton, deviceDisconnect);
    }
}
