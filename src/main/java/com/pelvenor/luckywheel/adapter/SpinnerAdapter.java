/*
 * Builds rows that show country names through the BaseAdapter contract, one CustomTextView row per
 * Country in the given list.
 */
package com.pelvenor.luckywheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.config.Country;
import com.pelvenor.luckywheel.customview.CustomTextView;

import java.util.ArrayList;

public class SpinnerAdapter extends BaseAdapter {

    Context context;
    /**
     * Held as given; getCount follows its size.
     */
    ArrayList<Country> items;
    LayoutInflater inflater;

    public SpinnerAdapter(Context applicationContext, ArrayList<Country> items) {
        this.context = applicationContext;
        this.items = items;
        inflater = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Each call inflates a fresh row without a parent and ignores the recycled view passed in;
        // the row shows only the country's name.
        view = inflater.inflate(R.layout.row_spinnar_item, null);

        CustomTextView nameText = view.findViewById(R.id.ftv_name);

        nameText.setText(items.get(i).getName());

        return view;
    }
}
