/*
 * Binds a list of FileModel entries to grid or list rows, picking the layout from the viewtype
 * passed at construction. Each row shows an icon or Glide thumbnail, the name, the last-modified
 * time and size read from the file on disk, and a lock badge for protected entries. Row taps and
 * overflow-menu choices go to a FileAdapterListener as the row's position. When the public ismulti
 * flag is set, unprotected rows swap the overflow button for a checkbox that mirrors
 * multiFileList. Changes to the flag or either list show only after the rows are rebound.
 */
package com.lanritec.scanner.pdfeditor.android.adapter;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.model.FileModel;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter
 {

     Context context;
     public FileAdapterListener listener;
     /**
      * Holds the row bound most recently and is overwritten on every bind, so it does not describe
      * the row a later click belongs to. The menu checks below read filelist by position instead.
      */
     FileModel fileModel;
     /**
      * Fixed at construction: 0 selects the grid layout and any other value selects the list
      * layout.
      */
     int viewtype;
     /**
      * Recomputed on every bind and used by that bind's Glide load.
      */
     Uri fileuri;
     CommonUtil commonUtil;
     public List<FileModel> filelist;
     /**
      * Public switch for selection mode, read only during binding, so toggling it needs a refresh
      * before rows change.
      */
     public boolean ismulti = false;
     /**
      * Read here only through contains() to set each checkbox. The adapter never adds to or
      * removes from it, so the caller keeps it in step with the user's picks.
      */
     public List<FileModel> multiFileList;

     /**
      * Both lists are kept by reference, so the caller's later edits appear once the adapter is
      * notified.
      */
     public FileAdapter(Context context, List<FileModel> filelist, List<FileModel> multiFileList, FileAdapterListener listener, int viewtype) {
         this.filelist = filelist;
         this.multiFileList = multiFileList;
         this.context = context;
         this.listener = listener;
         this.viewtype = viewtype;
         commonUtil=new CommonUtil(context);
     }

     @NonNull
     @Override
     public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // The viewType argument is ignored; every row uses the one layout chosen by the
         // constructor's viewtype.
         if (viewtype == 0) {
             return new MyViewHolder(LayoutInflater.from(parent.getContext())
                     .inflate(R.layout.file_grid, parent, false));
         } else {
             return new MyViewHolder(LayoutInflater.from(parent.getContext())
                     .inflate(R.layout.file_list, parent, false));
         }

     }

     @SuppressLint("SetTextI18n")
     @RequiresApi(api = Build.VERSION_CODES.M)
     @Override
     public void onBindViewHolder(@NonNull  RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
         fileModel = filelist.get(position);
         final MyViewHolder myViewHolder = (MyViewHolder) holder;

         String filename=fileModel.getFilename();
         // The extension is the text after the last dot, e.g. "my.scan.pdf" gives "pdf"; a name
         // without a dot gives "".
         String fpath=fileModel.getFilepath()+"/"+filename;

         String extension=commonUtil.getextension(filename);
         // The full path is the model's folder path and file name joined with "/", and the size
         // and date below are read from this path.
         final File file=new File(fpath);
         Log.e("file","onBindViewHolder: "+fileModel.getFilepath()+"   "+filename+"  ");

         // The URI is built for every row, including pdf and txt rows whose icon does not use it.
         fileuri=commonUtil.getUrifromFile(file);

         // "pdf" and "txt" get a centred icon at its natural size. Any other extension is loaded
         // by Glide into a view that fills the frame. The match is case-sensitive.
         // A recycled holder may still be loading an earlier row's image, so that load is
         // cancelled before the icon or the new image is set.
         Glide.with(context).clear(myViewHolder.fileimg);
         if(extension.equals("pdf")){
             FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT, Gravity.CENTER);
             myViewHolder.fileimg.setLayoutParams(params);
             myViewHolder.fileimg.setImageResource(R.drawable.ic_pdfmain);
         }else if(extension.equals("txt")){
             FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT, Gravity.CENTER);
             myViewHolder.fileimg.setLayoutParams(params);
             myViewHolder.fileimg.setImageResource(R.drawable.ic_txt_file);
         }
         else{
             FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(MATCH_PARENT,MATCH_PARENT, Gravity.CENTER);
             myViewHolder.fileimg.setLayoutParams(params);
             Glide.with(context).load(fileuri)
                     .into(myViewHolder.fileimg);
         }

         // A protection value of 0 hides the lock badge; any other value shows it.
         if(fileModel.getProtection()==0){
             myViewHolder.locklayout.setVisibility(View.GONE);
         }else{
             myViewHolder.locklayout.setVisibility(View.VISIBLE);
         }
         myViewHolder.filename.setText(fileModel.getFilename());

         // The pattern uses a 12-hour clock with an AM/PM marker and ends in a space, so the size
         // below follows two spaces later.
         SimpleDateFormat date_format = new SimpleDateFormat("dd-MM-yyyy hh:mm a ");
         Date date = new Date(file.lastModified());
         // File.lastModified() and length() return 0 for a file that does not exist, so such a row
         // shows time zero and a zero size.
         myViewHolder.modifytxt.setText(date_format.format(date)+" "+ Formatter.formatShortFileSize(context, file.length()));

         if (ismulti) {
             // In selection mode only unprotected files get a checkbox; protected rows keep the
             // overflow button and cannot be ticked.
             if(fileModel.getProtection()==0){
                 myViewHolder.checkBox.setVisibility(View.VISIBLE);
                 myViewHolder.fmore.setVisibility(View.GONE);
                 // The checked state is set in both branches because a recycled holder may still
                 // carry the previous row's tick.
                 if (multiFileList.contains(fileModel))
                     myViewHolder.checkBox.setChecked(true);
                 else
                     myViewHolder.checkBox.setChecked(false);

             }else{
                 myViewHolder.checkBox.setVisibility(View.GONE);
                 myViewHolder.fmore.setVisibility(View.VISIBLE);
             }
         } else {
             myViewHolder.checkBox.setVisibility(View.GONE);
             myViewHolder.fmore.setVisibility(View.VISIBLE);

         }

         Log.e("tagid","onBindViewHolder: "+fileModel.getTagid());

         // A new popup is inflated on each tap, so the Move and Lock entries reflect the row's
         // state at tap time.
         myViewHolder.fmore.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 PopupMenu popupMenu = new PopupMenu(context, myViewHolder.fmore);
                 popupMenu.inflate(R.menu.popup_file_menu);
                 MenuItem moveItem = popupMenu.getMenu().findItem(R.id.id_move);
                 MenuItem lockItem = popupMenu.getMenu().findItem(R.id.id_lock);


                 // The Move entry appears only when the tapped row's tag id is 1.
                 if(filelist.get(position).getTagid()==1){
                     moveItem.setVisible(true);
                 }else{
                     moveItem.setVisible(false);
                 }
                 Log.e("lock","onClick: "+fileModel.getProtection());

                 // The one id_lock entry reads "Lock" for protection 0 and "Unlock" otherwise.
                 // Both call setProtection, leaving the toggle to the listener.
                 if(filelist.get(position).getProtection()==0){
                     lockItem.setTitle("Lock");

                 }else{
                     lockItem.setTitle("Unlock");

                 }


                 popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                     @Override
                     public boolean onMenuItemClick(MenuItem item) {
                         // Ids not listed here fall through and do nothing.
                         switch (item.getItemId()) {

                             case R.id.id_rename:
                                 listener.onRenameSelected(position);
                                 break;

                             case R.id.id_delete:
                                 listener.onDeleteSelected(position);
                                 break;
                             case R.id.id_lock:
                                 listener.setProtection(position);
                                 break;
                             case R.id.id_share:
                                 // The share URI is rebuilt from the file captured at bind time
                                 // rather than taken from the fileuri field, which later binds
                                 // overwrite.
                                 listener.onShareSelected(position,commonUtil.getUrifromFile(file));
                                 break;
                             case R.id.id_move:
                                 listener.onMoveSelected(position);
                                 break;

                         }
                         // False is returned for every item, including those handled above.
                         return false;
                     }
                 });
                 popupMenu.show();
             }
         });
         // Row taps reach onItemSelected in every mode; the checkbox has no listener here, so
         // selection changes are left to the listener.
         myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                     listener.onItemSelected(position);
             }
         });


     }

     @Override
     public int getItemCount() {
         return filelist.size();
     }


     /**
      * Looks up the row's views once per inflated layout, so binding only fills them. The same ids
      * must exist in both file_grid and file_list.
      */
     public class MyViewHolder extends RecyclerView.ViewHolder  {
         TextView filename,modifytxt;
         ImageView fileimg;
         ImageView fmore;
         CheckBox checkBox;
         FrameLayout frame;
         LinearLayout locklayout;

         public MyViewHolder(@NonNull View itemView) {
             super(itemView);
             filename = itemView.findViewById(R.id.file_name);
             modifytxt = itemView.findViewById(R.id.file_modify);
             fmore = itemView.findViewById(R.id.file_more);
             fileimg=itemView.findViewById(R.id.file_img);
             checkBox=itemView.findViewById(R.id.checkbox);
             frame=itemView.findViewById(R.id.frame_img);
             locklayout=itemView.findViewById(R.id.file_locklinear);

         }


     }

     /**
      * Every callback receives the position captured when the row was bound; onShareSelected also
      * gets a content URI for that row's file.
      */
     public interface FileAdapterListener {

         void onItemSelected(int position);

         void onRenameSelected(int position);

         void onDeleteSelected(int position);

         void setProtection(int position);

         void onShareSelected(int position, Uri fileuri);

         void onMoveSelected(int position);


     }

 }
