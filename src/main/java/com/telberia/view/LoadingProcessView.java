/*
 * Draws a horizontal progress bar: a grey rectangle across processWidth, with a blue rectangle
 * over it sized to the current share of 100. Both rectangles are processHeight tall, scaled by
 * screen density. The setters only store values; the bar changes when the view is next drawn. The
 * isShow flag is stored and returned but not used when drawing.
 */
package com.telberia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cymebex.fusion.Variable;

public class LoadingProcessView extends View {

	private final float STATRTX = 0;
	private final float STATRTY = 0;
	// 当前进度
	private int precent;
	// 一共的进度
	private final int PERCENT = 100;

	private final int PROGRESS_COLOR = 0xff52b3cc;

	private final int PROCESS_BACKGROUD = 0xffbdbdbd;
	/**
	 * Defaults to the screen width read when the view is constructed; setProgressSize overrides
	 * it.
	 */
	private int processWidth = Variable.Size.SCREEN_WIDTH;
	private int processHeight = 20;
	
	private boolean isShow;
	private Paint paint;

	public LoadingProcessView(Context context) {
		super(context);
	}

	public LoadingProcessView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingProcessView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.i("LoadingProcessView", "onDraw="+precent);
		// 重绘
		super.onDraw(canvas);
		if (paint == null) {
			paint = new Paint();
		}
		paint.setColor(PROCESS_BACKGROUD);
		canvas.drawRect(STATRTX, STATRTY, processWidth, processHeight*Variable.Size.density, paint);
		paint.setColor(PROGRESS_COLOR);
		// The multiplication happens before the integer division. For example, precent 40 and
		// width 720 give 28800 / 100 = 288 px. A value above 100 draws past the background.
		canvas.drawRect(STATRTX, STATRTY, precent * processWidth / PERCENT,
				processHeight*Variable.Size.density, paint);
	}
	/**
	 * 设置进度条宽度
	 * @param processWidth
	 */
	public void setProgressSize(int processWidth) {
		this.processWidth = processWidth;
	}
	/**
	 * 设置当前进度
	 * 
	 * @param precent
	 *            当前进度
	 */
	public void setProgress(int precent, boolean isShow) {
		// Does not request a redraw; the new value appears on the next draw.
		this.precent = precent;
		this.isShow = isShow;
	}

	public boolean getIsShow() {
		return isShow;
	}
}
