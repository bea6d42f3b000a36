// Stand-in for the PictureSelector / uCrop library: com.yalantis.ucrop.entity.LocalMedia.
package com.yalantis.ucrop.entity;

import java.io.Serializable;

/** One picked media file, with its cropped and compressed copies when made. */
public class LocalMedia implements Serializable {
    private final String path;
    private String cutPath;
    private String compressPath;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCut() {
        return cutPath != null;
    }

    public boolean isCompressed() {
        return compressPath != null;
    }
}
