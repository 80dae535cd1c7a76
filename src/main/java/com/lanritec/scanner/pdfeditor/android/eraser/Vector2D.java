/*
 * A PointF with in-place normalisation; angleBetween normalises both arguments, mutating them, and
 * returns the angle from a to b in degrees.
 */
package com.lanritec.scanner.pdfeditor.android.eraser;

import android.graphics.PointF;

public class Vector2D extends PointF {

  public static float angleBetween(Vector2D a, Vector2D b) {
    a.normalize();
    b.normalize();

    return (float) ((Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x)) * (180.0 / Math.PI));
  }



  public void normalize() {
    float d = (float) Math.sqrt(x * x + y * y);
    x /= d;
    y /= d;
  }
}
