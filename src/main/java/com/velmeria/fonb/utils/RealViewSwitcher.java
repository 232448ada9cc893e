package com.velmeria.fonb.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

// Horizontally scrolling container that shows one child screen at a time and snaps between them.
public class RealViewSwitcher extends ViewGroup {
    private Scroller scroller;
    private VelocityTracker velocityTracker;

    // 0 = at rest, 1 = scrolling
    private int touchState = 0;

    // x position of last touch event.
    private float lastMotionX;
    private int touchSlop;
    private int maxFlingVelocity;

    private int currentScreen;
    /**
     * -1 means no snap is pending. computeScroll only updates currentScreen and notifies the
     * listener while this holds a screen index.
     */
    private int targetScreen = -1;

    // flag to indicate the first call of onMeasure().
    private boolean needsInitialScroll = true;

    private OnScreenSwitchListener screenSwitchListener;

    public RealViewSwitcher(Context context) {
        super(context);
        initView();
    }

    // constructor used for inflation
    public RealViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Touch slop and the fling cap come from ViewConfiguration, so they are scaled to the device's
     * screen density.
     */
    private void initView() {
        scroller = new Scroller(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);

        // The children are given the same width and height as the workspace
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        // The width is first known here, so the view jumps to currentScreen once without
        // animating. Later measure passes leave the scroll position alone.
        if (needsInitialScroll) {
            scrollTo(currentScreen * width, 0);
            needsInitialScroll = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childLeft = 0;
        final int count = getChildCount();

        // Children are placed edge to edge from x = 0, and GONE children take no space. Screen i
        // sits at i * getWidth() only while no child is GONE and each child is as wide as this
        // view.
        for (int i=0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft+childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try{
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);

            final int action = event.getAction();
            final float x = event.getX();

            switch (action) {
                default:
                    break;
                case MotionEvent.ACTION_DOWN:
                    // A touch during a snap stops the animation where it is and counts as a
                    // drag, so lifting the finger snaps again.
                    touchState = scroller.isFinished() ? 0 : 1;
                    if (!scroller.isFinished()){
                        scroller.abortAnimation();
                    }
                    lastMotionX = x;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Movement within touchSlop does not start a drag. Once touchState is 1 it
                    // stays 1 until UP or CANCEL, so later small moves still scroll.
                    boolean xMoved = (int) Math.abs(x - lastMotionX) > touchSlop;
                    if (xMoved) {
                        // Scroll if the user moved far enough along the X axis
                        touchState = 1;
                    }

                    if (touchState == 1){
                        // Scroll to follow the motion event
                        int deltaX = (int) (lastMotionX - x);
                        lastMotionX = x;
                        final int oldScrollX = getScrollX();

                        if (deltaX < 0) {
                            if (oldScrollX > 0) {
                                // Clamped so scrollX never drops below 0. At scrollX 30 with delta
                                // -50, it scrolls by -30.
                                scrollBy(Math.max(-oldScrollX, deltaX), 0);
                            }
                        } else if (deltaX > 0) {
                            // This is the distance left before the last child's right edge reaches
                            // the right edge of the view. It assumes at least one child.
                            final int availableToScroll = getChildAt(getChildCount()-1).getRight() -
                                    oldScrollX - getWidth();
                            if (availableToScroll > 0) {
                                scrollBy(Math.min(availableToScroll, deltaX), 0);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (touchState == 1){
                        // Fling if applicable
                        // 1000 gives velocity in pixels per second, capped at maxFlingVelocity. A
                        // positive value means the finger moved right, toward the previous screen.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        final int velocityX = (int) velocityTracker.getXVelocity();

                        // Flings slower than 1000 px/s, or past the first or last screen, fall
                        // through to the nearest-screen snap.
                        if (velocityX > 1000 && currentScreen > 0) {
                            // Fling hard enough to move left
                            scrollToScreen(currentScreen - 1);
                        } else if (velocityX < -1000 && currentScreen < getChildCount() - 1) {
                            scrollToScreen(currentScreen + 1);
                        } else {
                            snapToDestination();
                        }

                        // The tracker is released only after a drag. A tap keeps it for the next
                        // gesture.
                        if (velocityTracker != null) {
                            velocityTracker.recycle();
                            velocityTracker = null;
                        }
                    }
                    touchState = 0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    touchState = 0;
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Returning true for every event keeps the whole gesture coming to this view.
        return true;
    }

    private void snapToDestination() {
        final int screenWidth = getWidth();
        // Rounds to the nearest screen. With width 480 and scrollX 300, (300 + 240) / 480 = 1.
        final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
        scrollToScreen(whichScreen);
    }

    private void scrollToScreen(int whichScreen) {
        // Check if we can scroll immediately.
        if (scroller.isFinished()) {
            targetScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
            final int delta = targetScreen * getWidth() - getScrollX();
            // Then start the scroll.
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Keep on drawing until the animation has finished.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // computeScroll runs during drawing, so posting another invalidate keeps the frames
            // coming until the scroller finishes.
            postInvalidate();
        } else if (targetScreen != -1) {
            // The scroll has finished.

            // Notify the listener
            currentScreen = Math.max(0, Math.min(targetScreen, getChildCount() - 1));

            if (screenSwitchListener != null) {
                screenSwitchListener.onScreenSwitched(currentScreen);
            }

            // Reset so the listener fires once per completed snap.
            targetScreen = -1;
        }
    }

    /**
     * Jumps without animating and without notifying the listener. Before layout, getWidth() is 0,
     * and the first onMeasure then moves the view to currentScreen.
     */
    public void setCurrentScreen(int pos) {
        currentScreen = Math.max(0, Math.min(pos, getChildCount() - 1));
        scrollTo(currentScreen * getWidth(), 0);
        invalidate();
    }

    public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
        screenSwitchListener = listener;
    }

}
