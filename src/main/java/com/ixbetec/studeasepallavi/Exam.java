/*
 * Shows an Exams screen with its layout and title, and adds no other behaviour.
 */
package com.ixbetec.studeasepallavi;

import android.os.Bundle;

public class Exam extends BasicActivity{


	@Override
	public int getLayoutId() {
		return R.layout.exm;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle("Exams");
	}

}
