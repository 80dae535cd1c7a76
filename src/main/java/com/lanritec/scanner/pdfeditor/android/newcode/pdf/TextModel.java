package com.lanritec.scanner.pdfeditor.android.newcode.pdf;

import android.graphics.Bitmap;

/**
 * The settings a text sticker was drawn with, kept so its edit handle can reopen the text editor.
 */
public class TextModel {
    public int editMode;
    public String text;
    public int textAlign;
    public String textFont;
    public int textColor;
    public int borderColor;
    public float strokeWidth;
    public Bitmap bitmap;

    public TextModel(int editMode, String text, int textAlign, String textFont, int textColor,
                     int borderColor, float strokeWidth, Bitmap bitmap) {
        this.editMode = editMode;
        this.text = text;
        this.textAlign = textAlign;
        this.textFont = textFont;
        this.textColor = textColor;
        this.borderColor = borderColor;
        this.strokeWidth = strokeWidth;
        this.bitmap = bitmap;
    }
}
