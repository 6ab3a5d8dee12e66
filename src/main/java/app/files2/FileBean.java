/*
 * Mutable, serializable record of one file-list entry: name, path, file-or-folder flag, selection
 * state, size, modification time, a resource id and an info string. Besides the full constructor
 * there are two others. A no-argument one fills every field with defaults, and a mask-driven one
 * replaces chosen arguments with defaults. equals, hashCode and toString cover all eight fields.
 */
package app.files2;

import java.io.Serializable;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Every field feeds hashCode, so changing any field after a bean is stored as a hash set element
 * or map key breaks lookups.
 */
public final class FileBean implements Serializable {
    private String name;
    private String fullPath;
    private boolean isFile;
    private boolean isSelected;
    private long fileSize;
    private long modifiedDate;
    private int resId;
    private String fileInfo;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final String getFullPath() {
        return this.fullPath;
    }

    public final void setFullPath(String value) {
        this.fullPath = value;
    }

    public final boolean isFile() {
        return this.isFile;
    }

    public final void setFile(boolean value) {
        this.isFile = value;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    public final void setSelected(boolean value) {
        this.isSelected = value;
    }

    public final long getFileSize() {
        return this.fileSize;
    }

    public final void setFileSize(long value) {
        this.fileSize = value;
    }

    public final long getModifiedDate() {
        return this.modifiedDate;
    }

    public final void setModifiedDate(long value) {
        this.modifiedDate = value;
    }

    public final int getResId() {
        return this.resId;
    }

    public final void setResId(int value) {
        this.resId = value;
    }

    public final String getFileInfo() {
        return this.fileInfo;
    }

    public final void setFileInfo(String value) {
        this.fileInfo = value;
    }

    public FileBean(String name, String fullPath, boolean isFile, boolean isSelected, long fileSize, long modifiedDate, int resId, String fileInfo) {
        super();
        this.name = name;
        this.fullPath = fullPath;
        this.isFile = isFile;
        this.isSelected = isSelected;
        this.fileSize = fileSize;
        this.modifiedDate = modifiedDate;
        this.resId = resId;
        this.fileInfo = fileInfo;
    }

    public FileBean() {
        // The defaults are empty strings, false, zero, and -1 for resId.
        this("", "", false, false, 0L, 0L, -1, "");
    }

    // Each set bit in defaultsMask replaces the matching argument with its default value.
    public FileBean(String name, String fullPath, boolean isFile, boolean isSelected, long fileSize, long modifiedDate, int resId, String fileInfo, int defaultsMask, DefaultConstructorMarker marker) {
        // Example: defaultsMask 129 (bits 1 and 128) replaces name and fileInfo with "" and keeps
        // the other six arguments.
        this((defaultsMask & 1) != 0 ? "" : name,
                (defaultsMask & 2) != 0 ? "" : fullPath,
                (defaultsMask & 4) != 0 ? false : isFile,
                (defaultsMask & 8) != 0 ? false : isSelected,
                (defaultsMask & 16) != 0 ? 0L : fileSize,
                (defaultsMask & 32) != 0 ? 0L : modifiedDate,
                (defaultsMask & 64) != 0 ? -1 : resId,
                (defaultsMask & 128) != 0 ? "" : fileInfo);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FileBean)) {
            return false;
        } else {
            FileBean bean = (FileBean)other;
            // The string fields are compared through Objects.equals, so equals tolerates nulls.
            if (!Objects.equals(this.name, bean.name)) {
                return false;
            } else if (!Objects.equals(this.fullPath, bean.fullPath)) {
                return false;
            } else if (this.isFile != bean.isFile) {
                return false;
            } else if (this.isSelected != bean.isSelected) {
                return false;
            } else if (this.fileSize != bean.fileSize) {
                return false;
            } else if (this.modifiedDate != bean.modifiedDate) {
                return false;
            } else if (this.resId != bean.resId) {
                return false;
            } else {
                return Objects.equals(this.fileInfo, bean.fileInfo);
            }
        }
    }

    @Override
    public int hashCode() {
        // hashCode calls hashCode on name, fullPath and fileInfo directly, so those three must be
        // non-null whenever it runs.
        int result = (this.name.hashCode() * 31 + this.fullPath.hashCode()) * 31;
        result = (result + (this.isFile ? 1 : 0)) * 31;
        // Fields are combined with multiplier 31 in the same order in which equals checks them.
        return ((((result + (this.isSelected ? 1 : 0)) * 31 + Long.hashCode(this.fileSize)) * 31 + Long.hashCode(this.modifiedDate)) * 31 + this.resId) * 31 + this.fileInfo.hashCode();
    }

    @Override
    public String toString() {
        return "FileBean(name=" + this.name + ", fullPath=" + this.fullPath + ", isFile=" + this.isFile + ", isSelected=" + this.isSelected + ", fileSize=" + this.fileSize + ", modifiedDate=" + this.modifiedDate + ", resId=" + this.resId + ", fileInfo=" + this.fileInfo + ")";
    }
}
