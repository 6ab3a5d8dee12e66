package kk.filemanager.utilies;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * File utilities, Contains all method that use for File operations
 * Such as Copy, Delete, move file or directory and Get information of file or
 * directory
 * 
 */
public class KKFileUtils {

    // Get file or directory size - sum
    private static long mDirSize = 0;

    private static final String TAG = "KKFileUtils";

    private static final int BUFFER = 2048;

    /**
     * Copy file or directory to another directory
     * 
     * @param sourceFile
     * @param destinationFolder
     * @return 0 - success, -1 - failed ( Can't copy file or Internal Error )
     */
    public static int copyFile(String sourceFile, String destinationFolder) {

        File old_file = new File(sourceFile);

        File destination_dir = new File(destinationFolder);

        byte data[] = new byte[BUFFER];

        String file_name = "";

        File cp_file;

        if (old_file.isFile() && destination_dir.isDirectory() && destination_dir.canWrite()) {

            // When a regular file with the same name already exists in the destination, nothing is
            // copied and the method still returns 0.
            if (!KKFileUtils.checkTheFileAlreadyExists(old_file,
                    destination_dir.toString())) {

                int count;
                BufferedOutputStream o_stream;
                BufferedInputStream i_stream;
                // lastIndexOf keeps the leading "/", so "/sdcard/a.txt" gives "/a.txt" and the
                // target becomes destinationFolder + "/a.txt". A source path without "/" throws
                // StringIndexOutOfBoundsException here, outside the try.
                file_name = sourceFile.substring(sourceFile.lastIndexOf("/"),
                        sourceFile.length());
                cp_file = new File(destinationFolder + file_name);

                try {
                    o_stream = new BufferedOutputStream(new FileOutputStream(
                            cp_file));
                    i_stream = new BufferedInputStream(new FileInputStream(
                            old_file));
                    // count is the byte count of the last read, which may be shorter than BUFFER,
                    // so only that many bytes are written.
                    while ((count = i_stream.read(data, 0, BUFFER)) != -1) {
                        o_stream.write(data, 0, count);
                    }
                    o_stream.flush();
                    i_stream.close();
                    o_stream.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }

            }

        } else if (old_file.isDirectory() && destination_dir.isDirectory()
                && destination_dir.canWrite() && old_file.list() != null) {
            String files[] = old_file.list();
            String dir = destinationFolder
                    + sourceFile.substring(sourceFile.lastIndexOf("/"),
                            sourceFile.length());
            int len = files.length;
            File mkdir = new File(dir);

            // mkdir fails when the folder already exists or its parent is missing, so copying onto
            // an existing folder of the same name returns -1.
            if (!mkdir.mkdir()) {
                return -1;
            } else {
                boolean allCopied = true;
                for (int i = 0; i < len; i++) {
                    // Every child is tried; one that fails to copy makes this call return -1.
                    if (copyFile(sourceFile + "/" + files[i], dir) != 0) {
                        allCopied = false;
                    }
                }
                if (!allCopied) {
                    return -1;
                }
            }

        } else if (!destination_dir.canWrite()) {
            return -1;
        }

        try {
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Move file or directory to another directory
     * 
     * @param sourceFile
     * @param destinationFolder
     * @return 0 - success, -1 - failed ( Can't move file or Internal Error )
     */
    public static int moveToDirectory(String sourceFile,
            String destinationFolder) {
        int result = -1;
        File old_file = new File(sourceFile);

        File destination_dir = new File(destinationFolder);

        String file_name = "";

        File cp_file;

        if (old_file.isFile() && destination_dir.isDirectory() && destination_dir.canWrite()) {

            file_name = sourceFile.substring(sourceFile.lastIndexOf("/"),
                    sourceFile.length());

            cp_file = new File(destinationFolder + file_name);

            // A failed rename, such as across storage volumes, returns -1.
            if (!old_file.renameTo(cp_file)) {
                return result;
            }

        } else if (old_file.isDirectory() && destination_dir.isDirectory()
                && destination_dir.canWrite() && old_file.list() != null) {

            String files[] = old_file.list();

            String dir = destinationFolder
                    + sourceFile.substring(sourceFile.lastIndexOf("/"),
                            sourceFile.length());

            int len = files.length;

            File mkdir = new File(dir);

            // mkdir fails when the folder already exists in the destination, and the method then
            // returns -1.
            if (!mkdir.mkdir()) {
                return result;
            } else {

                boolean allMoved = true;
                for (int index = 0; index < len; index++) {
                    if (moveToDirectory(sourceFile + "/" + files[index], dir) != 0) {
                        allMoved = false;
                    }
                }
                // The emptied source folder is removed; one that still holds an unmoved item stays,
                // and the method returns -1.
                if (!allMoved || !old_file.delete()) {
                    return result;
                }
            }

        } else if (!destination_dir.canWrite()) {
            return result;
        }

        return 0;
    }

    /**
     * Rename file or directory
     * 
     * @param filePath
     *            Source path
     * @param newName
     *            New name
     * 
     * @return 0 - success, -1 - failed ( Can't rename file or Internal Error )
     */
    public static int renameFile(String filePath, String newName) {

        int result = -1;

        // The name is trimmed first, so a name of only spaces counts as empty and returns -1.
        newName = newName.trim();

        File src = new File(filePath);

        if (newName.length() >= 1) {
            // The path must contain "/". For example, "/sdcard/a.txt" renamed to "b.txt" becomes
            // "/sdcard/b.txt".
            String temp = filePath.substring(0, filePath.lastIndexOf("/"));
            File dest = new File(temp + "/" + newName);

            if (src.renameTo(dest)) {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Delete file or directory ( delete inner files and folders )
     * 
     * @param path
     *            File Path
     * @return 0 - success, -1 - failed ( Can't Delete file or Internal Error )
     */
    public static int deleteFile(String path) {

        int result = 0;
        String[] file_list;
        File element;
        File delete_file = new File(path);

        if (delete_file.exists() && delete_file.isFile()
                && delete_file.canWrite()) {
            // A file that delete() cannot remove gives -1.
            boolean deleted = delete_file.delete();
            Common.logI(TAG, "@@@@@@@@@@ delete " + deleted);
            if (!deleted) {
                result = -1;
            }

        } else if (delete_file.exists() && delete_file.isDirectory()
                && delete_file.canRead()) {
            file_list = delete_file.list();

            if (file_list != null && file_list.length == 0) {

                delete_file.delete();

                return result;

            } else if (file_list != null && file_list.length > 0) {

                // Children go first because File.delete fails on a non-empty directory.
                for (int index = 0; index < file_list.length; index++) {

                    element = new File(delete_file.getAbsolutePath() + "/"
                            + file_list[index]);

                    if (element.isDirectory()) {
                        deleteFile(element.getAbsolutePath());

                    } else if (element.isFile()) {
                        element.delete();
                    }
                }
            }

            // If list() returned null, the directory is still tried here and gives -1 when it
            // cannot be removed.
            if (delete_file.exists() && delete_file.delete()) {
                return result;
            } else {

                result = -1;
            }

        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Returns the both file length or the folder size(recursive).
     * 
     * @param path
     * @return
     */
    public static String getFileSize(String path) {
        File file = new File(path);

        return (file.isFile()) ? getHumanReadableSizeValue(file.length(), false)
                : getDirSize(path);
    }

    /**
     * Returns the folder size(recursive).
     * 
     * @param path
     *            Folder path
     * @return
     */
    private static String getDirSize(String path) {
        // calculateDirSize adds to the shared static mDirSize, so it must be reset before each
        // walk.
        mDirSize = 0;

        calculateDirSize(new File(path));

        return getHumanReadableSizeValue(mDirSize, false);
    }

    /**
     * Returns the both file length or the folder size(recursive).
     * 
     * @param file
     * @return
     */
    public static long getFileSize(File file) {
        return (file.isFile()) ? file.length() : getDirSize(file);
    }

    /**
     * Returns the folder size(recursive).
     * 
     * @param file
     *            Folder
     * @return
     */
    private static long getDirSize(File file) {
        // Same reset as in the String overload; without it, totals from earlier calls would add
        // up.
        mDirSize = 0;

        calculateDirSize(file);

        return mDirSize;
    }

    /**
     * Loop each and every single folder and file until end find (recursive).
     * 
     * @param path
     *            Folder
     */
    private static void calculateDirSize(File path) {
        File list[] = path.listFiles();
        if (list != null) {
            int len = list.length;
            for (int i = 0; i < len; i++) {
                try {
                    // Unreadable entries add nothing, and an exception on one entry is printed
                    // while the loop goes on.
                    if (list[i].isFile() && list[i].canRead()) {
                        mDirSize += list[i].length();
                    } else if (list[i].isDirectory() && list[i].canRead()) {
                        calculateDirSize(list[i]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * Convert file size to Terabyte, GigaByte, MegaByte, KiloByte or Byte.
     * 
     * @param Byte value
     * 
     * @return Readable size
     */
    public static String getHumanReadableSizeValue(long sizeInBytes,
            boolean sizeTextCapital) {
        String size_names[];
        if (sizeTextCapital) {
            String size[] = { "B", "KB", "MB", "GB", "TB" };
            size_names = size;
        } else {
            String size[] = { "bytes", "kb", "mb", "gb", "tb" };
            size_names = size;
        }
        // Up to two decimals with grouping. For example, 1234567 bytes becomes "1.18 mb".
        DecimalFormat df = new java.text.DecimalFormat("#,##0.##");
        // The unit index is floor(log1024(size)). For example, 1536 bytes gives index 1 and
        // 1536/1024 = 1.5, so "1.5 kb". The table ends at index 4, so sizes must stay below 1024^5
        // bytes. Zero or negative gives "0 bytes" or "0 B".
        return (sizeInBytes <= 0) ? "0 " + size_names[0] : df.format(sizeInBytes
                / Math.pow(1024, (int) (Math.log10(sizeInBytes) / Math.log10(1024))))
                + " "
                + size_names[(int) (Math.log10(sizeInBytes) / Math.log10(1024))];
    }

    /*
     * Get the readable file permission.
     * 
     * @param file
     * 
     * @return "-" followed by 'd', 'r' and 'w' where they apply (e.g. "-drw")
     */
    public static String getFilePermissions(File file) {
        // A readable, writable directory gives "-drw", a read-only file gives "-r", and a path
        // that does not exist gives "-".
        String per = "-";
        if (file.isDirectory()) {
            per += "d";
        }
        if (file.canRead()) {
            per += "r";
        }
        if (file.canWrite()) {
            per += "w";
        }
        return per;
    }

    /*
     * 
     * @param folder path
     * 
     * @return Number count of file and folder.
     */
    public static int[] getFileAndFolderCount(String path) {

        // Index 0 counts regular files and index 1 counts every other entry. A missing path gives
        // {0, 0}, because listFiles returns null.
        int number_of_details[] = new int[2];

        File _folder = new File(path);

        number_of_details[0] = 0;
        number_of_details[1] = 0;

        if (_folder.isFile()) {
            number_of_details[0] = 1;
            number_of_details[1] = 0;
        } else {
            File array[] = _folder.listFiles();
            if (array != null) {
                for (File f : array) {
                    if (f.isFile()) {
                        number_of_details[0] += 1;
                    } else {
                        number_of_details[1] += 1;
                    }
                }
            }
        }
        return number_of_details;
    }

    /**
     * Create New Directory
     * 
     * @param path
     * @param name
     * @return
     */
    public static int createDirectory(String path, String name) {

        int result = -1;

        int Len = path.length();

        if (Len >= 1 && Len >= 1) {

            // A "/" is added only when missing, so "/sdcard" and "/sdcard/" both give
            // "/sdcard/name". Parent folders are not created.
            if (path.charAt(Len - 1) != '/')
                path = path + "/";
            File newdir = new File(path + name);

            if (newdir.mkdir()) {
                result = 0;
            }
        }
        return result;
    }

    // Check given array list of filenames already exists in destination
    // directory
    /*
     * This method find any one selected (for copy or move ) file name is equal
     * to names of destination directory files
     */
    public static ArrayList<String> checkTheFileAlreadyExists(
            ArrayList<String> selectedFileName, String currentDirectory) {

        // currentDirectory must be a listable directory, because a null from list() makes
        // Arrays.asList throw. Names are matched exactly and with case.
        String[] filesNames = new File(currentDirectory).list();

        ArrayList<String> fileStrings = new ArrayList<String>(
                Arrays.asList(filesNames));
        ArrayList<String> output = new ArrayList<String>();

        for (String s : selectedFileName) {
            if (fileStrings.contains(s))
                output.add(s);

        }
        return output;
    }

    /*
     * This method find the selected file name is equal to (compare)destination
     * directory file names.
     */
    public static boolean checkTheFileAlreadyExists(File selectedFile,
            String target) {
        File f = new File(target + "/" + selectedFile.getName());
        // Only an existing regular file counts. A directory with the same name returns false.
        if (f.isFile() && f.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Search all files in the directory
     * 
     * @param dir
     * @param fileName
     * @return
     */
    public static ArrayList<String> searchInDirectory(String dir,
            String fileName) {
        ArrayList<String> n = new ArrayList<String>();
        KKFileUtils.search_file(dir, fileName, n);
        return n;
    }

    /*
     * Search filename. (recursive)
     * 
     * @param Directory path
     * 
     * @param filename
     * 
     * @param list that receives the matching paths
     */
    private static void search_file(String dir, String fileName,
            ArrayList<String> n) {
        File root_dir = new File(dir);

        String root_names[] = root_dir.list();

        if (root_names != null && root_dir.canRead()) {
            int len = root_names.length;
            for (int i = 0; i < len; i++) {

                File check = new File(dir + "/" + root_names[i]);

                String name = check.getName();

                // Matching is a case-insensitive substring test, so an empty fileName matches
                // every entry.
                if (check.isFile()
                        && name.toLowerCase().contains(fileName.toLowerCase())) {
                    n.add(check.getPath());

                } else if (check.isDirectory()) {
                    // A directory whose name matches is added, and its contents are not searched.
                    if (name.toLowerCase().contains(fileName.toLowerCase())) {
                        n.add(check.getPath());
                    } else if (check.canRead() && !dir.equals("/")) {
                        search_file(check.getAbsolutePath(), fileName, n);
                    }
                }
            }
        }
    }
}
