// Stand-in for the WeiXinRecorded video recorder (served by no registry here): with no camera
// recorder here it records nothing and answers RESULT_CANCELED with no "intent_path"/"imagePath"
// extras, so callers keep their current selection. Must be registered in the app's manifest.
package com.zhaoss.weixinrecorded.activity;

import android.app.Activity;
import android.os.Bundle;

public class RecordedActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
