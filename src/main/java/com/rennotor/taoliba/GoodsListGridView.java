/*
 * A GridView that is measured at the full height of all its rows, for use inside a scrolling page.
 */
package com.rennotor.taoliba;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 
 * @ClassName: GoodsListGridView 
 * @Description: TODO(在滚动页面中显示全部行的GridView)  
 */
public class GoodsListGridView extends GridView {

	public GoodsListGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets every row be measured; the shift keeps the size inside the
		// size bits of a measure spec.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
