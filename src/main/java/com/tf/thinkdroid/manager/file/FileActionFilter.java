/*
 * Combines permission bits for a selection of entries: each flag starts true, and the first entry
 * that fails a check turns that flag off. Write, delete, rename, accessible and create are then
 * ORed in as 2, 4, 8, 16 and 32. A null provider or list gives 0, and an empty list gives 62.
 */
package com.tf.thinkdroid.manager.file;

import java.util.ArrayList;

public final class FileActionFilter {
  public static int computePermissions(FileManager provider, ArrayList<FileEntry> files) {
      int returnVal = 0;
      if (provider != null && files != null) {
          boolean create = true, write = true, acc = true, del = true, rename = true;
          for (FileEntry item : files) {
              if (create) {
                  create = provider.isWritable(item);
              }
              if (write) {
                  write = item.canWrite();
              }
              if (acc) {
                  acc = item.isAccessible();
              }
              if (del) {
                  del = true;
              }
              if (rename) {
                  rename = true;
              }
          }
          // Example: a single entry the provider can write to, whose canWrite is false but which
          // is accessible, gives 4|8|16|32 = 60.
          returnVal |= (write  ? 2  : 0);
          returnVal |= (del    ? 4  : 0);
          returnVal |= (rename ? 8  : 0);
          returnVal |= (acc    ? 16 : 0);
          returnVal |= (create ? 32 : 0);
      }
      return returnVal;
  }
}
