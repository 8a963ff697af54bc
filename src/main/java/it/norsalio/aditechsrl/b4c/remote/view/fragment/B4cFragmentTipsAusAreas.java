/*
 * Fills a static tips page. onViewCreated sets the subtitle and description texts and puts the
 * front and rear silhouette images into the two image views.
 */
package it.norsalio.aditechsrl.b4c.remote.view.fragment;

import android.os.Bundle;
import android.view.View;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.TipsFragmentDeviceStethoscopeAreasBinding;
import it.norsalio.mmc.core.view.fragment.MmcFragmentBase;

/**
 * Tips page showing the auscultation areas on the front and rear silhouettes.
 */
public class B4cFragmentTipsAusAreas extends MmcFragmentBase<TipsFragmentDeviceStethoscopeAreasBinding> {
    @Override
    protected TipsFragmentDeviceStethoscopeAreasBinding createViewBinding() {
        // Returns the binding whose views onViewCreated fills through viewBinding.
        return TipsFragmentDeviceStethoscopeAreasBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base class's setup runs before any view is filled.
        super.onViewCreated(view, savedInstanceState);

        this.viewBinding.subtitle.setText(R.string.tips_device_stethoscope_aus_areas);
        this.viewBinding.img.setImageResource(R.drawable.tips_silhouette_front_areas);
        this.viewBinding.img2.setImageResource(R.drawable.tips_silhouette_rear_areas);
        this.viewBinding.description.setText(R.string.tips_device_stethoscope_description);
    }
}
