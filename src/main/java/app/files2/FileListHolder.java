/*
 * Process-wide static holder that shares two lists among its users.
 */
package app.files2;

import java.util.ArrayList;

public final class FileListHolder {
    public static final FileListHolder INSTANCE = new FileListHolder();
    /**
     * Starts as an empty list, while cleanItems stays null until setCleanItems is called.
     */
    private static ArrayList<ArrayList<ListviewItemsChild>> selectedItems = new ArrayList<>();
    public static ArrayList<FileBean> cleanItems;

    public static ArrayList<ArrayList<ListviewItemsChild>> getSelectedItems() {
        return selectedItems;
    }

    public static ArrayList<FileBean> getCleanItems() {
        return cleanItems;
    }

    public static void setSelectedItems(ArrayList<ArrayList<ListviewItemsChild>> items) {
        // Both setters replace the reference without copying, so callers share the list object
        // they pass in.
        selectedItems = items;
    }

    public static void setCleanItems(ArrayList<FileBean> items) {
        cleanItems = items;
    }

    private FileListHolder() {
    }
}
