/*
 * Lists 23 bundled gallery drawables in a ListView and opens the tapped one in
 * FullImageViewActivity. onCreate must call initialize before loadImages, because the map is
 * created there, and before building the adapter, which takes the ctx set there. The inner adapter
 * reads the activity's insertion-ordered map directly, so list position i shows the i-th inserted
 * drawable. Each row's click sends that drawable's id as the "imageResourceID" extra.
 */
package com.ixbetec.studeasepallavi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GalleryActivity extends BasicActivity {
    public ListView lvGalleryList;
    /**
     * Only the values are read by the adapter; the keys just fix the order, because LinkedHashMap
     * iterates in insertion order, so g1 is row 0 and g23 is row 22.
     */
    public LinkedHashMap<String, Integer> imagesList;
    public GalleryAdapter galleryAdapter;
    public Context ctx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            this.showTitle("Gallery");
            // Must precede loadImages and the adapter: the map and ctx are both assigned in
            // initialize, and using them earlier would throw or pass a null context.
            this.initialize();
            this.loadImages();
            this.galleryAdapter = new GalleryAdapter(ctx);
            this.lvGalleryList.setAdapter(this.galleryAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initialize() {
        imagesList = new LinkedHashMap<>();
        this.ctx = GalleryActivity.this;
        this.lvGalleryList = (ListView) this.findViewById(R.id.lvGalleryList);
    }

    private void loadImages() {
        // Clearing first keeps a repeat call from leaving stale entries; a repeated key would only
        // overwrite its value, not add a row.
        imagesList.clear();
        imagesList.put("g1", R.drawable.gallery_1);
        imagesList.put("g2", R.drawable.gallery_2);
        imagesList.put("g3", R.drawable.gallery_3);
        imagesList.put("g4", R.drawable.gallery_4);
        imagesList.put("g5", R.drawable.gallery_5);
        imagesList.put("g6", R.drawable.gallery_6);
        imagesList.put("g7", R.drawable.gallery_7);
        imagesList.put("g8", R.drawable.gallery_8);
        imagesList.put("g9", R.drawable.gallery_9);
        imagesList.put("g10", R.drawable.gallery_10);
        imagesList.put("g11", R.drawable.gallery_11);
        imagesList.put("g12", R.drawable.gallery_12);
        imagesList.put("g13", R.drawable.gallery_13);
        imagesList.put("g14", R.drawable.gallery_14);
        imagesList.put("g15", R.drawable.gallery_15);
        imagesList.put("g16", R.drawable.gallery_16);
        imagesList.put("g17", R.drawable.gallery_17);
        imagesList.put("g18", R.drawable.gallery_18);
        imagesList.put("g19", R.drawable.gallery_19);
        imagesList.put("g20", R.drawable.gallery_20);
        imagesList.put("g21", R.drawable.gallery_21);
        imagesList.put("g22", R.drawable.gallery_22);
        imagesList.put("g23", R.drawable.gallery_23);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gallery;
    }

    public class GalleryAdapter extends BaseAdapter {
        public LayoutInflater mInflater;
        public Context context;


        public GalleryAdapter(Context ctx) {
            this.mInflater = LayoutInflater.from(ctx);
            this.context = ctx;
        }

        @Override
        public int getCount() {
            return imagesList.size();
        }

        @Override
        public Object getItem(int i) {
            // Copies the values into a fresh list on each call so they can be indexed by position,
            // e.g. i = 2 gives gallery_3.
            return new ArrayList<>(imagesList.values()).get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            try {
                ViewHolder holder = null;
                // A null view means no recycled row, so one is inflated and its ImageView cached
                // in a ViewHolder tag; recycled rows reuse that holder instead of searching again.
                if (view == null) {
                    // Replaces the inflater built in the constructor with the system inflater
                    // service before inflating.
                    mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = mInflater.inflate(R.layout.layout_gallery_list_item, viewGroup, false);
                    holder = new ViewHolder();
                    holder.imageView = (ImageView) view.findViewById(R.id.ivImageItem);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                // Same position lookup as getItem: position 0 resolves to gallery_1.
                final List<Integer> values = new ArrayList<>(imagesList.values());
                final Integer imageResId = values.get(position);
                holder.imageView.setImageResource(imageResId);
                // The listener is set again on every bind, so a recycled row opens the image it
                // now shows, not the one it showed before.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = null;
                        intent = new Intent(GalleryActivity.this.ctx, FullImageViewActivity.class);
                        // The key and the int value must match what FullImageViewActivity reads
                        // with getInt.
                        intent.putExtra("imageResourceID", imageResId);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        public class ViewHolder {
            public ImageView imageView;
        }
    }
}
