/*
 * Header row for grouped lists: a name, a size and an image resource id, exposed only through
 * getters, with equality and hashing over all three fields.
 */
package app.files2;

import java.util.Objects;

public final class ListviewItemsParent {
    private String name;
    private long size;
    private int imageId;

    public final String getName() {
        return this.name;
    }

    public final long getSize() {
        return this.size;
    }

    public final int getImageId() {
        return this.imageId;
    }

    public ListviewItemsParent(String name, long size, int imageId) {
        this.name = name;
        this.size = size;
        this.imageId = imageId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ListviewItemsParent)) {
            return false;
        } else {
            ListviewItemsParent parent = (ListviewItemsParent)other;
            if (!Objects.equals(this.name, parent.name)) {
                return false;
            } else if (this.size != parent.size) {
                return false;
            } else {
                return this.imageId == parent.imageId;
            }
        }
    }

    @Override
    public int hashCode() {
        // name must be non-null for hashCode, unlike in equals, which compares it through
        // Objects.equals.
        int nameHash = this.name.hashCode();
        int sizeHash = Long.hashCode(this.size);
        // The int imageId is added directly as the last term, after name and size are folded in
        // with multiplier 31.
        return (nameHash * 31 + sizeHash) * 31 + this.imageId;
    }

    @Override
    public String toString() {
        return "ListviewItemsParent(name=" + this.name + ", size=" + this.size + ", imageId=" + this.imageId + ")";
    }
}
