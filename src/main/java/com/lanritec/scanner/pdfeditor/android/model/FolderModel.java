/*
 * Serializable data holder for one folder record: two int ids, a folder name and a path, each with
 * a getter and setter.
 */
package com.lanritec.scanner.pdfeditor.android.model;

import java.io.Serializable;

public class FolderModel implements Serializable{
    int folderid,tagid;
    String foldername,path;

    /**
     * Takes path before foldername, which is not the order the fields are declared in, so callers
     * must pass the path third and the name fourth.
     */
    public FolderModel(int folderid, int tagid, String path, String foldername) {
        this.folderid = folderid;
        this.tagid = tagid;
        this.foldername = foldername;
        this.path = path;
    }

    public int getFolderid() {
        return folderid;
    }

    public void setFolderid(int folderid) {
        this.folderid = folderid;
    }

    public int getTagid() {
        return tagid;
    }

    public void setTagid(int tagid) {
        this.tagid = tagid;
    }

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
