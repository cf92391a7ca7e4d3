// Stand-in for PictureSelector (not served here without AndroidX): ofImage() is the image type.
package com.luck.picture.lib.config;

public class PictureMimeType {

    public static int ofImage() {
        return 1;
    }
}
