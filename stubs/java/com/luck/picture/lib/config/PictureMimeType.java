// Stand-in for PictureSelector's PictureMimeType (the library is served by no registry here): the
// gallery kinds the app opens, and the image/video/audio kind (1/2/3) of a MIME type string.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private static final int IMAGE = 1;
    private static final int VIDEO = 2;
    private static final int AUDIO = 3;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return IMAGE;
    }

    public static int ofVideo() {
        return VIDEO;
    }

    /** 2 for "video/...", 3 for "audio/...", otherwise 1 (an image; also for a missing type). */
    public static int pictureToVideo(String pictureType) {
        if (pictureType != null) {
            if (pictureType.startsWith("video")) {
                return VIDEO;
            }
            if (pictureType.startsWith("audio")) {
                return AUDIO;
            }
        }
        return IMAGE;
    }
}
