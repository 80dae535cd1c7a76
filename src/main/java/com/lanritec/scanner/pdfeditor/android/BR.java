/*
 * Holds one public integer constant, _all, fixed at zero.
 */
package com.lanritec.scanner.pdfeditor.android;

public class BR {
  public static final int _all = 0;
}
