// Stand-in for PictureSelector's PictureConfig (the library is served by no registry here): the
// request code and selection mode the app passes; 188 and 2 are the values the app also writes
// as literals.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
