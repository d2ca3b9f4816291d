/*
 * Draws a vertical picker around currentItem and turns finger drags into item changes. Each move
 * adds to scrollingOffset, every half item height crossed shifts the current item by one and moves
 * the offset back by a full item, and release snaps the offset to 0. All item changes go through
 * setCurrentItem. It wraps indices when cyclic, ignores out-of-range ones otherwise, and notifies
 * listeners only on a real change. Item height is twice the text size in pixels, and the view asks
 * for five item heights.
 */
package com.jaltafen.yzdj.passenger.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示当前项及其上下各两项，上下拖动一项高度即换一项（cyclic 时首尾相接），
 * 每换一项通知 OnWheelChangedListener 旧项与新项。
 */
public class WheelView extends View {

	// 可见项数
	private static final int VISIBLE_ITEMS = 5;

	/** 文字大小（sp） */
	public int TEXT_SIZE = 18;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;
	// 拖动中当前项偏离中心的距离
	private int scrollingOffset = 0;
	/**
	 * Y of the previous touch event, so each move adds only the distance since then to
	 * scrollingOffset.
	 */
	private float lastY;
	/**
	 * Shared by measuring and drawing. Its text size is set again in each pass because TEXT_SIZE
	 * is public and may change in between.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The offset is reset and a new layout requested so that an adapter with longer labels
		// gets a new width. currentItem is kept unchanged.
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Negative indices wrap too: with 12 items, -1 gives (-1 % 12 + 12) % 12 = 11, and 13
			// gives 1.
			index = (index % count + count) % count;
		}
		// Listeners receive the old and new index only when the index actually changes, so setting
		// the current item again is silent.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private float textSizePx() {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE,
				getResources().getDisplayMetrics());
	}

	/**
	 * Rows are twice the text height: 18 sp on a density-2 screen at font scale 1 gives 36 px text
	 * and 72 px rows.
	 */
	private int getItemHeight() {
		return (int) (textSizePx() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSizePx());
		// The width leaves room for the widest label plus two extra digit widths. It assumes 4
		// digits when there is no adapter or the adapter reports no length, and the label's own
		// width is added on top.
		int len = adapter != null && adapter.getMaximumLength() > 0 ? adapter.getMaximumLength() : 4;
		float width = paint.measureText("0") * (len + 2);
		if (label != null) {
			width += paint.measureText(label);
		}
		setMeasuredDimension(resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		paint.setTextSize(textSizePx());
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Moves the baseline so the text is vertically centred on a row's centre line rather than
		// resting on it.
		float baseline = -(fm.ascent + fm.descent) / 2;
		int count = adapter.getItemsCount();
		// 当前项背景
		paint.setColor(0x3333b5e5);
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		// Runs from -3 to 3, one row beyond each visible edge, so a row sliding in during a drag
		// is already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = (index % count + count) % count;
			}
			// Without wrapping, indices past either end reach the adapter, and any null item it
			// returns is skipped.
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight + scrollingOffset + baseline, paint);
		}
		if (label != null) {
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(label, getWidth() - getPaddingRight(), centerY + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops a scrolling parent from taking over the vertical drag once it has started on
			// the wheel.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollingOffset += (int) (event.getY() - lastY);
			lastY = event.getY();
			int itemHeight = getItemHeight();
			// 手指下移，上一项移到中心；上移则下一项
			while (scrollingOffset > itemHeight / 2 && canMove(-1)) {
				// With 72 px rows, an offset of 40 exceeds 36. The previous item becomes current
				// and the offset drops to -32, so the drawn rows stay where the finger left them.
				scrollingOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollingOffset < -itemHeight / 2 && canMove(1)) {
				scrollingOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			// At the first or last item of a non-cyclic wheel the offset is zeroed, so the content
			// cannot be dragged past its end.
			if (!canMove(scrollingOffset > 0 ? -1 : 1)) {
				scrollingOffset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// There is no fling or animation; lifting the finger simply recentres the current
			// item.
			scrollingOffset = 0;
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * Needs a non-null adapter, and onTouchEvent only reaches it after its null check.
	 */
	private boolean canMove(int step) {
		int index = currentItem + step;
		return isCyclic || (index >= 0 && index < adapter.getItemsCount());
	}
}
