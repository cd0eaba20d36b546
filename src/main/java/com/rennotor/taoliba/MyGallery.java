/*
 * A Gallery that moves its selection one item forward every INTERVAL milliseconds on the main
 * thread, from construction until destroy removes the pending step.
 */
package com.rennotor.taoliba;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Gallery;

/** 
 * @ClassName: MyGallery 
 * @Description: TODO(首页广告栏，自动切换到下一张，直到destroy)  
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {
	/** 自动切换间隔 */
	private static final int INTERVAL = 4000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable advance = new Runnable() {
		public void run() {
			// With no adapter or no items the step is skipped but still rescheduled below, so the
			// cycle keeps running.
			if (getAdapter() != null && getCount() > 0) {
				setSelection(getSelectedItemPosition() + 1);
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler.postDelayed(advance, INTERVAL);
	}

	public void destroy() {
		handler.removeCallbacks(advance);
	}
}
