// Stand-in for com.water.amraudiorecorder.AMRAudioRecorder (AMR recorder library, not served by any registry).
// Records the microphone into dir/fileName as AMR-NB with android.media.MediaRecorder.
package com.water.amraudiorecorder;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class AMRAudioRecorder {

    private final String audioFilePath;
    private MediaRecorder recorder;
    private boolean recording;

    public AMRAudioRecorder(String dir, String fileName) {
        this.audioFilePath = new File(dir, fileName).getAbsolutePath();
    }

    /** Starts recording; false when the recorder could not be started. */
    public boolean start() {
        if (recording) {
            return true;
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(audioFilePath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            return false;
        }
        recording = true;
        return true;
    }

    /** Stops and releases the recorder; does nothing when not recording, so it may be called twice. */
    public boolean stop() {
        if (!recording) {
            return false;
        }
        recording = false;
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder.stop throws when no audio was captured yet.
            stopped = false;
        }
        recorder.release();
        recorder = null;
        return stopped;
    }

    public boolean isRecording() {
        return recording;
    }

    public String getAudioFilePath() {
        return audioFilePath;
    }
}
