// Stand-in for PictureSelector's bundled RxPermissions (the library is served by no registry
// here): the same as the rxpermissions2 stand-in, under the package the picture library uses.
package com.luck.picture.lib.permissions;

import android.app.Activity;

public class RxPermissions extends com.tbruyelle.rxpermissions2.RxPermissions {
    public RxPermissions(Activity activity) {
        super(activity);
    }
}
