/*
 * Only left swipes are enabled, and moving items is refused. ItemTouchHelper therefore calls
 * onChildDraw while an item slides left, and calls the subclass's onSwiped when the swipe
 * completes. The background and icon are drawables kept across frames; each frame only updates
 * their bounds before drawing them.
 */
package it.norsalio.mmc.core.view.adapter;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe-left-to-delete for a RecyclerView: while swiping, the uncovered area shows the background
 * colour with the icon centred vertically at its right end. Subclasses implement onSwiped.
 */
public abstract class MmcSwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
    private final Drawable icon;
    private final ColorDrawable background;

    protected MmcSwipeToDeleteCallback(Drawable icon, @ColorInt int backgroundColor) {
        // No drag directions are given, so items cannot be picked up and moved; only LEFT counts
        // as a swipe.
        super(0, ItemTouchHelper.LEFT);
        this.icon = icon;
        this.background = new ColorDrawable(backgroundColor);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Refusing every move keeps the list order fixed.
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The parent moves the item by dX first. The drawing below fills the strip that the move
        // uncovers.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        final View item = viewHolder.itemView;
        // dX is zero at rest and negative while sliding left. At zero, or for any rightward
        // offset, nothing extra is drawn.
        if (dX >= 0) return;
        // The strip runs from the item's right edge back by the swiped distance. With right at
        // 1080 and dX at -200, it covers x from 880 to 1080.
        background.setBounds(item.getRight() + (int) dX, item.getTop(), item.getRight(), item.getBottom());
        background.draw(c);
        if (icon == null) return;
        // The same margin is used above the icon and to its right. For a 120 px item and a 48 px
        // icon the margin is 36, so the icon spans from right-84 to right-36.
        final int margin = (item.getHeight() - icon.getIntrinsicHeight()) / 2;
        final int top = item.getTop() + margin;
        icon.setBounds(item.getRight() - margin - icon.getIntrinsicWidth(), top,
                item.getRight() - margin, top + icon.getIntrinsicHeight());
        icon.draw(c);
    }
}
