/*
 * Provides a GridView that, when its height is wrap_content, measures tall enough for all rows
 * instead of a scrolling window; any other height measures as a normal GridView.
 */
package com.ixbetec.studeasepallavi.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
    }

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet paramAttributeSet,
                      int paramInt) {
        super(context, paramAttributeSet, paramInt);
    }

    // Expands to show all items when the height is wrap_content
    @Override
    public void onMeasure(int paramInt1, int paramInt2) {
        if (getLayoutParams().height == GridView.LayoutParams.WRAP_CONTENT) {
            // Shifting right by two keeps the size within the bits MeasureSpec leaves for size,
            // because the top two bits hold the mode. AT_MOST with this large bound lets the grid
            // take its full content height.
            paramInt2 = MeasureSpec.makeMeasureSpec((int) Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
        }
        super.onMeasure(paramInt1, paramInt2);
    }
}
