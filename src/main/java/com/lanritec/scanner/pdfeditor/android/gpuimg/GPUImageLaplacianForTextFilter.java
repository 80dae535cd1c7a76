/*
 * Computes, for each pixel, the Laplacian of luminance. Luminance is a dot product with the
 * weights in W, and the shader subtracts the sum of the eight neighbours given by
 * GPUImage3x3TextureSamplingFilter from eight times the centre, then clamps the absolute value to
 * 0..1.
 */
package com.lanritec.scanner.pdfeditor.android.gpuimg;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter;

/**
 * Laplacian edge strength of the brightness, white where the brightness changes sharply (letter
 * strokes) and black on flat paper. The radius widens the sampling distance (1 + 2 * radius
 * pixels), so thicker strokes still give edges.
 */
public class GPUImageLaplacianForTextFilter extends GPUImage3x3TextureSamplingFilter {
    /**
     * Worked numbers: flat paper with the centre and all neighbours at 0.9 gives |7.2 - 7.2| = 0,
     * which is black; a dark stroke pixel at 0.1 among neighbours at 0.9 gives |0.8 - 7.2| = 6.4,
     * clamped to 1, which is white.
     */
    public static final String LAPLACIAN_TEXT_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 leftTextureCoordinate;\n" +
            "varying vec2 rightTextureCoordinate;\n" +
            "varying vec2 topTextureCoordinate;\n" +
            "varying vec2 topLeftTextureCoordinate;\n" +
            "varying vec2 topRightTextureCoordinate;\n" +
            "varying vec2 bottomTextureCoordinate;\n" +
            "varying vec2 bottomLeftTextureCoordinate;\n" +
            "varying vec2 bottomRightTextureCoordinate;\n" +
            "const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "float lum(vec2 c) { return dot(texture2D(inputImageTexture, c).rgb, W); }\n" +
            "void main() {\n" +
            "  float around = lum(leftTextureCoordinate) + lum(rightTextureCoordinate)\n" +
            "      + lum(topTextureCoordinate) + lum(bottomTextureCoordinate)\n" +
            "      + lum(topLeftTextureCoordinate) + lum(topRightTextureCoordinate)\n" +
            "      + lum(bottomLeftTextureCoordinate) + lum(bottomRightTextureCoordinate);\n" +
            "  float edge = clamp(abs(8.0 * lum(textureCoordinate) - around), 0.0, 1.0);\n" +
            "  gl_FragColor = vec4(vec3(edge), 1.0);\n" +
            "}\n";

    public GPUImageLaplacianForTextFilter(float radius) {
        super(LAPLACIAN_TEXT_FRAGMENT_SHADER);
        // The line size is the distance in pixels to the sampled neighbours: radius 0 samples the
        // adjacent pixels, and radius 2 samples pixels 5 away.
        setLineSize(1.0f + 2.0f * radius);
    }
}
