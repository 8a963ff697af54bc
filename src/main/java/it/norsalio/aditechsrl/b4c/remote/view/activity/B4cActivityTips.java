/*
 * Shows a paged set of instruction screens chosen by three intent extras: a kind, a device model
 * and a start page. onCreate stores the kind and model in fields and builds the pages in
 * setupViewPager. It then wires the buttons and page callback in setupListeners and moves to the
 * requested page. setupViewPager has to run first because both the page callback and the
 * start-page check read pageAdapter. The history-chart kind gets one page whose animation depends
 * on the device; any other kind gets a fixed, ordered list of pages per handled device.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.TipsMainBinding;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsAus;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsAusAreas;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsDevGimaFit;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsDevHc03;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsDevSmarthoD2;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsDevTd4216;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsDevVitalograph;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsEkg;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsEmo;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsHistoryChart;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsLung;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsOxy;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsPre;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsTmp;
import it.norsalio.aditechsrl.b4c.remote.view.fragment.B4cFragmentTipsWei;
import it.norsalio.mmc.core.view.adapter.MmcViewPagerAdapter;

import timber.log.Timber;

/**
 * Activity containing the instructions of the app's functions.
 */
public class B4cActivityTips extends B4cActivity<B4cActivityControllerTips, TipsMainBinding> {

    /**
     * Read from the intent in onCreate before the pages are built, and used by setupViewPager to
     * choose the pages.
     */
    private AdlDeviceModel deviceModel;
    private Kind kind;
    /**
     * Created in setupViewPager and read later by the page callback and by the start-page check in
     * onCreate, so it must be set before either runs.
     */
    private MmcViewPagerAdapter pageAdapter;

    /**
     * Set buttons' listeners.
     */
    private void setupListeners() {

        // Previous button click
        viewBinding.content.btnPrev.setOnClickListener(view -> {
            // The page callback hides this button on the first page, so a tap normally happens
            // only when a lower page exists.
            int position = viewBinding.content.viewPager.getCurrentItem();
            viewBinding.content.viewPager.setCurrentItem(position - 1);
        });

        // Next button click
        viewBinding.content.btnNext.setOnClickListener(view -> {
            // Hidden on the last page by the page callback, for the same reason as the previous
            // button.
            int position = viewBinding.content.viewPager.getCurrentItem();
            viewBinding.content.viewPager.setCurrentItem(position + 1);
        });

        // Page change callback
        viewBinding.content.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // The title shows a one-based counter, so index 2 of 5 pages passes 3 and 5 to the
                // tips_title format.
                viewBinding.content.title.setText(getString(
                        R.string.tips_title,
                        (position+1),
                        pageAdapter.getItemCount()));

                // The single-page case is checked first because with one page, position 0 is both
                // the first and the last page, and both arrows must be hidden.
                if (pageAdapter.getItemCount() == 1) {
                    viewBinding.content.btnPrev.setVisibility(View.INVISIBLE);
                    viewBinding.content.btnNext.setVisibility(View.INVISIBLE);
                }
                else if (position == 0) {
                    viewBinding.content.btnPrev.setVisibility(View.INVISIBLE);
                    viewBinding.content.btnNext.setVisibility(View.VISIBLE);
                }
                else if (position == pageAdapter.getItemCount() - 1) {
                    viewBinding.content.btnPrev.setVisibility(View.VISIBLE);
                    viewBinding.content.btnNext.setVisibility(View.INVISIBLE);
                } else {
                    viewBinding.content.btnPrev.setVisibility(View.VISIBLE);
                    viewBinding.content.btnNext.setVisibility(View.VISIBLE);
                }
            }
        });

        // Close button click
        viewBinding.content.btnClose.setOnClickListener(view -> finish());
    }

    /**
     * Add all the fragments to the view pager.
     */
    private void setupViewPager() {

        // A fresh adapter is built on each call, and pages are added in the order they will
        // appear.
        pageAdapter = new MmcViewPagerAdapter(this);

        if (kind == B4cActivity.Kind.TipsHistoryChart) {
            // Hc03 gets the EKG animation and every other model gets the auscultation animation,
            // always as a single page.
            int drawableId = deviceModel == AdlDeviceModel.Linktop_Hc03 ? R.drawable.tips_history_ekg_anim : R.drawable.tips_history_aus_anim;
            B4cFragmentTipsHistoryChart f = B4cFragmentTipsHistoryChart.getInstance(drawableId);
            pageAdapter.addFragment(f, "B4cFragmentTipsHistoryChart");
        } else {
            // Each handled device starts with its device page, followed by one page per
            // measurement it supports.
            switch (deviceModel) {
                case Linktop_Hc03:
                    pageAdapter.addFragment(new B4cFragmentTipsDevHc03(), "B4cFragmentTipsDevHc03");
                    pageAdapter.addFragment(new B4cFragmentTipsPre(), "B4cFragmentTipsPre");
                    pageAdapter.addFragment(new B4cFragmentTipsOxy(), "B4cFragmentTipsOxy");
                    pageAdapter.addFragment(new B4cFragmentTipsTmp(), "B4cFragmentTipsTmp");
                    pageAdapter.addFragment(new B4cFragmentTipsEkg(), "B4cFragmentTipsEkg");
                    break;

                case SmarthoD2:
                    pageAdapter.addFragment(new B4cFragmentTipsDevSmarthoD2(), "B4cFragmentTipsDevSmarthoD2");
                    pageAdapter.addFragment(new B4cFragmentTipsAus(), "B4cFragmentTipsAus");
                    pageAdapter.addFragment(new B4cFragmentTipsAusAreas(), "B4cFragmentTipsAusAreas");
                    break;

                case Velveria_TD4216:
                    pageAdapter.addFragment(new B4cFragmentTipsDevTd4216(), "B4cFragmentTipsDevTd4216");
                    pageAdapter.addFragment(new B4cFragmentTipsEmo(), "B4cFragmentTipsEmo");
                    break;

                case Vitalograph_LungMonitor4000:
                    pageAdapter.addFragment(new B4cFragmentTipsDevVitalograph(), "B4cFragmentTipsDevVitalograph");
                    pageAdapter.addFragment(new B4cFragmentTipsLung(), "B4cFragmentTipsLung");
                    break;

                case Gima_WeightScale:
                    pageAdapter.addFragment(new B4cFragmentTipsDevGimaFit(), "B4cFragmentTipsDevGimaFit");
                    pageAdapter.addFragment(new B4cFragmentTipsWei(), "B4cFragmentTipsWei");
                    break;

                default:

                    // An unhandled model adds no pages, so the pager is left empty and the title
                    // is never filled.
                    Timber.w("Unhandled device %s", deviceModel);
            }
        }

        viewBinding.content.viewPager.setAdapter(pageAdapter);
        // The limit equals the page count so that every page stays alive while swiping. With zero
        // pages the limit is left at the default, because ViewPager2 accepts only a positive value
        // or the default.
        if (pageAdapter.getItemCount() > 0) {
            viewBinding.content.viewPager.setOffscreenPageLimit(pageAdapter.getItemCount());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Defaults apply when an extra is absent: page 0, the TipsDevice kind and the Hc03 model.
        int page = intent.getIntExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 0);
        kind = B4cActivity.Kind.fromId(intent.getIntExtra("it.norsalio.aditechsrl.b4c.remote.tag.kind", Kind.TipsDevice.id));
        deviceModel = AdlDeviceModel.fromId(intent.getIntExtra("it.norsalio.aditechsrl.b4c.remote.tag.device", AdlDeviceModel.Linktop_Hc03.id));

        setupViewPager();
        setupListeners();

        // A start page past the last index falls back to the first page. For example, page 4 with
        // 3 pages gives 0. With zero pages the test is against -1, which also gives 0.
        int pagePos = page <= pageAdapter.getItemCount()-1 ? page : 0;
        viewBinding.content.viewPager.setCurrentItem(pagePos);
    }

    @Override
    protected B4cActivityControllerTips createController() {
        // The controller gets the messenger held by the base activity.
        return new B4cActivityControllerTips(messenger);
    }

    @Override
    protected TipsMainBinding createViewBinding() {
        return TipsMainBinding.inflate(getLayoutInflater());
    }
}
