/*
 * Wraps a streaming AudioTrack that plays raw PCM samples pushed in by the caller. play starts the
 * track only when it is not already playing, and write drops data unless the track is playing.
 * stop is a pause that also flushes queued audio, and close stops the track and then releases it,
 * after which the instance cannot be used again.
 */
package it.norsalio.aditechsrl.b4c.remote.utils;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import timber.log.Timber;

public class B4cAudioPlayer {

  private final AudioTrack audioTrack;

  public B4cAudioPlayer() {
    // 8000 Hz, mono, 16-bit PCM by default, which matches the short[] samples taken by write.
    this(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
  }

  public B4cAudioPlayer(int sampleRate, int channel, int encoding) {

    int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channel, encoding);

    // Stream mode with a buffer twice the platform minimum for this format.
    audioTrack =
        new AudioTrack.Builder()
            .setAudioAttributes(
                new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build())
            .setAudioFormat(
                new AudioFormat.Builder()
                    .setEncoding(encoding)
                    .setSampleRate(sampleRate)
                    .setChannelMask(channel)
                    .build())
            .setTransferMode(AudioTrack.MODE_STREAM)
            .setBufferSizeInBytes(bufferSize * 2)
            .build();
  }

  public void play() {

    Timber.d("play called");

    if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
      audioTrack.play();
    } else Timber.d("Audio track already playing");
  }

  public void write(final short[] data) {

    // In stream mode this write blocks until all the samples have been queued on the track.
    if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
      audioTrack.write(data, 0, data.length);
    else Timber.d("Audio track is not playing");
  }

  public void close() {

    Timber.d("close called");

    stop();
    audioTrack.release();
  }

  public void stop() {

    Timber.d("stop called");

    pause(true);
  }

  public void pause(boolean flush) {

    Timber.d("pause called");

    if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) audioTrack.pause();
    else Timber.d("Audio track is not playing");

    // Flushing discards audio that was written but not yet played; pause(false) keeps it, so a
    // later play goes on from where it stopped.
    if (flush) audioTrack.flush();
  }
}
