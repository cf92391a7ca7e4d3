// Stand-in for PictureSelector (not served here without AndroidX): b() is the image type.
package com.luck.picture.lib.config;

public class PictureMimeType {

    public static int b() {
        return 1;
    }
}
