package app.files2;

import java.util.ArrayList;

/**
 * Process-wide holder for file lists that are passed between screens.
 */
public final class FileListHolder {
    public static final FileListHolder INSTANCE = new FileListHolder();
    /**
     * Setters store the caller's list itself, not a copy, so later changes to it are visible here.
     * cleanItems stays null until it is set.
     */
    private static ArrayList selectedItems = new ArrayList();
    private static ArrayList cleanItems;

    public final ArrayList getSelectedItems() {
        return selectedItems;
    }

    public final ArrayList getCleanItems() {
        return cleanItems;
    }

    public final void setSelectedItems(ArrayList items) {
        selectedItems = items;
    }

    public final void setCleanItems(ArrayList items) {
        cleanItems = items;
    }

    private FileListHolder() {
    }
}
