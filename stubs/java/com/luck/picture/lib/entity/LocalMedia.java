// Stand-in for PictureSelector's LocalMedia (the library is served by no registry here): one picked
// or previewed file, kept Serializable so the picker can hand a list of them back in an Intent.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;
    private String compressPath;
    private String pictureType;
    private int position;

    public LocalMedia() {
    }

    /** Used by the picker: a file from MediaStore with its MIME type (e.g. "image/jpeg"). */
    public LocalMedia(String path, String pictureType) {
        this.path = path;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    /** True once a compressed copy's path has been set; the stub's picker compresses nothing. */
    public boolean isCompressed() {
        return compressPath != null;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** The MIME type of the file, or null when the caller built the entry from a path alone. */
    public String getPictureType() {
        return pictureType;
    }
}
