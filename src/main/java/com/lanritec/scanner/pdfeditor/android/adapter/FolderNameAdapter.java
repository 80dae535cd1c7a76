/*
 * Lists folder names one per row and reports a tapped row's position through
 * FolderAdapterListener. The listener is not set in the constructor. setonClickListener must be
 * called before any row is tapped, because the click handler calls it without a null check.
 */
package com.lanritec.scanner.pdfeditor.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.model.FolderModel;

import java.util.List;

public class FolderNameAdapter extends RecyclerView.Adapter {
    Context context;
    public FolderAdapterListener listener;
    /**
     * Held by reference, so the caller's changes appear after it notifies the adapter.
     */
    List<FolderModel> folderList;

    public FolderNameAdapter(List<FolderModel> folderList, Context context) {
        this.folderList = folderList;
        this.context = context;

    }

    /**
     * This is the only way the listener gets set.
     */
    public void setonClickListener(FolderAdapterListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the folder_name layout; the viewType argument is ignored.
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.folder_name, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Only the folder name is shown; the other model fields are not read here.
        myViewHolder.foldername.setText(folderList.get(position).getFoldername());
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onNameSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return folderList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView foldername;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            foldername = itemView.findViewById(R.id.folder_name);

        }

    }

    /**
     * Gets the position captured at bind time, which the caller uses as an index into the list it
     * supplied.
     */
    public interface FolderAdapterListener {
        void onNameSelected(int position);

    }
}
