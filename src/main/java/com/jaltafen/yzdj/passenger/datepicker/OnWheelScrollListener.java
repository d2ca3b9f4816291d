package com.jaltafen.yzdj.passenger.datepicker;

/**
 * Wheel scrolled listener interface.
 * <p>It uses for recognizing wheel scrolling events: start scrolling or stop scrolling
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling finished.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
