/*
 * Tip screen for the history chart. It shows an image chosen by the caller, loaded through Glide,
 * and a description with play, pause, resume and stop icons inserted at "^" markers. getInstance
 * stores the drawable id in the arguments, and onViewCreated reads it back, so the fragment must
 * be created through getInstance.
 */
package it.norsalio.aditechsrl.b4c.remote.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.TipsFragmentHistoryChartBinding;
import it.norsalio.mmc.core.util.MmcStringUtils;
import it.norsalio.mmc.core.view.fragment.MmcFragmentBase;

public class B4cFragmentTipsHistoryChart extends MmcFragmentBase<TipsFragmentHistoryChartBinding> {
    /**
     * Bundle key under which getInstance saves the drawable id and onViewCreated reads it back.
     */
    private static final String IMG_TAG = "it.norsalio.aditechsrl.b4c.remote.tag.img";

    @Override
    protected TipsFragmentHistoryChartBinding createViewBinding() {
        return TipsFragmentHistoryChartBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fragment built with the no-argument constructor has no arguments and fails here, not
        // later at the image lookup.
        if (this.getArguments() == null) {
            throw new IllegalStateException("Argument cannot be null");
        }

        // Glide.with(activity) ties the load to the activity's lifecycle. If the bundle lacks the
        // key, the tips_history_aus_anim drawable is used.
        Glide.with(requireActivity())
                .load(ContextCompat.getDrawable(requireContext(),
                        this.getArguments().getInt(IMG_TAG, R.drawable.tips_history_aus_anim)))
                .into(this.viewBinding.img);

        // The four icons are passed in the order play, pause, resume, stop, which is the order the
        // description's markers must follow.
        MmcStringUtils.appendImagesContent(this.viewBinding.description, getString(R.string.tips_history_chart_description), "^",
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_play),
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_pause),
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_resume),
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_stop));
    }

    /**
     * Building the fragment through this factory keeps the image id in the arguments, which
     * Android restores when it recreates the fragment.
     */
    public static B4cFragmentTipsHistoryChart getInstance(@DrawableRes int img) {
        B4cFragmentTipsHistoryChart fragmentTipsHistoryChart = new B4cFragmentTipsHistoryChart();

        Bundle bundle = new Bundle();
        bundle.putInt(IMG_TAG, img);

        fragmentTipsHistoryChart.setArguments(bundle);

        return fragmentTipsHistoryChart;
    }
}
