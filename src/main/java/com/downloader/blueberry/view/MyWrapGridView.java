/*
 * GridView that lays out all its rows at full height and ignores its own scrolling, so an
 * enclosing ScrollView can scroll it with the rest of the page.
 */
package com.downloader.blueberry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 用于ScrollView和GridView一起滑动的GridView
 *
 */
public class MyWrapGridView extends GridView {

	public MyWrapGridView(Context context) {
		super(context);
	}

	public MyWrapGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void init() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consuming ACTION_MOVE here stops GridView from scrolling its own items, while down and
		// up still reach the base class for clicks.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// AT_MOST with Integer.MAX_VALUE >> 2 gives an upper bound large enough for every row. The
		// shift keeps the size within the low 30 bits, because MeasureSpec keeps the mode in the
		// top two bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

	}
}
