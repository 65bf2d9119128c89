package com.ixbetec.studeasepallavi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixbetec.studeasepallavi.FullImageViewActivity;
import com.ixbetec.studeasepallavi.R;

/**
 * The bundled gallery pictures in a grid. Tapping one opens it full size in FullImageViewActivity.
 */
public class ImageGridActivity extends AppCompatActivity {

    public int[] images = {
            R.drawable.gallery_1, R.drawable.gallery_2, R.drawable.gallery_3, R.drawable.gallery_4,
            R.drawable.gallery_5, R.drawable.gallery_6, R.drawable.gallery_7, R.drawable.gallery_8,
            R.drawable.gallery_9, R.drawable.gallery_10, R.drawable.gallery_11, R.drawable.gallery_12,
            R.drawable.gallery_13, R.drawable.gallery_14, R.drawable.gallery_15, R.drawable.gallery_16,
            R.drawable.gallery_17, R.drawable.gallery_18, R.drawable.gallery_19, R.drawable.gallery_20,
            R.drawable.gallery_21, R.drawable.gallery_22, R.drawable.gallery_23};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Gallery");
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public Object getItem(int position) {
                return images[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                ImageView imageView = view == null ? new ImageView(ImageGridActivity.this) : (ImageView) view;
                imageView.setAdjustViewBounds(true);
                imageView.setPadding(4, 4, 4, 4);
                imageView.setImageResource(images[position]);
                return imageView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ImageGridActivity.this, FullImageViewActivity.class);
                intent.putExtra("imageResourceID", images[position]);
                startActivity(intent);
            }
        });
        setContentView(grid);
    }
}
