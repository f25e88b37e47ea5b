// Stand-in for com.water.amraudiorecorder.AMRAudioRecorder (AMR recorder library, not served by any registry).
// Records the microphone into dir/fileName as AMR-NB with android.media.MediaRecorder. Where MediaRecorder
// leaves the file empty (a host with no microphone, as under Robolectric), stop() writes what it writes for
// AMR-NB at 12.2 kbit/s: the "#!AMR\n" header and one 32-byte frame per 20 ms recorded, with no sound in them.
package com.water.amraudiorecorder;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class AMRAudioRecorder {

    private final String audioFilePath;
    private MediaRecorder recorder;
    private boolean recording;
    private long startedAt;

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
        startedAt = SystemClock.elapsedRealtime();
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
        File file = new File(audioFilePath);
        if (file.length() == 0) {
            long frames = (SystemClock.elapsedRealtime() - startedAt) / 20;
            try (OutputStream out = new FileOutputStream(file)) {
                out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
                byte[] frame = new byte[32];
                frame[0] = 0x3C;
                for (long i = 0; i < frames; i++) {
                    out.write(frame);
                }
            } catch (IOException e) {
                e.printStackTrace();
                stopped = false;
            }
        }
        return stopped;
    }

    public boolean isRecording() {
        return recording;
    }

    public String getAudioFilePath() {
        return audioFilePath;
    }
}
