/*
 * Adds a pull-down header to a ListView. onTouchEvent records a start point once the first row is
 * visible, turns a third of the finger's downward travel into header padding and moves through the
 * states, while changeHeaderView applies each state's padding, icon and text. A release past the
 * full header height calls the listener, and the list stays refreshing until onRefreshComplete.
 */
package com.jaltafen.yzdj.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表：列表在顶部时下拉，头部（head）完全拉出后松开即调用 onRefresh。
 */
public class MyListView extends ListView {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与头部移动距离之比
	private static final int RATIO = 3;

	private LinearLayout headView;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	/**
	 * Natural height of the header, measured once in init; it is both the hidden offset and the
	 * pull needed to refresh.
	 */
	private int headContentHeight;
	private int startY;
	/**
	 * True while the current gesture has a start point; cleared on up or cancel.
	 */
	private boolean isRecored;
	private int state = DONE;
	private OnRefreshListener refreshListener;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		headView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measured with unspecified specs so the height is known before any layout pass.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		// A top padding of minus the full height pushes the whole header out of sight.
		headView.setPadding(0, -headContentHeight, 0, 0);
		addHeaderView(headView, null, false);
		changeHeaderView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isRecored && getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = y;
			}
			if (isRecored && state != REFRESHING) {
				// Example: header 60 px and finger 200 px down give pull 66, at least 60, so
				// release-to-refresh with padding 6; 150 px gives 50, pull-to-refresh with padding
				// -10.
				int pull = (y - startY) / RATIO;
				if (pull > 0) {
					int newState = pull >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					if (newState != state) {
						state = newState;
						changeHeaderView();
					}
					headView.setPadding(0, pull - headContentHeight, 0, 0);
				} else if (state != DONE) {
					state = DONE;
					changeHeaderView();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a pull that reached release-to-refresh starts a refresh; a shorter one just
			// hides the header.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				changeHeaderView();
				onRefresh();
			} else if (state == PULL_TO_REFRESH) {
				state = DONE;
				changeHeaderView();
			}
			isRecored = false;
			break;
		}
		// The list's own scrolling still receives every event.
		return super.onTouchEvent(event);
	}

	// 按状态更新头部
	private void changeHeaderView() {
		switch (state) {
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText("松开刷新");
			break;
		case REFRESHING:
			// Zero padding keeps the full header visible while refreshing.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText("正在刷新...");
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText("下拉刷新");
			break;
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * Must be called when the work ends: while the state is REFRESHING, move events no longer
	 * change the header.
	 */
	public void onRefreshComplete() {
		state = DONE;
		lastUpdatedTextView.setText("最近更新:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderView();
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
}
