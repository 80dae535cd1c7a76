package com.lanritec.scanner.pdfeditor.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.database.DBHelper;
import com.lanritec.scanner.pdfeditor.android.model.FolderModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Binds folder entries to grid or list rows showing the folder's name, its last-modified time on
 * disk and a file count taken from DBHelper. Tapping a row or choosing Rename or Delete in its
 * overflow popup calls the FolderAdapterListener with the row's position. The folder list is held
 * by reference and read on every bind.
 */
public class FolderAdapter extends RecyclerView.Adapter {
    Context context;
    public FolderAdapterListener listener;
    /**
     * Overwritten on each bind and only used inside that bind.
     */
    FolderModel folderModel;
    /**
     * Fixed at construction: 0 inflates folder_grid and any other value inflates folder_list.
     */
    int viewtype;
    /**
     * Shared by all binds and replaced each time, so it only holds a value during the bind that
     * set it.
     */
    File file;
    List<FolderModel> folderList;
    DBHelper dbHelper;


    public FolderAdapter(Context context, List<FolderModel> folderList, FolderAdapterListener listener,int viewtype) {
        this.folderList = folderList;
        this.context = context;
        this.listener = listener;
        this.viewtype=viewtype;
        // Created once so each bind can query the count without a new helper.
        dbHelper=new DBHelper(this.context);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is ignored in favour of the constructor's viewtype.
        if(viewtype==0){
            return new MyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.folder_grid, parent, false));
        } else{
            return new MyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.folder_list, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull  RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        folderModel = folderList.get(position);
        // The count comes from a DBHelper query keyed by both folder id and tag id, run on every
        // bind, so the figure refreshes whenever the row is rebound.
        int fcount=dbHelper.getFileCountbyfolder(folderModel.getFolderid(),folderModel.getTagid());

        // The folder's disk path is the model's path and folder name joined with "/". A missing
        // folder gives lastModified() of 0, shown as time zero.
        file=new File(folderModel.getPath()+"/"+folderModel.getFoldername());
        // The pattern uses a 12-hour clock with an AM/PM marker and a trailing space.
        SimpleDateFormat date_format = new SimpleDateFormat("dd-MM-yyyy hh:mm a ");
        Date date = new Date(file.lastModified());
        myViewHolder.foldername.setText(folderModel.getFoldername());
        myViewHolder.foldermodify.setText(date_format.format(date));
        myViewHolder.fcount.setText(String.valueOf(fcount));

        myViewHolder.fmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new popup is built for each tap on the overflow button.
                PopupMenu popupMenu = new PopupMenu(context, myViewHolder.fmore);
                popupMenu.inflate(R.menu.popup_folder_menu);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only rename and delete are handled; any other id in popup_folder_menu
                        // does nothing.
                        switch (item.getItemId ()) {

                            case R.id.id_rename:
                                listener.onFolderRename(position);
                                break;

                            case R.id.id_delete:
                                listener.onFolderDelete(position);
                                break;

                        }
                        // False is returned for every item, whether or not it was handled.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        // The position given to the listener is the one captured when the row was bound.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFolderSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return folderList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder  {
        TextView foldername,foldermodify,fcount;
        ImageView fmore,folderimg;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            foldername = itemView.findViewById(R.id.folder_name);
            foldermodify = itemView.findViewById(R.id.folder_modify);
            fcount = itemView.findViewById(R.id.folder_count);
            fmore = itemView.findViewById(R.id.folder_more);
            folderimg=itemView.findViewById(R.id.folder_img);

        }

    }

    /**
     * Callbacks get adapter positions, which the caller maps back to its own folder list.
     */
    public interface FolderAdapterListener {
        void onFolderSelected(int position);

        void onFolderRename(int position);

        void onFolderDelete(int position);


    }
}
