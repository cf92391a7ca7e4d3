// Stand-in for PictureSelector (not served here without AndroidX): the picked file, under
// the name most callers use for it.
package com.luck.picture.lib.entity;

import com.luck.picture.lib.d.b;

public class LocalMedia extends b {

    public LocalMedia(String path) {
        super(path);
    }
}
