/*
 * Shows the parents' message screen: supplies its layout to BasicActivity and sets the title,
 * nothing more.
 */
package com.ixbetec.studeasepallavi;

import android.os.Bundle;

public class ParentMst extends BasicActivity {

    @Override
    public int getLayoutId() {
        return R.layout.mstprnts;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("Messages to Parents");
    }
}
