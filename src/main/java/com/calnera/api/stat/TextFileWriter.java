package com.calnera.api.stat;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes text entries to a file, each one straight through to the disk. After maxEntries entries
 * it goes on in a new file beside the first: "A.txt", then "A_01.txt", "A_02.txt"...
 */
class TextFileWriter
{
  private final String path;
  private final String separator;
  private final int digits;
  /**
   * No limit by default: everything goes into the first file.
   */
  private int maxEntries = Integer.MAX_VALUE;
  private int entries;
  private int fileIndex;
  private FileOutputStream stream;

  /**
   * separator is written between two entries of one file; digits is the width of the number in
   * the names of the following files.
   */
  public TextFileWriter(String path, String separator, int digits)
  {
    this.path = path;
    this.separator = separator;
    this.digits = digits;
  }

  public void setMaxEntries(int maxEntries)
  {
    this.maxEntries = maxEntries;
  }

  private String currentPath()
  {
    if (this.fileIndex == 0) {
      return this.path;
    }
    int dot = this.path.lastIndexOf('.');
    // A dot in a folder name does not count: the number then goes at the end, e.g. "dir.x/log"
    // gives "dir.x/log_01".
    if (dot < this.path.lastIndexOf(File.separatorChar)) {
      dot = this.path.length();
    }
    // e.g. path "A.txt", digits 2, fileIndex 3 gives "A_03.txt".
    return this.path.substring(0, dot) + String.format("_%0" + this.digits + "d", this.fileIndex) + this.path.substring(dot);
  }

  public void write(String text)
  {
    try
    {
      // Rolls over only when the current file is full; finish sets entries back to 0.
      if (this.entries == this.maxEntries)
      {
        finish();
        this.fileIndex += 1;
      }
      if (this.stream == null) {
        this.stream = new FileOutputStream(currentPath());
      } else {
        // The separator goes before every entry but a file's first, so no file starts or ends with
        // one.
        text = this.separator + text;
      }
      this.stream.write(text.getBytes("UTF-8"));
      this.stream.flush();
      this.entries += 1;
    }
    catch (IOException exception)
    {
      // A failed write is logged and dropped; it is not counted, so it takes no room in the file.
      Log.e("eoeSDK", "could not write " + currentPath(), exception);
    }
  }

  /**
   * Closes the current file.
   */
  public void finish()
  {
    if (this.stream != null) {
      try
      {
        this.stream.close();
      }
      catch (IOException exception)
      {
        Log.e("eoeSDK", exception.getMessage());
      }
    }
    // A write after finish opens the current path again, truncating it unless the limit moved on
    // to a new index.
    this.stream = null;
    this.entries = 0;
  }
}
