package com.yalantis.ucrop.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo size: width and height in pixels or millimetres (type), with the flag, face percentage
 * and texts the size list shows. toJson gives the form handed on as the "sizeInfo" extra, which is
 * also the form ExpandableListDataPump reads as "prevSize".
 */
public class SizeInfo {
    public static final int PIXEL = 0;
    public static final int MM = 1;

    private int width, height, type, drawableId, percentage;
    private String displayText, headText, descText;

    public SizeInfo(int width, int height, int type, int drawableId, String headText, String descText) {
        this(width, height, type, drawableId, 0, "", headText, descText);
    }

    public SizeInfo(int width, int height, int type, int drawableId, int percentage, String displayText, String headText, String descText) {
        this.width = width;
        this.height = height;
        this.type = type;
        this.drawableId = drawableId;
        this.percentage = percentage;
        this.displayText = displayText;
        this.headText = headText;
        this.descText = descText;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getType() {
        return type;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getPercentage() {
        return percentage;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getHeadText() {
        return headText;
    }

    public String getDescText() {
        return descText;
    }

    /** One JSON object with the keys ExpandableListDataPump reads back. */
    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("width", width);
            o.put("height", height);
            o.put("type", type);
            o.put("drawableId", drawableId);
            o.put("percentage", percentage);
            o.put("displayText", displayText);
            o.put("headText", headText);
            o.put("descText", descText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }
}
