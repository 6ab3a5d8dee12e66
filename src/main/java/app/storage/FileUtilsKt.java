package app.storage;

import java.io.File;

import kotlin.text.StringsKt;

public abstract class FileUtilsKt {
   // Inside an app-specific "Android" folder, but not in the shared "Android/media" one
   public static final boolean isAndroidDataPath(File file) {
      String name = file.getAbsolutePath();
      // Both matches are substring and case-sensitive, so any "/Android/" segment anywhere in the
      // path counts.
      return StringsKt.contains(name, "/Android/", false) && !StringsKt.contains(name, "/Android/media", false);
   }

   // Total size in bytes of all files below the directory
   public static final long getFolderSize(File folder) {
      long size = 0L;
      if (folder.exists() && folder.isDirectory()) {
         File[] files = folder.listFiles();
         // listFiles returns null on an I/O error or denied access. Such a folder then adds 0.
         if (files != null) {
            for(File file : files) {
               if (file.isDirectory()) {
                  size += getFolderSize(file);
               } else {
                  size += file.length();
               }
            }
         }
      }

      return size;
   }

   // Counts the entry itself plus every file and folder below it
   public static final int countItems(File folder) {
      // Starting at 1 counts the folder itself. A plain file or missing path returns 1, and a
      // folder holding two files returns 3.
      int count = 1;
      if (folder.exists() && folder.isDirectory()) {
         File[] files = folder.listFiles();
         if (files != null) {
            for(File file : files) {
               // Anything that is not a file recurses, so a subfolder adds itself plus its
               // contents.
               count += file.isFile() ? 1 : countItems(file);
            }
         }
      }

      return count;
   }
}
