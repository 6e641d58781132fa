/*
 * Detects a leftward swipe on a row in dispatchTouchEvent, cancels the list's own handling of that
 * gesture and opens a PopupWindow over the row's right end. The popup holds one TextView per item
 * from SwipeMenuCreator. mSwiped links the two steps: it is set when the menu opens, makes the
 * rest of the gesture be swallowed, and each ACTION_DOWN clears it. OnSwipeListener hears the menu
 * open and close, and item clicks go to OnMenuItemClickListener.
 */
package com.dalrario.lanfutun.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 侧滑菜单列表：在一行上向左滑动，在该行右端弹出SwipeMenuCreator创建的菜单，
 * 点击菜单项回调OnMenuItemClickListener
 */
public class SwipeMenuListView extends ListView {
    /**
     * While null, swipes are not detected and the list acts as a plain ListView.
     */
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    /**
     * Scaled touch slop in pixels; a swipe must go further left than this.
     */
    private int mTouchSlop;
    /**
     * Where the gesture began; the swiped row is looked up from this point, not from the current
     * one.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Set once a swipe has opened a menu; the rest of that gesture is kept from the list.
     */
    private boolean mSwiped;

    public SwipeMenuListView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiped = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // dx is positive for leftward moves. For example, down at x 300 and now at 250
                // gives dx 50, which is a swipe if the slop is under 50 and the vertical move is
                // under 50.
                float dx = mDownX - ev.getX();
                // A leftward move longer than the slop and than its vertical part is a swipe.
                if (!mSwiped && mMenuCreator != null && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    // INVALID_POSITION means the down point fell on no row, for example below the
                    // last one; the move then goes to the list as usual.
                    int position = pointToPosition((int) mDownX, (int) mDownY);
                    if (position != INVALID_POSITION) {
                        mSwiped = true;
                        // The list is told the gesture ended, so it neither scrolls nor clicks.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // Sent to super directly, because in this method mSwiped, already true,
                        // would swallow it.
                        super.dispatchTouchEvent(cancel);
                        // obtain gave a pooled copy, which goes back here; ev itself stays with
                        // the caller.
                        cancel.recycle();
                        showMenu(position);
                    }
                }
                break;
        }
        // Once swiped, each later event of the gesture, the up included, is consumed here and does
        // not reach the list.
        if (mSwiped) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showMenu(final int position) {
        // The child index is the adapter position minus the first visible one; pointToPosition
        // found the row on screen, so the child exists.
        View row = getChildAt(position - getFirstVisiblePosition());
        final SwipeMenu menu = new SwipeMenu();
        mMenuCreator.create(menu);
        LinearLayout menuLayout = new LinearLayout(getContext());
        // The popup is focusable and as tall as the row, with the width of its content, so it
        // takes touches and back presses while open.
        final PopupWindow popupWindow = new PopupWindow(menuLayout, LinearLayout.LayoutParams.WRAP_CONTENT, row.getHeight(), true);
        int menuWidth = 0;
        for (int i = 0; i < menu.menuItems.size(); i++) {
            final int index = i;
            SwipeMenuItem item = menu.menuItems.get(i);
            TextView itemView = new TextView(getContext());
            itemView.setBackground(item.background);
            itemView.setGravity(Gravity.CENTER);
            itemView.setText(item.title);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            itemView.setTextColor(item.titleColor);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener returning false closes the menu; true keeps it open.
                    if (mOnMenuItemClickListener == null || !mOnMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                        popupWindow.dismiss();
                    }
                }
            });
            menuLayout.addView(itemView, new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT));
            // menuWidth sums the item widths; with a 1080 px row and two 180 px items, the popup
            // starts at x 720, flush with the row's right edge.
            menuWidth += item.width;
        }
        // A background lets a touch outside the menu close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onSwipeEnd(position);
                }
            }
        });
        if (mOnSwipeListener != null) {
            // onSwipeStart runs before the popup shows, and onSwipeEnd runs on its dismissal,
            // whatever closed it.
            mOnSwipeListener.onSwipeStart(position);
        }
        // The menu covers the right end of the row.
        popupWindow.showAsDropDown(row, row.getWidth() - menuWidth, -row.getHeight());
    }

    public interface OnMenuItemClickListener {
        /**
         * position is the row's adapter position, and index is the item's place in menu.menuItems.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        /**
         * Called from the popup's dismiss listener, so once per opened menu.
         */
        void onSwipeEnd(int position);
    }
}
