/*
 * Feeds a ListView with one row per entry of the id array, reading the header, brief and image
 * address at the same index from the other arrays, and has Glide load each row's image from its
 * address.
 */
package com.draderel.samachara;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Rows of the saved news list, one per id, from parallel arrays indexed by position.
 */
public class ListViewAdapter extends BaseAdapter {
    private final Context mContext;
    private final String[] mIds;
    private final String[] mImage_Url;
    private final String[] mHeader;
    private final String[] mBrief;

    /**
     * The arrays are kept as given, not copied; each of the other four must be at least as long as
     * ids, because getCount counts ids and getView indexes all arrays by the same position.
     */
    public ListViewAdapter(Context context, String[] ids, String[] image_Url, String[] header, String[] brief) {
        mContext = context;
        mIds = ids;
        mImage_Url = image_Url;
        mHeader = header;
        mBrief = brief;
    }

    @Override
    public int getCount() {
        return mIds.length;
    }

    @Override
    public Object getItem(int position) {
        return mIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the ListView offers one and inflates list_item only when it
        // is null, without attaching it to the parent.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.item_header)).setText(mHeader[position]);
        ((TextView) view.findViewById(R.id.item_brief)).setText(mBrief[position]);
        Glide.with(mContext).load(mImage_Url[position]).into((ImageView) view.findViewById(R.id.item_image));
        return view;
    }
}
