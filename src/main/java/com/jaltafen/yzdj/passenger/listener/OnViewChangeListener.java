/*
 * One-method callback that receives an int view argument when the paged screen switches.
 */
package com.jaltafen.yzdj.passenger.listener;

/**
 * 自定义ViewPager切换Screen监听器
 *
 */
public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
