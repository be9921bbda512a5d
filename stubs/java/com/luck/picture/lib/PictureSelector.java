// Stand-in for PictureSelector 2.x (the library is served by no registry here): opens this stub's
// own picker (PictureSelectorActivity, a MediaStore grid) and preview screen
// (PictureExternalPreviewActivity), and reads the picker's result back as a list of LocalMedia.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Accepts the style id; the stub's screens keep their own look. */
    public PictureSelector themeStyle(int themeStyleId) {
        return this;
    }

    /** mimeType is PictureMimeType.ofImage() or ofVideo(). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** Shows the entries' paths (files or URLs), starting at position. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        Intent intent = new Intent(activity, PictureExternalPreviewActivity.class);
        intent.putExtra(PictureExternalPreviewActivity.EXTRA_MEDIAS,
                medias == null ? new ArrayList<LocalMedia>() : new ArrayList<>(medias));
        intent.putExtra(PictureExternalPreviewActivity.EXTRA_POSITION, position);
        activity.startActivity(intent);
    }

    /** The picker's ticked files, in the order they were ticked; empty for no or foreign data. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data != null) {
            Serializable extra = data.getSerializableExtra(PictureSelectorActivity.EXTRA_RESULT);
            if (extra instanceof List) {
                for (Object item : (List<?>) extra) {
                    if (item instanceof LocalMedia) {
                        result.add((LocalMedia) item);
                    }
                }
            }
        }
        return result;
    }
}
