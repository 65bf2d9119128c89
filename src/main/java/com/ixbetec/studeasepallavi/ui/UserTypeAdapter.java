/*
 * A plain string ArrayAdapter: each row shows its string in the given resource layout, which must
 * be a TextView.
 */
package com.ixbetec.studeasepallavi.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class UserTypeAdapter extends ArrayAdapter<String> {

    public UserTypeAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
    }
}
