/*
 * Shows the circulars and notices screen by supplying the crclntcs layout through getLayoutId and
 * setting its title in onCreate.
 */
package com.ixbetec.studeasepallavi;

import android.os.Bundle;

public class CircleNotice extends BasicActivity{

	
	@Override
	public int getLayoutId() {
		return R.layout.crclntcs;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle("Circulars & Notices");		
	}
}
