// Stand-in for PictureSelector (not served here without AndroidX): a picked file. It is
// never cropped or compressed, so every path is the picked file's own.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * Never null here, even when nothing was cropped, unlike the library, which gives null then.
     */
    public String getCutPath() {
        return path;
    }

    public String getCompressPath() {
        return path;
    }

    public boolean isCompressed() {
        return false;
    }
}
