/*
 * Holds a mutable width and height pair with value equality, used for the view and preview
 * dimensions in the camera layout maths.
 */
package com.webank.mbank.ocr.ui.component;

public final class Size {
    public int height;
    public int width;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final boolean equals(Object o) {
        boolean equals = false;
        if (this != o) {
            if (o != null && getClass() == o.getClass()) {
                Size size = (Size) o;
                equals = (this.width != size.width || this.height != size.height) ? false : true;
            }
        } else {
            equals = true;
        }
        return equals;
    }

    /**
     * Combines as 31 * width + height, so {2, 3} gives 65. Because the fields are public, changing
     * them alters the hash of a Size already stored as a map key.
     */
    public final int hashCode() {
        return (this.width * 31) + this.height;
    }

    public final String toString() {
        return "{width=" + this.width + ", height=" + this.height + "}";
    }
}
