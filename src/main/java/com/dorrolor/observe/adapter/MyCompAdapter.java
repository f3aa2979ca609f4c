/*
 * A single-choice list of Product names, each with a radio button; tapping the row or its button
 * selects that product and clears every other one. Selection is stored in each Product's selected
 * flag, so the list passed in is modified directly. checkIndex records the last tapped position.
 * select calls notifyDataSetChanged, and getView then sets each button from its product's flag.
 */
package com.dorrolor.observe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrolor.observe.entity.Product;
import com.privara.news.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCompAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Product> list;
    /**
     * Stays -1 until the first tap and follows taps only, not flags preset on the products.
     */
    private int checkIndex = -1;
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();

    public MyCompAdapter(Context context, ArrayList<Product> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 获取 checkedIndex
     */
    public int getCheckIndex() {
        return checkIndex;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (list != null ? list.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Product.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderHelp holder;
        if (convertView == null) {
            holder = new HolderHelp();
            convertView = LayoutInflater.from(context).inflate(R.layout.compail_item, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.name);
            holder.rb = (RadioButton) convertView.findViewById(R.id.rad_1);
            convertView.setTag(holder);
        } else {
            holder = (HolderHelp) convertView.getTag();
        }
        // The RadioButton is clickable and takes its own touches, so it needs the same listener as
        // the row; both are set again on each bind so the captured position matches the row shown.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                select(position);
                checkIndex = position;
            }
        });
        holder.rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
                checkIndex = position;
            }
        });

        Product complMsg = (Product) list.get(position);
        holder.tv1.setText(complMsg.getName());
        // The check state always comes from the product flag, which resets a recycled view and
        // also overrides the button's own toggle after a tap.
        holder.rb.setChecked(complMsg.isSelected());
        return convertView;
    }

    /**
     * 选中指定项，其余项取消选中
     */

    public void select(int i) {
        // Example with three items and item 0 selected: select(1) sets item 1 and clears items 0
        // and 2; selecting an item that is already selected changes nothing but still refreshes.
        if (!list.get(i).isSelected()) {
            list.get(i).setSelected(true);
            for (int j = 0; j < list.size(); j++) {
                if (j != i)
                    list.get(j).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    private class HolderHelp {
        public TextView tv1;
        public RadioButton rb;
    }

}
