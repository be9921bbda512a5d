/*
 * Splits the text into sentences and queues each one as its own utterance, using the sentence
 * index as the utterance id. The progress listener stores the index after the last finished
 * sentence in current, which is the only state that pause and resume share.
 */
package com.solleza.greenindfair.baiduspack;

import android.app.Activity;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * Reads a text aloud with Android's TextToSpeech, sentence by sentence, so that pause() can stop
 * it and resume() go on from the sentence it stopped in.
 */
public class SpackUtil {
    private final TextToSpeech tts;
    private String[] sentences = new String[0];
    /**
     * Written on the TextToSpeech callback thread and read by resume on the caller's thread, hence
     * volatile; it holds the first sentence not yet finished.
     */
    private volatile int current;

    public SpackUtil(Context context, Activity activity) {
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // The language is set only after the engine reports a successful start.
                    tts.setLanguage(Locale.CHINA);
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // Example: when utterance "2" finishes, current becomes 3, so a pause during
                // sentence 3 resumes at the start of sentence 3.
                current = Integer.parseInt(utteranceId) + 1;
            }

            @Override
            public void onError(String utteranceId) {
            }
        });
    }

    public void speak(String text) {
        // The lookbehind splits after each 。！？!? or newline and keeps the mark with its sentence:
        // "好。走！" gives ["好。", "走！"].
        sentences = text == null ? new String[0] : text.split("(?<=[。！？!?\\n])");
        current = 0;
        resume();
    }

    public void pause() {
        tts.stop();
    }

    public void resume() {
        // Clears anything still queued, so calling resume twice doesn't queue the same sentences
        // twice.
        tts.stop();
        for (int i = current; i < sentences.length; i++) {
            tts.speak(sentences[i], TextToSpeech.QUEUE_ADD, null, String.valueOf(i));
        }
    }

    /**
     * shutdown releases the engine, so this object can't speak again afterwards.
     */
    public void stop() {
        tts.stop();
        tts.shutdown();
    }
}
