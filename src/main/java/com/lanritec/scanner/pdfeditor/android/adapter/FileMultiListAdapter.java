/*
 * Shows a horizontal strip of bitmaps in which one index is marked as selected by showing a stroke
 * overlay on that item. A tap reports the position to the optional OnClickListener, makes it the
 * selected index and refreshes every item. setData and setSelected let the owner replace the
 * bitmaps or move the mark from outside, and each rebinds the whole list.
 */
package com.lanritec.scanner.pdfeditor.android.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanritec.scanner.pdfeditor.android.R;

import java.util.ArrayList;

public class FileMultiListAdapter extends RecyclerView.Adapter<FileMultiListAdapter.MyViewHolder> {

    Activity activity;
    public interface OnClickListener {
        void onClick(int position);
    }

    public OnClickListener onClickListener;
    ArrayList<Bitmap> bitmapArrayList;
    /**
     * Starts at 0, so the first bitmap is marked until something else is chosen. An index outside
     * the list, such as -1, leaves no item marked.
     */
    int selected=0;
    public FileMultiListAdapter(Activity activity, ArrayList<Bitmap> bitmapArrayList) {
        this.activity = activity;
        this.bitmapArrayList = bitmapArrayList;
    }

    /**
     * Replaces the list reference instead of copying it, so later edits to the passed list also
     * reach this adapter.
     */
    public void setData(ArrayList<Bitmap> bitmapArrayList){
        this.bitmapArrayList =bitmapArrayList;
        notifyDataSetChanged();
    }
    public void setSelected(int position){
        selected= position;

        // A full refresh is needed because both the old and the new selected items must rebind to
        // move the stroke.
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_campdf, parent, false));
    }

    @Override
    public int getItemCount() {
        return bitmapArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final  int position) {

        // The overlay is set in both branches so a recycled holder does not keep a stroke from its
        // previous position.
        if (position == selected) {
            holder.item_imageStrok.setVisibility(View.VISIBLE);
        } else {
            holder.item_imageStrok.setVisibility(View.GONE);
        }

        holder.image.setImageBitmap(bitmapArrayList.get(position));

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional and is told before the selection changes, so it still
                // sees the old selected value if it reads it.
                if (onClickListener != null) {
                    onClickListener.onClick(position);
                }
                selected = position;

                notifyDataSetChanged();
            }
        });

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image,item_imageStrok;
        View view;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.item_image);
            item_imageStrok=itemView.findViewById(R.id.item_imageStrok);

        }
    }
}
