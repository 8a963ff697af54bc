/*
 * Fills the stethoscope's tips page. The title and the cleaning text are set straight from
 * resources, and the description is rendered from HTML. Two texts are built by appendImagesContent
 * with "^" as the marker. The power-button drawable is loaded once and shared. The components text
 * gets only that drawable, and the usage text gets power, connect and disconnect in that order.
 */
package it.norsalio.aditechsrl.b4c.remote.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.TipsFragmentDeviceSmarthoBinding;
import it.norsalio.mmc.core.util.MmcStringUtils;
import it.norsalio.mmc.core.view.fragment.MmcFragmentBase;

/**
 * Tips page for the SmarthoD2 stethoscope, with icons inline in the components and usage texts.
 */
public class B4cFragmentTipsDevSmarthoD2 extends MmcFragmentBase<TipsFragmentDeviceSmarthoBinding> {
    @Override
    protected TipsFragmentDeviceSmarthoBinding createViewBinding() {
        return TipsFragmentDeviceSmarthoBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // requireContext throws if the fragment is not attached. These lines run once the view
        // exists.
        Drawable powerButton = ContextCompat.getDrawable(requireContext(), R.drawable.ic_btn_power);
        Drawable deviceConnect = ContextCompat.getDrawable(requireContext(), R.drawable.ic_device_connect);
        Drawable deviceDisconnect = ContextCompat.getDrawable(requireContext(), R.drawable.ic_device_disconnect);

        this.viewBinding.subtitle.setText(R.string.tips_device_smartho_title);
        // The string goes through fromHtml, so its markup is rendered rather than shown as literal
        // text.
        this.viewBinding.description.setText(MmcStringUtils.fromHtml(getString(R.string.tips_device_smartho_measures_description)));

        MmcStringUtils.appendImagesContent(this.viewBinding.deviceComponents, getText(R.string.tips_device_smartho_components), "^",
                powerButton);
        // The drawable order here must match the order of the markers in the usage text.
        MmcStringUtils.appendImagesContent(this.viewBinding.usage, getText(R.string.tips_device_smartho_usage_description), "^",
                powerButton, deviceConnect, deviceDisconnect);

        this.viewBinding.cleaning.setText(R.string.tips_device_smartho_cleaning_description);
    }
}
