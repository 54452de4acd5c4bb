/*
 * Tracks one gesture at a time, from ACTION_DOWN to ACTION_UP or ACTION_CANCEL, remembering the
 * row under the finger and the start point. A move past the touch slop marks the gesture as moved.
 * In Dismiss mode, a mostly horizontal move starts a swipe, and the row follows the finger by
 * translation. On release the row snaps back, the state is reset, and the callbacks get onDismiss
 * or OnClickListView; the other callbacks are never called from here.
 */
package com.ixmerel.ui;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Touch listener for a ListView: a tap on a row reports OnClickListView, and in Dismiss mode a
 * swipe across more than half of a row reports onDismiss. A shorter swipe slides the row back.
 */
public class ListViewSwipeGesture implements View.OnTouchListener {

    public static final int Dismiss = 0;

    public int SwipeType = Dismiss;
    /** A label for a half swiped row; Dismiss mode shows none. */
    public String HalfText;

    private final ListView mListView;
    private final TouchCallbacks mCallbacks;
    private final int mSlop;

    private float mDownX;
    private float mDownY;
    private int mDownPosition = ListView.INVALID_POSITION;
    private View mDownView;
    private boolean mSwiping;
    private boolean mMoved;

    public interface TouchCallbacks {
        void FullSwipeListView(int position);

        void HalfSwipeListView(int position);

        void LoadDataForScroll(int count);

        void onDismiss(ListView listView, int[] reverseSortedPositions);

        void OnClickListView(int position);
    }

    public ListViewSwipeGesture(ListView listView, TouchCallbacks callbacks, Activity activity) {
        mListView = listView;
        mCallbacks = callbacks;
        mSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The deltas are computed before the switch, so on ACTION_DOWN they still use the previous
        // start point, and that case ignores them.
        float deltaX = event.getX() - mDownX;
        float deltaY = event.getY() - mDownY;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mSwiping = false;
                mMoved = false;
                // pointToPosition gives an adapter position, and subtracting the first visible
                // position turns it into a child index; for example, position 12 with 10 first
                // visible is child 2.
                mDownPosition = mListView.pointToPosition((int) mDownX, (int) mDownY);
                mDownView = mDownPosition == ListView.INVALID_POSITION ? null
                        : mListView.getChildAt(mDownPosition - mListView.getFirstVisiblePosition());
                // Returning false lets the ListView handle the down event too, so scrolling and
                // selection keep working.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (mDownView == null) {
                    return false;
                }
                if (Math.abs(deltaX) > mSlop || Math.abs(deltaY) > mSlop) {
                    mMoved = true;
                }
                // A swipe needs a horizontal move past the slop that is larger than the vertical
                // move, so vertical scrolls do not slide rows.
                if (SwipeType == Dismiss && Math.abs(deltaX) > mSlop && Math.abs(deltaX) > Math.abs(deltaY)) {
                    mSwiping = true;
                }
                if (mSwiping) {
                    mDownView.setTranslationX(deltaX);
                    // Consuming moves while swiping stops the ListView from scrolling at the same
                    // time.
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP:
                if (mDownView == null) {
                    return false;
                }
                int position = mDownPosition;
                boolean swiped = mSwiping;
                // The row snaps back before any callback runs, so a dismissed row is left in place
                // for onDismiss to remove.
                mDownView.setTranslationX(0);
                reset();
                // For example, on a 1080 px wide list the threshold is 540 px: a release 600 px
                // from the start dismisses the row, while 500 px only snaps it back.
                if (swiped && Math.abs(deltaX) > mListView.getWidth() / 2) {
                    mCallbacks.onDismiss(mListView, new int[]{position});
                    return true;
                }
                // reset does not clear mMoved, so it lasts until the next ACTION_DOWN; a tap is a
                // gesture that never left the slop.
                if (!mMoved && !swiped) {
                    mCallbacks.OnClickListView(position);
                    return true;
                }
                return swiped;

            case MotionEvent.ACTION_CANCEL:
                if (mDownView != null) {
                    mDownView.setTranslationX(0);
                }
                reset();
                return false;
        }
        return false;
    }

    private void reset() {
        mDownView = null;
        mDownPosition = ListView.INVALID_POSITION;
        mSwiping = false;
    }
}
