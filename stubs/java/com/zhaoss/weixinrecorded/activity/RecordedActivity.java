// Stand-in for the WeiXinRecorded video recorder (served by no registry here), a device: with no
// camera here it "records" a short placeholder file into the app's cache and answers its path as
// "intent_path", with no cover picture ("imagePath" empty), the way the recorder answers a
// recording. Must be registered in the app's manifest.
package com.zhaoss.weixinrecorded.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class RecordedActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File video = new File(getCacheDir(), "recorded-" + System.currentTimeMillis() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("placeholder recording: no camera here".getBytes(StandardCharsets.UTF_8));
            setResult(RESULT_OK, new Intent().putExtra("intent_path", video.getPath()).putExtra("imagePath", ""));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
