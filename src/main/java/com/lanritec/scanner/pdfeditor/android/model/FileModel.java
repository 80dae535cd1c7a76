package com.lanritec.scanner.pdfeditor.android.model;

/**
 * One FileTable row: the file lives at filepath + "/" + filename. Rows are equal when their ids
 * are, so selections survive a reload of the list.
 */
public class FileModel {
    int fileid, folderid, tagid, protection;
    String filepath, filename;

    public FileModel(int fileid, int folderid, int tagid, String filepath, String filename, int protection) {
        this.fileid = fileid;
        this.folderid = folderid;
        this.tagid = tagid;
        this.filepath = filepath;
        this.filename = filename;
        this.protection = protection;
    }

    public int getFileid() {
        return fileid;
    }

    public int getFolderid() {
        return folderid;
    }

    public int getTagid() {
        return tagid;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getFilename() {
        return filename;
    }

    public int getProtection() {
        return protection;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileModel && ((FileModel) o).fileid == fileid;
    }

    @Override
    public int hashCode() {
        return fileid;
    }
}
