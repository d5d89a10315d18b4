/*
 * ItemTouchHelper, attached to the list by the constructor, drives onChildDraw while a row moves
 * and onSwiped once it passes the threshold. onChildDraw paints the row's buttons in the space the
 * row uncovers, and onSwiped records the open row in swipedPos and its buttons in buttons. A touch
 * listener on the same list hands each finger-up to onTap, which reads that shared state, maps the
 * x position to a button and resets swipedPos to -1.
 */
package com.vellarex.drivertracking.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A left swipe on a row of the RecyclerView it is built with leaves the row open over its
 * UnderlayButtons, laid side by side at the row's right end. A tap on a button calls its
 * listener with the row's position and closes the row; a tap anywhere else closes it too.
 * Subclasses say which buttons a row gets.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {

    private final RecyclerView recyclerView;
    /**
     * 80 dp in pixels; at density 2.0 each button is 160 px wide.
     */
    private final int buttonWidth;
    private List<UnderlayButton> buttons = new ArrayList<>();
    /**
     * Adapter position of the open row, or -1 when none is open.
     */
    private int swipedPos = -1;

    public SwipeHelper(Context context, RecyclerView recyclerView) {
        super(0, ItemTouchHelper.LEFT);
        this.recyclerView = recyclerView;
        this.buttonWidth = (int) (80 * context.getResources().getDisplayMetrics().density);
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Taken when the finger lifts, so the list's other touch helpers see the whole tap.
                return e.getAction() == MotionEvent.ACTION_UP && onTap(e.getX(), e.getY());
            }
        });
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    /**
     * Handles a tap while a row is open; true when it hit one of that row's buttons.
     */
    private boolean onTap(float x, float y) {
        if (swipedPos < 0) {
            return false;
        }
        // The position is copied and the holder looked up before recoverSwipedItem resets
        // swipedPos, so every tap made while a row is open closes it, hit or not.
        int pos = swipedPos;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos);
        recoverSwipedItem();
        if (holder == null) {
            return false;
        }
        View item = holder.itemView;
        // Left edge of the button strip: with a row ending at 1080 px and two 160 px buttons it is
        // 760.
        float left = item.getRight() - buttons.size() * buttonWidth;
        if (y < item.getTop() || y > item.getBottom() || x < left || x > item.getRight()) {
            return false;
        }
        // Button index from the offset into the strip: x = 900 gives (900 - 760) / 160 = 0, the
        // first button; x = 950 gives 1.
        buttons.get((int) ((x - left) / buttonWidth)).clickListener.onClick(pos);
        return true;
    }

    private void recoverSwipedItem() {
        int pos = swipedPos;
        swipedPos = -1;
        if (pos >= 0 && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemChanged(pos);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int pos = viewHolder.getAdapterPosition();
        // Swiping a different row first closes the one that was open.
        if (swipedPos != pos) {
            recoverSwipedItem();
        }
        swipedPos = pos;
        buttons = new ArrayList<>();
        instantiateUnderlayButton(viewHolder, buttons);
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return 0.5f;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View item = viewHolder.itemView;
        float translationX = dX;
        // Only a left swipe of a bound row draws buttons; any other move passes dX through
        // unchanged.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0 && viewHolder.getAdapterPosition() >= 0) {
            List<UnderlayButton> rowButtons = new ArrayList<>();
            instantiateUnderlayButton(viewHolder, rowButtons);
            // Scales the finger's offset so a full-width swipe uncovers exactly the buttons: dX =
            // -1080 on a 1080 px row with two 160 px buttons gives -320.
            translationX = dX * rowButtons.size() * buttonWidth / item.getWidth();
            float left = item.getRight() + translationX;
            // The uncovered width is shared evenly, so at -160 each of two buttons is 80 px wide
            // while the row slides.
            float width = -translationX / rowButtons.size();
            for (UnderlayButton button : rowButtons) {
                button.draw(c, new RectF(left, item.getTop(), left + width, item.getBottom()));
                left += width;
            }
        }
        // The scaled offset is what moves the row, keeping it in step with the painted buttons.
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }

    public static class UnderlayButton {
        private final String text;
        private final int color;
        private final UnderlayButtonClickListener clickListener;

        public UnderlayButton(String text, int imageResId, int color, UnderlayButtonClickListener clickListener) {
            this.text = text;
            this.color = color;
            this.clickListener = clickListener;
        }

        private void draw(Canvas c, RectF rect) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            c.drawRect(rect, paint);
            paint.setColor(Color.WHITE);
            // Text is a quarter of the button height, its baseline lowered by a third of the text
            // size to sit near the middle: a 200 px button gets 50 px text with the baseline about
            // 16.7 px below center.
            paint.setTextSize(rect.height() / 4);
            paint.setTextAlign(Paint.Align.CENTER);
            c.drawText(text, rect.centerX(), rect.centerY() + paint.getTextSize() / 3, paint);
        }
    }
}
