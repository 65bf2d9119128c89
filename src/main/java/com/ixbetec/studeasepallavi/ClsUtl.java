/*
 * Helpers for screens: one wraps a server reply in a StringBuilder, the other sizes a ListView so
 * that all of its rows fit without scrolling.
 */
package com.ixbetec.studeasepallavi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashMap;

public class ClsUtl {
    public static StringBuilder sendPost(String url, HashMap<String, String> map) {
        return new StringBuilder(ClsSrvMth.pPars(url, map));
    }

    /**
     * Measures every adapter row, sums their heights and adds one divider between each pair: three
     * 100px rows with a 2px divider give 300 + 2*2 = 304. With no adapter the list is left
     * unchanged; an empty adapter sets the height to 0.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int i = 0;
            // Integer.MIN_VALUE has the same bits as MeasureSpec.AT_MOST, so rows may be at most
            // the list's width; the height spec 0 is UNSPECIFIED, letting each row take its
            // natural height.
            int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), Integer.MIN_VALUE);
            int i2 = 0;
            while (i < adapter.getCount()) {
                View view = adapter.getView(i, (View) null, listView);
                view.measure(makeMeasureSpec, 0);
                i2 += view.getMeasuredHeight();
                i++;
            }
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = i2 + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
            listView.setLayoutParams(layoutParams);
            listView.requestLayout();
        }
    }
}
