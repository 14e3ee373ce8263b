/*
 * Turns speech into text and text into speech through one shared instance. init must run first: it
 * builds the recognizer and the speech engine, or rebuilds them, and connects their listeners to
 * the stored callback. startAiuiRecord and stopAiuiRecord post their work to the main looper, and
 * the recognizer's best result then reaches onResult. speak plays text, and a finished utterance
 * comes back through onTTSEvent. setTtsSpeaker picks one of the engine's voices by name.
 */
package com.ah12301.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import java.util.ArrayList;
import java.util.Set;

/**
 * Voice input and output. iFlytek's AIUI SDK is served by no registry here, so this runs on
 * Android's own SpeechRecognizer and TextToSpeech. The plugin calls it from Cordova's bridge
 * thread, so the recognizer is driven on the main thread.
 */
public class AiuiHelp {

    /**
     * Receives the best recognition text in onResult, and in onTTSEvent the id of each finished
     * utterance.
     */
    public interface onAiuiResult {
        void onResult(String text);

        void onTTSEvent(String text);
    }

    private static AiuiHelp instance;

    /**
     * Bound to the main looper, so the recognizer calls in startAiuiRecord and stopAiuiRecord run
     * there whatever thread calls them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SpeechRecognizer recognizer;
    private TextToSpeech tts;
    /**
     * Both listeners read this when each event arrives, so a callback set after init still gets
     * events; while it is null, results and finished utterances are dropped.
     */
    private onAiuiResult callBack;

    public static synchronized AiuiHelp getInstance() {
        if (instance == null) {
            instance = new AiuiHelp();
        }
        return instance;
    }

    public void setCallBack(onAiuiResult callBack) {
        this.callBack = callBack;
    }

    public void init(Context context) {
        // A second init releases the previous recognizer and speech engine before replacing them.
        // Both are created together below, so tts is non-null whenever recognizer is.
        if (recognizer != null) {
            recognizer.destroy();
            tts.shutdown();
        }
        // The application context keeps these long-lived objects from holding on to an activity.
        Context appContext = context.getApplicationContext();
        recognizer = SpeechRecognizer.createSpeechRecognizer(appContext);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                // The recognizer lists its results best first.
                ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                // A null or empty list, or no callback, drops the result. With ["黄山\"天气", "黄山"],
                // only the first string is delivered.
                if (texts != null && !texts.isEmpty() && callBack != null) {
                    callBack.onResult(texts.get(0));
                }
            }

            @Override public void onReadyForSpeech(Bundle params) {}
            @Override public void onBeginningOfSpeech() {}
            @Override public void onRmsChanged(float rmsdB) {}
            @Override public void onBufferReceived(byte[] buffer) {}
            @Override public void onEndOfSpeech() {}
            // Errors, partial results and level changes are not passed on, so a failed recognition
            // reaches no callback.
            @Override public void onError(int error) {}
            @Override public void onPartialResults(Bundle partialResults) {}
            @Override public void onEvent(int eventType, Bundle params) {}
        });
        // The engine's init status is not checked here.
        tts = new TextToSpeech(appContext, status -> {});
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onDone(String utteranceId) {
                if (callBack != null) {
                    callBack.onTTSEvent(utteranceId);
                }
            }

            @Override public void onStart(String utteranceId) {}
            @Override public void onError(String utteranceId) {}
        });
    }

    public void startAiuiRecord() {
        // Runs on the main thread, where the recognizer is driven. init must have run first, or
        // recognizer is still null when this task runs.
        mainHandler.post(() -> {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
            recognizer.startListening(intent);
        });
    }

    public void stopAiuiRecord() {
        // Ends the capture; the final result still arrives later through onResults.
        mainHandler.post(() -> recognizer.stopListening());
    }

    /**
     * Speaks the text; an empty text stops speaking. The text is the utterance's id, so
     * onTTSEvent gets it back when it is done.
     */
    public void speak(String text) {
        if (text == null || text.isEmpty()) {
            tts.stop();
        } else {
            // QUEUE_FLUSH drops whatever is speaking or queued, so only the newest text is heard.
            // Two identical texts share one utterance id.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
        }
    }

    public void setTtsSpeaker(String name) {
        Set<Voice> voices = tts.getVoices();
        // With no voice list, the current voice stays as it is.
        if (voices == null) {
            return;
        }
        for (Voice voice : voices) {
            // Names must match exactly; when nothing matches, the voice is left unchanged.
            if (voice.getName().equals(name)) {
                tts.setVoice(voice);
            }
        }
    }
}
