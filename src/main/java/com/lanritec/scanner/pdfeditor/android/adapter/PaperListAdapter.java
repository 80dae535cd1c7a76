/*
 * Supplies rows for an AdapterView from a raw list whose elements are cast to SizeInfo, each row
 * showing that item's drawable, heading and description. Rows are inflated once and then reused
 * through convertView. Row ids are simply positions.
 */
package com.lanritec.scanner.pdfeditor.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanritec.scanner.pdfeditor.android.R;
import com.yalantis.ucrop.model.SizeInfo;

import java.util.ArrayList;

public class PaperListAdapter extends BaseAdapter {
    /**
     * Raw list: every element must be a SizeInfo, since getView casts it and any other type throws
     * ClassCastException.
     */
    private ArrayList listarray;
    private LayoutInflater inflater;

    @SuppressLint("WrongConstant")
    public PaperListAdapter(Context context, ArrayList listarray) {
        this.listarray = listarray;
        // The inflater is fetched once from the context and reused for every new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return listarray.size();
    }

    public Object getItem(int position) {
        return listarray.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        SizeInfo currentListData = (SizeInfo) getItem(position);
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered. Passing a null root means
            // the layout root's own layout params are not applied.
            convertView = inflater.inflate(R.layout.list_item, null);
        }
        // The three views are looked up again on every call, whether the row is new or recycled.
        TextView txtHeadText = (TextView) convertView.findViewById(R.id.txt_head);
        TextView descText = (TextView) convertView.findViewById(R.id.txt_desc);
        ImageView itemImg = (ImageView) convertView.findViewById(R.id.image);
        itemImg.setImageResource(currentListData.getDrawableId());
        txtHeadText.setText(currentListData.getHeadText());
        descText.setText(currentListData.getDescText());
        return convertView;
    }
}
