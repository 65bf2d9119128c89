/*
 * Supplies pager pages from a list of ModelObject entries, one page per entry. For each position
 * instantiateItem inflates flow_item, fills its image, title and location, adds the view to the
 * container and returns that view as the page key. isViewFromObject and destroyItem then use that
 * same view as the key. The constructor keeps the caller's list reference, so the page count
 * follows the list's current size.
 */
package com.ixbetec.studeasepallavi.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbetec.studeasepallavi.R;
import com.ixbetec.studeasepallavi.model.ModelObject;

import java.util.ArrayList;

public class ImageAdapter extends PagerAdapter {
    public Context context;
    public ArrayList<ModelObject> modelItems;

    public ImageAdapter(Context context, ArrayList<ModelObject> modelItems) {
        this.context = context;
        this.modelItems = modelItems;
    }

    @Override
    public int getCount() {
        return modelItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the inflated view itself, so an identity check is enough. The cast requires
        // the root of flow_item to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewHolder holder = new ViewHolder();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so inflation does not add the view; it is added once, explicitly,
        // below.
        View itemView = layoutInflater.inflate(R.layout.flow_item, container, false);
        holder.imageView = (ImageView) itemView.findViewById(R.id.imgView);
        holder.titleView = (TextView) itemView.findViewById(R.id.tv_title);
        holder.locationView = (TextView) itemView.findViewById(R.id.tv_location);
        ModelObject mo = modelItems.get(position);
        holder.imageView.setImageResource(R.drawable.dpslogo);
        // image is an int drawable resource id, as ModelObject stores it.
        holder.imageView.setImageResource(mo.getImage());
        holder.titleView.setText(mo.getTitle());
        holder.locationView.setText(mo.getLocation());
        // The pager expects instantiateItem to add the page to the container itself; a view that
        // is returned but never added would not appear.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added, reached through the returned key.
        container.removeView((LinearLayout) object);
    }


    /**
     * Groups the three views looked up in one inflated item; a fresh holder is made for every
     * page.
     */
    public class ViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public TextView locationView;
    }
}
