// Stand-in for Mobile Vision's TextBlock (com.google.android.gms:play-services-vision, which no
// registry here serves): one block of recognised text, its lines joined by '\n'.
package com.google.android.gms.vision.text;

public class TextBlock {

    private final String value;

    TextBlock(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
