/*
 * Lets Robolectric's AudioTrack shadow accept 16-bit samples given as shorts: each short is split
 * into two bytes, low byte first, and the bytes go to the shadow's byte write, whose byte count is
 * halved back into a count of shorts.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.device;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/** Robolectric's AudioTrack also for 16-bit samples written as shorts, as the app's player writes them. */
@Implements(AudioTrack.class)
public class ShadowAudioTrackPcm16 extends ShadowAudioTrack {
    @Implementation
    protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
        byte[] bytes = new byte[sizeInShorts * 2];
        for (int i = 0; i < sizeInShorts; i++) {
            // Little-endian order: the sample 0x1234 becomes the bytes 0x34, then 0x12.
            bytes[2 * i] = (byte) audioData[offsetInShorts + i];
            bytes[2 * i + 1] = (byte) (audioData[offsetInShorts + i] >> 8);
        }
        return native_write_byte(bytes, 0, bytes.length, format, isBlocking) / 2;
    }
}
