/*
 * Orders files so that directories come before plain files and entries of the same kind sort by
 * name, ignoring case; the same reference returns 0 at once.
 */
package com.lanritec.scanner.pdfeditor.android.filepicker.utils;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File> {
  public int compare(File first, File second) {
    if(first == second) {
      return 0;
    } else if(first.isDirectory() && second.isFile()) {
      return -1;
    } else if(first.isFile() && second.isDirectory()) {
      return 1;
    } else {
      return first.getName().compareToIgnoreCase(second.getName());
    }
  }
}
