/*
 * Builds a PCM WAV header for a fixed format: one channel, 8000 Hz, 16 bits per sample. The
 * constructor takes the count of audio bytes and derives every field once. toByteArray then writes
 * them in RIFF order, strings as ASCII and numbers little-endian, so the audio bytes can follow
 * the header.
 */
package it.norsalio.mmc.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

public class MmcFileWavHeader
{
    private final String chunkId;
    private final int chunkSize;
    private final String format;
    private final String subChunk1Id;
    private final int subChunk1Size;
    private final short audioFormat;
    private final short channels;
    private final int sampleRate;
    private final int byteRate;
    private final short blockAlign;
    private final short bitsPerSample;
    private final String subChunk2Id;
    private final int subChunk2Size;
    private final int dataSize;

    /**
     * dataSize is the number of PCM bytes that will follow the header; one second of this format
     * is 16000 bytes.
     */
    public MmcFileWavHeader(final int dataSize)
    {
        this.dataSize = dataSize;

        // chunk 1
        chunkId = "RIFF";
        // The RIFF size counts everything after its own 8 bytes: 4 for "WAVE", 24 for the fmt
        // chunk and 8 for the data chunk header, giving 36. For 16000 data bytes this is 16036.
        chunkSize = dataSize + 36;
        format = "WAVE";

        // chunk 2
        subChunk1Id = "fmt ";
        // 16 is the fmt body size for PCM, and audioFormat 1 marks uncompressed PCM.
        subChunk1Size = 16;
        audioFormat = 1;
        channels = 1;
        sampleRate = 8000;
        bitsPerSample = 16;
        // Must follow the assignments above, because both calc methods read sampleRate, channels
        // and bitsPerSample. Here byteRate is 8000*1*16/8 = 16000 and blockAlign is 1*16/8 = 2.
        byteRate = calcByteRate();
        blockAlign = calcBlockAlign();

        // chunk 3
        subChunk2Id = "data";
        subChunk2Size = calcSubChunk2Size();
    }

    private int calcByteRate()
    {
        return sampleRate * channels * bitsPerSample / 8;
    }

    private short calcBlockAlign()
    {
        return (short) (channels * bitsPerSample / 8);
    }

    private int calcSubChunk2Size()
    {
        // dataSize is already the count of data bytes, as chunkSize takes it.
        return dataSize;
    }

    /**
     * Field order matches the layout a WAV reader expects and must not change. Returns null if any
     * write throws an IOException.
     */
    public byte[] toByteArray()
    {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            // chunk 1
            byteArrayOutputStream.write(chunkId.getBytes(StandardCharsets.US_ASCII));
            byteArrayOutputStream.write(MmcUtils.intToByteArray(chunkSize, ByteOrder.LITTLE_ENDIAN));
            byteArrayOutputStream.write(format.getBytes(StandardCharsets.US_ASCII));

            // chunk 2
            byteArrayOutputStream.write(subChunk1Id.getBytes(StandardCharsets.US_ASCII));
            byteArrayOutputStream.write(MmcUtils.intToByteArray(subChunk1Size, ByteOrder.LITTLE_ENDIAN));
            byteArrayOutputStream.write(MmcUtils.shortToByteArray(audioFormat, ByteOrder.LITTLE_ENDIAN));
            byteArrayOutputStream.write(MmcUtils.shortToByteArray(channels, ByteOrder.LITTLE_ENDIAN));
            byteArrayOutputStream.write(MmcUtils.intToByteArray(sampleRate, ByteOrder.LITTLE_ENDIAN));
            byteArrayOutputStream.write(MmcUtils.intToByteArray(byteRate, ByteOrder.LITTLE_ENDIAN));
            byteArrayOutputStream.write(MmcUtils.shortToByteArray(blockAlign, ByteOrder.LITTLE_ENDIAN));
            byteArrayOutputStream.write(MmcUtils.shortToByteArray(bitsPerSample, ByteOrder.LITTLE_ENDIAN));

            // chunk 3
            byteArrayOutputStream.write(subChunk2Id.getBytes(StandardCharsets.US_ASCII));
            byteArrayOutputStream.write(MmcUtils.intToByteArray(subChunk2Size, ByteOrder.LITTLE_ENDIAN));

            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
        } catch (IOException e) {
            Timber.e(e, "Error while writing the data to output stream");
            return null;
        }

        return byteArrayOutputStream.toByteArray();
    }
}
