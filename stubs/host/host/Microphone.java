/*
 * Stand-in for the device's microphone under Robolectric (the host's part, not the app's): Robolectric's
 * MediaRecorder records nothing, so on stop this writes what an AMR-NB recorder writes for the time it
 * ran: the "#!AMR\n" header and one 32-byte 12.2 kbit/s frame per 20 ms. Used by StartApp and the tests
 * through @Config(shadows = Microphone.class).
 */
package host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        long frames = (SystemClock.uptimeMillis() - started) / 20;
        byte[] frame = new byte[32];
        frame[0] = 0x3c;
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write("#!AMR\n".getBytes(StandardCharsets.ISO_8859_1));
            for (long i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
