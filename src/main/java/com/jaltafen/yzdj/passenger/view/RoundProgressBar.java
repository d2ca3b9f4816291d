/*
 * Draws a grey base ring and a coloured arc or sector for progress out of max. startCartoom
 * schedules tick on a main-looper handler; tick raises progress each second and reposts itself
 * until totalSeconds, and stopCartoom cancels it. Both report to the handler set by setHandler
 * through send.
 */
package com.jaltafen.yzdj.passenger.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.jaltafen.yzdj.passenger.R;

/**
 * 录音计时圆环。startCartoom 后每秒给 handler 发 what=0（arg1 为已录秒数），
 * 时间到发 what=1；stopCartoom 发 what=2（arg1 为已录秒数）。
 */
public class RoundProgressBar extends View {

	private int max;
	private boolean fill;
	private float paintWidth;
	private int paintColor;
	private boolean showBottom;
	private float insideInterval;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private Handler handler;
	/**
	 * Bound to the main looper, so tick runs on the UI thread and may call invalidate.
	 */
	private Handler timer = new Handler(Looper.getMainLooper());
	private int progress = 0;
	private int seconds = 0;
	private int totalSeconds = 0;

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			seconds++;
			// Example: max 100 and 60 seconds; after 15 ticks progress is 100*15/60 = 25.
			// Multiplying first keeps integer division from flooring to 0.
			progress = max * seconds / totalSeconds;
			invalidate();
			// Not reposted at the end, so the timer stops by itself.
			if (seconds >= totalSeconds) {
				send(1, seconds);
			} else {
				send(0, seconds);
				timer.postDelayed(this, 1000);
			}
		}
	};

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		fill = a.getBoolean(R.styleable.RoundProgressBar_fill, false);
		paintWidth = a.getDimension(R.styleable.RoundProgressBar_Paint_Width, 10);
		paintColor = a.getColor(R.styleable.RoundProgressBar_Paint_Color, 0xff33b5e5);
		showBottom = a.getBoolean(R.styleable.RoundProgressBar_Show_Bottom, true);
		insideInterval = a.getDimension(R.styleable.RoundProgressBar_Inside_Interval, 0);
		a.recycle();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 开始计时
	 * 
	 * @param seconds 最长秒数
	 */
	public void startCartoom(int seconds) {
		// Clears any earlier run so a restart does not leave two ticks running; seconds must be
		// above zero, as tick divides by it.
		timer.removeCallbacks(tick);
		this.totalSeconds = seconds;
		this.seconds = 0;
		progress = 0;
		invalidate();
		timer.postDelayed(tick, 1000);
	}

	/**
	 * 停止计时，圆环清零
	 */
	public void stopCartoom() {
		timer.removeCallbacks(tick);
		// Reports the elapsed seconds before they are reset.
		send(2, seconds);
		seconds = 0;
		progress = 0;
		invalidate();
	}

	private void send(int what, int arg1) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, arg1, 0));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = paintWidth / 2;
		// Inset by half the stroke so the ring stays inside the view bounds.
		oval.set(half, half, getWidth() - half, getHeight() - half);
		paint.setStrokeWidth(paintWidth);
		paint.setStyle(Paint.Style.STROKE);
		if (showBottom) {
			paint.setColor(Color.LTGRAY);
			canvas.drawArc(oval, 0, 360, false, paint);
		}
		paint.setColor(paintColor);
		// Example: progress 25 of 100 sweeps 90 degrees; a max of 0 draws nothing.
		float sweep = max > 0 ? 360f * progress / max : 0;
		if (fill) {
			// 实心扇形画在圆环内侧，与圆环相隔 Inside_Interval
			oval.inset(half + insideInterval, half + insideInterval);
			paint.setStyle(Paint.Style.FILL);
			// Start angle -90 is the top; useCenter true closes the arc into a sector.
			canvas.drawArc(oval, -90, sweep, true, paint);
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}
	}
}
