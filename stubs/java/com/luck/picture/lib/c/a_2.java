// Stand-in for PictureSelector (not served here without AndroidX): b() is the image type,
// under the other name some callers use.
package com.luck.picture.lib.c;

import com.luck.picture.lib.config.PictureMimeType;

public class a_2 {

    public static int b() {
        return PictureMimeType.b();
    }
}
