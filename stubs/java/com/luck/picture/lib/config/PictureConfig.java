// Stand-in for PictureSelector (not served here without AndroidX): the request code the
// library's own samples pick for its gallery.
package com.luck.picture.lib.config;

public final class PictureConfig {

    public static final int CHOOSE_REQUEST = 188;
}
