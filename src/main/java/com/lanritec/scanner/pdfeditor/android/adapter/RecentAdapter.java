/*
 * Shows recent files with the same grid or list rows as the main file list, filling the icon or
 * thumbnail, name, modified time, size and lock badge in the same way. Unlike that list it offers
 * no overflow menu: the more button is hidden when the holder is built and again in every bind
 * branch. A row tap goes to the single onItemSelected callback with the row's position. In multi
 * mode, unprotected rows show a checkbox that mirrors multiFileList, but the adapter itself never
 * changes that list.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanritec.scanner.pdfeditor.android.R;
import com.lanritec.scanner.pdfeditor.android.model.FileModel;
import com.lanritec.scanner.pdfeditor.android.util.CommonUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecentAdapter extends RecyclerView.Adapter {

     Context context;
     public FileAdapterListener listener;
     /**
      * Reassigned on every bind, so outside that bind it holds only the last row bound.
      */
     FileModel fileModel;
     /**
      * 0 selects the grid layout and any other value the list layout, fixed for the adapter's
      * lifetime.
      */
     int viewtype;
     Uri fileuri;
     CommonUtil commonUtil;
     public List<FileModel> filelist;
     /**
      * Read only while binding, so rows reflect a change only after the adapter is notified.
      */
     public boolean ismulti = false;
     /**
      * Only consulted with contains(); selection is stored and changed by the caller.
      */
     public List<FileModel> multiFileList;

     public RecentAdapter(Context context, List<FileModel> filelist, List<FileModel> multiFileList, FileAdapterListener listener, int viewtype) {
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
         // The viewType argument is ignored; the constructor's viewtype decides for every row.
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
         // Built from the model's folder path and name, and read below for the modified time and
         // size.
         File file=new File(fpath);
         Log.e("file","aonBindViewHolder: "+file+"  ");

         // Computed on each bind, including pdf and txt rows, though only the Glide branch uses
         // it.
         fileuri=commonUtil.getUrifromFile(file);

         // "pdf" and "txt" get a centred icon. Any other extension is loaded by Glide to fill the
         // frame. Params are set on each bind because holders are recycled.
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

         // Protection 0 hides the lock badge and any other value shows it.
         if(fileModel.getProtection()==0){
             myViewHolder.locklayout.setVisibility(View.GONE);
         }else{
             myViewHolder.locklayout.setVisibility(View.VISIBLE);
         }
         myViewHolder.filename.setText(fileModel.getFilename());

         // The date uses a 12-hour clock with AM/PM. For a missing file, lastModified() and
         // length() are 0, giving time zero and a zero size.
         SimpleDateFormat date_format = new SimpleDateFormat("dd-MM-yyyy hh:mm a ");
         Date date = new Date(file.lastModified());
         myViewHolder.modifytxt.setText(date_format.format(date)+" "+ Formatter.formatShortFileSize(context, file.length()));

         if (ismulti) {
             // In multi mode only unprotected rows get a checkbox, ticked when the model is found
             // in multiFileList.
             if(fileModel.getProtection()==0){
                 myViewHolder.checkBox.setVisibility(View.VISIBLE);
                 myViewHolder.fmore.setVisibility(View.GONE);
                 // Both checked states are set explicitly so a recycled holder never keeps a stale
                 // tick.
                 if (multiFileList.contains(fileModel))
                     myViewHolder.checkBox.setChecked(true);
                 else
                     myViewHolder.checkBox.setChecked(false);

             }else{
                 myViewHolder.checkBox.setVisibility(View.GONE);
                 // Protected rows in multi mode show neither the checkbox nor the more button.
                 myViewHolder.fmore.setVisibility(View.GONE);
             }
         } else {
             myViewHolder.checkBox.setVisibility(View.GONE);
             // Outside multi mode the checkbox is hidden; the more button is hidden in every
             // branch, so this adapter never shows it.
             myViewHolder.fmore.setVisibility(View.GONE);

         }

         // Taps go to onItemSelected in every mode; the checkbox has no listener of its own here.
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
      * Same view lookups as the main file list's holder, so both file_grid and file_list must
      * define all these ids.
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
             // Hidden at creation as well as on each bind, so no frame shows the button before
             // binding.
             fmore.setVisibility(View.GONE);
         }


     }

     /**
      * The only callback; it receives the position captured when the row was last bound.
      */
     public interface FileAdapterListener {
         void onItemSelected(int position);


     }

 }
