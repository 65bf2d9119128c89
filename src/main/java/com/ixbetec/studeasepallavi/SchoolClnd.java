/*
 * Shows a screen with the sccl layout and the title "School Calendar", with no further logic of
 * its own.
 */
package com.ixbetec.studeasepallavi;

import android.os.Bundle;

public class SchoolClnd extends BasicActivity {

    @Override
    public int getLayoutId() {
        return R.layout.sccl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showTitle("School Calendar");
    }
}
