/*
 * Binds a list of Category objects to list rows, and each row shows a category's name and its
 * today and total joke counts. The adapter keeps the caller's own list, so items the caller adds
 * appear once it calls notifyDataSetChanged, as ScreenCategories does.
 */
package com.cytelix.sickipediapro.ScrollListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cytelix.sickipediapro.R;
import com.cytelix.sickipediapro.classes.Category;

import java.util.ArrayList;

public class CatList_Adapter extends ArrayAdapter<Category> {

    private final Context context;
    private final ArrayList<Category> itemsArrayList;

    public CatList_Adapter(Context context, ArrayList<Category> itemsArrayList) {

        // The layout id passed here does not decide what the rows look like, because getView below
        // inflates its own row layout.
        super(context, R.layout.joke_layout, itemsArrayList);

        this.context = context;
        this.itemsArrayList = itemsArrayList;
    }
    @Override
    public int getCount() {
        // Counts the live list, so the count grows as the caller adds items to it.
        return itemsArrayList.size();
    }
    /**
     * Builds each row from scratch, inflating a new one on every call and leaving convertView
     * unused.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // 1. Create inflater
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 2. Get rowView from inflater
        View rowView = inflater.inflate(R.layout.categories_listviewitem, parent, false);

        // 3. Get name and counter views from the rowView
        TextView CategoryName = (TextView) rowView.findViewById(R.id.CategoryName);
        TextView jokesToday = (TextView) rowView.findViewById(R.id.jokesToday);
        TextView jokesTotal = (TextView) rowView.findViewById(R.id.jokesTotal);


        CategoryName.setText(itemsArrayList.get(position).CatName);
        // The counts are strings from the server, so a todayJokes of "5" shows as "5 Jokes Today".
        jokesToday.setText(itemsArrayList.get(position).todayJokes + " Jokes Today");
        jokesTotal.setText(itemsArrayList.get(position).totalJokes + " Jokes Total");

        // 5. return rowView
        return rowView;
    }
}
