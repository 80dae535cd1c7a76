/*
 * A plain mutable holder for the PDF settings, filled through setters and read back through
 * getters. It does no checking, so each getter returns whatever the last setter stored, or the
 * field's default.
 */
package com.lanritec.scanner.pdfeditor.android.model;

import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;

import java.util.ArrayList;

/**
 * What CreatePdf builds: the image files (one page each), how an image fits its page, the page
 * colour, size and orientation, and the output name without ".pdf".
 */
public class ImageToPDFOptions {
    /**
     * Starts as an empty list rather than null, so a caller that never sets it gets zero images;
     * the setter keeps the caller's list itself, so later changes to that list show here.
     */
    private ArrayList<String> imagesUri = new ArrayList<>();
    /**
     * Null until set, as is outFileName.
     */
    private String imageScaleType;
    /**
     * Zero until set.
     */
    private int pageColor;
    /**
     * Defaults to iText's A4 rectangle until another size is set.
     */
    private Rectangle pageSize = PageSize.A4;
    /**
     * False, meaning portrait, until set.
     */
    private boolean lanscape;
    private String outFileName;

    public ArrayList<String> getImagesUri() {
        return imagesUri;
    }

    public void setImagesUri(ArrayList<String> imagesUri) {
        this.imagesUri = imagesUri;
    }

    public String getImageScaleType() {
        return imageScaleType;
    }

    public void setImageScaleType(String imageScaleType) {
        this.imageScaleType = imageScaleType;
    }

    public int getPageColor() {
        return pageColor;
    }

    public void setPageColor(int pageColor) {
        this.pageColor = pageColor;
    }

    public Rectangle getPageSize() {
        return pageSize;
    }

    public void setPageSize(Rectangle pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isLanscape() {
        return lanscape;
    }

    public void setLanscape(boolean lanscape) {
        this.lanscape = lanscape;
    }

    public String getOutFileName() {
        return outFileName;
    }

    public void setOutFileName(String outFileName) {
        this.outFileName = outFileName;
    }
}
