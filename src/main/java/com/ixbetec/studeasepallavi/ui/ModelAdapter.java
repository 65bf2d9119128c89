/*
 * Adapter for AcademicModel lists and spinners that labels each row, closed and dropped down, with
 * the item's academic year name.
 */
package com.ixbetec.studeasepallavi.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixbetec.studeasepallavi.model.AcademicModel;

import java.util.List;

public class ModelAdapter extends ArrayAdapter<AcademicModel> {

    public ModelAdapter(Context context, int resource, List<AcademicModel> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs a resource layout that is a bare TextView, as ArrayAdapter's one-resource
        // constructor does; setText overwrites the toString text super set.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getAcademicYearName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getAcademicYearName());
        return view;
    }
}
