package it.norsalio.aditechsrl.b4c.remote.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.TipsFragmentDeviceVitalographBinding;
import it.norsalio.mmc.core.util.MmcStringUtils;
import it.norsalio.mmc.core.view.fragment.MmcFragmentBase;

/**
 * Device tips page showing an HTML-parsed measures list and a components text. Drawables are
 * inserted into the components text at "^" markers, in the order those markers use them.
 */
public class B4cFragmentTipsDevVitalograph extends MmcFragmentBase<TipsFragmentDeviceVitalographBinding> {
    @Override
    protected TipsFragmentDeviceVitalographBinding createViewBinding() {
        return TipsFragmentDeviceVitalographBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Drawable buttonUp = ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_up);
        Drawable buttonDown = ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_down);
        // The new-line arrow icon is reused as every third-position image, placed before, between
        // and after the up and down buttons.
        Drawable arrow = ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_new_line);

        this.viewBinding.measuresList.setText(MmcStringUtils.fromHtml(getString(R.string.tips_device_vitalograph_measures_list)));

        // getText keeps the resource's styling, and five drawables are passed, so the components
        // text is expected to contain five markers.
        MmcStringUtils.appendImagesContent(this.viewBinding.deviceComponents, getText(R.string.tips_device_vitalograph_components), "^",
                arrow, buttonUp, arrow, buttonDown, arrow);
    }
}
