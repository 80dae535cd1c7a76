/*
 * Font list adapter: inflates or reuses a row, shows the file name without its extension, and sets
 * a typeface loaded from assets. Each typeface is loaded once per font name, then taken from the
 * map.
 */
package com.lanritec.scanner.pdfeditor.android.newcode.pdf;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanritec.scanner.pdfeditor.android.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the font file names of assets/fonts, each row written in its own typeface; getItem gives
 * the file name.
 */
public class TextAdapter extends ArrayAdapter<String> {
    private final int layoutRes;
    /**
     * Caches a typeface by font file name so scrolling does not load the asset again; the cache
     * lives as long as the adapter.
     */
    private final HashMap<String, Typeface> typefaces = new HashMap<>();

    public TextAdapter(Context context, int layoutRes, ArrayList<String> fontNames) {
        super(context, layoutRes, fontNames);
        this.layoutRes = layoutRes;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused and only its text and typeface are replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }
        String name = getItem(position);
        TextView txtFont = convertView.findViewById(R.id.txtFont);
        // Cuts at the last dot: "Roboto-Bold.ttf" shows as "Roboto-Bold"; a name with no dot, or
        // whose only dot is first, such as ".ttf", is shown whole.
        int dot = name.lastIndexOf('.');
        txtFont.setText(dot > 0 ? name.substring(0, dot) : name);
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            // Reads the file from the fonts folder of the assets.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + name);
            typefaces.put(name, typeface);
        }
        txtFont.setTypeface(typeface);
        return convertView;
    }
}
