/*
 * Serializable, cloneable row of a clean-up list: name, size, path, selection flag and CleanType.
 * Only the name and the selection flag have setters. Equality and hashing cover all five fields.
 */
package app.files2;

import java.io.Serializable;
import java.util.Objects;

public final class ListviewItemsChild implements Serializable, Cloneable {
    private String name;
    private long size;
    private String path;
    private boolean isSelected;
    private CleanType cleanType;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final long getSize() {
        return this.size;
    }

    public final String getPath() {
        return this.path;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    public final void setSelected(boolean value) {
        this.isSelected = value;
    }

    public final CleanType getCleanType() {
        return this.cleanType;
    }

    public ListviewItemsChild(String name, long size, String path, boolean isSelected, CleanType cleanType) {
        this.name = name;
        this.size = size;
        this.path = path;
        this.isSelected = isSelected;
        this.cleanType = cleanType;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the strings and the enum are shared with the
        // original; since none of them can change in place, the copy stays independent.
        // Implementing Cloneable is what keeps this call from throwing CloneNotSupportedException.
        return super.clone();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ListviewItemsChild)) {
            return false;
        } else {
            ListviewItemsChild child = (ListviewItemsChild)other;
            if (!Objects.equals(this.name, child.name)) {
                return false;
            } else if (this.size != child.size) {
                return false;
            } else if (!Objects.equals(this.path, child.path)) {
                return false;
            } else if (this.isSelected != child.isSelected) {
                return false;
            } else {
                return this.cleanType == child.cleanType;
            }
        }
    }

    @Override
    public int hashCode() {
        // name, path and cleanType must be non-null here, because hashCode is called on each of
        // them directly, unlike equals, which uses Objects.equals for the strings.
        int nameHash = this.name.hashCode();
        int sizeHash = Long.hashCode(this.size);
        int pathHash = this.path.hashCode();
        int result = ((nameHash * 31 + sizeHash) * 31 + pathHash) * 31;
        boolean selected = this.isSelected;
        // Uses the same field order and multiplier 31 as the other records, with the boolean
        // counted as 1 or 0.
        return (result + (selected ? 1 : 0)) * 31 + this.cleanType.hashCode();
    }

    @Override
    public String toString() {
        return "ListviewItemsChild(name=" + this.name + ", size=" + this.size + ", path=" + this.path + ", isSelected=" + this.isSelected + ", cleanType=" + this.cleanType + ")";
    }
}
