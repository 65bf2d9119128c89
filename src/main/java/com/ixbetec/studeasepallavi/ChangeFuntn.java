/*
 * Lists the font files packaged under the assets fonts folder and lets the user pick one as the
 * app font. onCreate attaches FontAdapter to the list, then fills fontFiles from the asset
 * manager. The adapter reads that shared array for its row count, labels and previews. Tapping a
 * row stores the file name under the "fontName" preference and confirms by reading it back.
 */
package com.ixbetec.studeasepallavi;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class ChangeFuntn extends BasicActivity {

	public Context context5;
	public FontAdapter fontAdapter;
	public ListView listView;
	private static final String FONT_DIRECTORY = "fonts";

	public String[] fontFiles = null;

	/**
	 * Stores the asset names in fontFiles and reports whether listing worked; on IOException
	 * fontFiles keeps its previous value, and onCreate ignores the result.
	 */
	private boolean listAssetFiles(String path) {

		try {
			fontFiles = getAssets().list(path);
		} catch (IOException e) {
			return false;
		}

		return true;
	}

	@Override
	public int getLayoutId() {
		return R.layout.chnfnt;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			context5 = this;
			showTitle("Change Font");
			listView = (ListView) findViewById(R.id.list);
			fontAdapter = new FontAdapter(context5);
			listView.setAdapter(fontAdapter);
			listAssetFiles(FONT_DIRECTORY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class FontAdapter extends BaseAdapter {

		public RelativeLayout itemLayout;
		public TextView titleView, demoView;
		public LayoutInflater inflater;

		public FontAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			try {
				return fontFiles.length;
			} catch (NullPointerException e) {
				e.printStackTrace();
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, so convertView is never reused and each row
			// gets its own click listener bound to its position.
			convertView = inflater.inflate(R.layout.lst_fns, null);
			itemLayout = (RelativeLayout) convertView.findViewById(R.id.fontLay);
			titleView = (TextView) convertView.findViewById(R.id.fontTitle);
			demoView = (TextView) convertView.findViewById(R.id.fontDemo);
			itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClsGlb.savePref(context5, "fontName", fontFiles[position]);
					ClsGlb.showAlert(
							context5,
							"Success !",
							"Font changed to " + ClsGlb.loadPref(context5, "fontName"));

				}
			});
			if (position != fontFiles.length) {
				// The number is one-based and the extension is cut at the first dot, e.g. position
				// 0 with "Roboto.ttf" gives "1. Roboto"; each asset name must contain a dot or
				// substring throws.
				titleView.setText((position + 1) + ". " + fontFiles[position].substring(0, fontFiles[position].indexOf(".")));
				demoView.setText("Demo ABC abc");
				Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[position]);
				demoView.setTypeface(typeface);
			} else {
				Toast.makeText(context5, "last line", Toast.LENGTH_LONG).show();
			}
			return convertView;
		}

	}
}
