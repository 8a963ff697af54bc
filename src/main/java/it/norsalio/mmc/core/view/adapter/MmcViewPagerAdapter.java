package it.norsalio.mmc.core.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager2 adapter showing the added fragments as pages, in the order they were added.
 */
public class MmcViewPagerAdapter extends FragmentStateAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public MmcViewPagerAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    /**
     * The title names the page; the pager shows none.
     */
    public void addFragment(Fragment fragment, String title) {
        // The adapter is not notified here, so add every page before it is attached to the pager.
        fragments.add(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the added instance itself, at the index where it was added.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
