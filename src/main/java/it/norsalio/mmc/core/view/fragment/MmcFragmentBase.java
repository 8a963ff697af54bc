package it.norsalio.mmc.core.view.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

public abstract class MmcFragmentBase<VB extends ViewBinding> extends Fragment {

    /**
     * The view binding gives access to every view of the current fragment
     */
    protected VB viewBinding;

    protected AlertDialog dialogShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is created on every view creation and replaces the previous one.
        viewBinding = createViewBinding();
        if (viewBinding == null)
            throw new IllegalStateException("The view binding for fragment cannot be null");

        return viewBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        dismissNotificationDialog();
        super.onDestroyView();
        viewBinding = null;
    }

    /**
     * Creates the view binding connected to the fragment.
     *
     * @return the view binding
     */
    protected abstract VB createViewBinding();

    /**
     * This method checks if the visualized fragment is on a displayed with EXTRA LARGE size.
     * This is supposed to be mostly used in tablet landscape mode.
     * This method may not work with fragment inside nested layouts (like in a tabLayout the fragments
     * behind the one that is currently visualized).
     * Use this method carefully, because it needs to retrieve the Activity context from the fragment's
     * context.
     *
     * @return true if the fragment is displayed on an EXTRA LARGE size screen (mostly tablets),
     * false when the caller is null or it is not on an EXTRA LARGE size screen.
     */
    protected boolean isScreenExtraLarge() {

        if (getActivity() == null)
            return false;

        // The size bits are masked out of screenLayout because the field also carries other flags.
        int screenSize = getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * This method checks if the visualized fragment is on a displayed in landscape mode.
     * This may not work with fragment inside nested layouts (like in a tabLayout the fragments
     * behind the one that is currently visualized).
     * Use this method carefully, because it needs to retrieve the Activity context from the fragment's
     * context.
     *
     * @return true if the fragment is displayed in landscape orientation,
     * false when the caller is null or it is not in landscape orientation.
     */
    protected boolean isScreenLandscape() {

        if (getActivity() == null)
            return false;

        int screenOrientation = getActivity().getResources().getConfiguration().orientation;
        return screenOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns false without showing anything when the fragment has no context; args fill the
     * placeholders of the string resource.
     */
    protected boolean showToast(int resource, int duration, Object... args) {
        if (getContext() == null)
            return false;

        final String text = getContext().getString(resource, args);
        Toast.makeText(this.getContext(), text, duration).show();

        return true;
    }

    protected final void showDialog(AlertDialog.Builder alertDialogBuilder) {
        // Any dialog already shown is dismissed first so only one is tracked and open at a time.
        dismissNotificationDialog();
        dialogShown = alertDialogBuilder.create();
        dialogShown.show();

        // The window is only available after show(), so the layout is set afterwards to wrap the
        // content.
        final Window window = dialogShown.getWindow();
        if (window != null)
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    protected final void dismissNotificationDialog() {
        if (dialogShown != null) {
            dialogShown.dismiss();
            // Clearing the field lets repeated calls do nothing.
            dialogShown = null;
        }
    }
}
