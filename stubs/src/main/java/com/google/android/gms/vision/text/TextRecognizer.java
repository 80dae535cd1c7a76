// Stand-in for Mobile Vision's on-device TextRecognizer (com.google.android.gms:play-services-vision,
// which no registry here serves). It hands the frame's bitmap to Tesseract through Tess4J, with the
// English data of Debian's tesseract-ocr-eng. The tessdata folder is the system property
// "tessdata.dir" (default /usr/share/tesseract-ocr/5/tessdata).
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.Word;

import java.awt.image.BufferedImage;
import java.util.List;

public class TextRecognizer {

    private TextRecognizer() {
    }

    /**
     * Returns the text blocks Tesseract finds in the frame, keyed 0, 1, ... in reading order.
     */
    public SparseArray<TextBlock> detect(Frame frame) {
        Bitmap bitmap = frame.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);

        Tesseract tesseract = new Tesseract();
        tesseract.setDatapath(System.getProperty("tessdata.dir", "/usr/share/tesseract-ocr/5/tessdata"));
        tesseract.setLanguage("eng");
        List<Word> words = tesseract.getWords(image, ITessAPI.TessPageIteratorLevel.RIL_BLOCK);
        SparseArray<TextBlock> blocks = new SparseArray<>();
        for (Word word : words) {
            String value = word.getText().trim();
            if (!value.isEmpty()) {
                blocks.put(blocks.size(), new TextBlock(value));
            }
        }
        return blocks;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
