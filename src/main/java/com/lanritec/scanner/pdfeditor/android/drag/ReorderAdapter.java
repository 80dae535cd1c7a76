/*
 * Backs a list view of image file paths that the user can reorder by dragging: each row shows the
 * image's thumbnail and its 1-based place, and reOrder moves one entry and refreshes the view.
 */
package com.lanritec.scanner.pdfeditor.android.drag;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanritec.scanner.pdfeditor.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReorderAdapter extends BaseAdapter implements DragAdapterInterface {
    /**
     * Holds the paths in display order; getDatas hands out this same list, so changes made through
     * it alter the adapter directly.
     */
    private ArrayList<String> datas = new
            ArrayList<>();
    private Context context;

    public ArrayList<String> getDatas() {
        return datas;
    }

    public ReorderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the given paths in, replacing the old ones; it does not notify the view, so callers
     * refresh it themselves.
     */
    public void setDatas(List<String> names) {
        this.datas.clear();
        this.datas.addAll(names);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when it is moved.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        String imgPath = datas.get(position);
        View rowView;
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            rowView = LayoutInflater.from(context).inflate(R.layout.view_item, null);
            holder.iconImg = (ImageView) rowView.findViewById(R.id.icon_img);
            holder.nameTv = (TextView) rowView.findViewById(R.id.name_tv);
            holder.container = rowView.findViewById(R.id.item_container);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (Holder) rowView.getTag();
        }
        Glide
                .with(context)
                .load(new File(imgPath))
                .into(holder.iconImg);
        holder.nameTv.setText((position + 1) + "");
        holder.container.setBackgroundColor(Color.WHITE);
        return rowView;
    }

    @Override
    public void reOrder(int form, int to) {
        // A target past the end is ignored. Example: paths [a, b, c] with reOrder(0, 2) remove a
        // to give [b, c], then insert it at 2 to give [b, c, a].
        if (to < datas.size()) {
            String name = datas.remove(form);
            datas.add(to, name);
            notifyDataSetChanged();
        }
    }

    class Holder {
        public ImageView iconImg;
        public TextView nameTv;

        public View container;
    }
}
