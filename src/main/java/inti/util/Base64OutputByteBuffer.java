/*
 * Encodes bytes written to it as Base64 into a fixed-size ByteBuffer, holding up to three pending
 * input bytes until a full group can become four output characters. Both write methods feed full
 * groups to encode. flush emits the last one- or two-byte group with padding and flips the output,
 * so the buffer from getByteBuffer reads from position 0. reset clears both buffers and has to run
 * before the instance is written to again after a flush.
 */
package inti.util;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class Base64OutputByteBuffer extends OutputStream {

  public final static int DEFAULT_BUFFER_SIZE = 64 * 1024;

  public final static String DEFAULT_ALPHABET =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
  public static final String BASE64_URL_ALPHABET =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

  public final static char DEFAULT_PADDING = '=';

  protected ByteBuffer outputBuffer;
  /**
   * Holds the 0 to 3 bytes not yet encoded; its position is the count of pending bytes and its
   * limit stays 3.
   */
  protected ByteBuffer inputBuffer;

  protected char[] alphabet;
  /**
   * Only the low 8 bits of the padding char are kept, and encode likewise writes only the low 8
   * bits of each alphabet char.
   */
  protected byte padding;

  public Base64OutputByteBuffer(String alphabet, char padding, int bufferSize) {
    super();
    this.inputBuffer = ByteBuffer.wrap(new byte[3]);

    // Each 3-byte group yields exactly 4 output bytes, so a multiple of 4 keeps output groups
    // aligned; once the buffer is full, ByteBuffer.put throws BufferOverflowException.
    if ((bufferSize % 4) != 0) {
      throw new IllegalArgumentException("bufferSize needs to be restless "
          + "dividable through 4");
    }

    this.alphabet = alphabet.toCharArray();
    this.padding = (byte) padding;

    this.outputBuffer = ByteBuffer.wrap(new byte[bufferSize]);
  }

  public ByteBuffer getByteBuffer() {
    return outputBuffer;
  }

  public void reset() {
    outputBuffer.clear();
    inputBuffer.clear();
  }

  // writing

  @Override
  public void write(int b) throws IOException {
    inputBuffer.put((byte) b);

    if (inputBuffer.position() == inputBuffer.limit()) {
      encode();
    }
  }

  @Override
  public void write(byte[] data, int offset, int length) throws IOException {
    int currentOffset = offset;
    int remainingLength = length;
    // A group left pending by an earlier write is topped up first, so bytes keep their order
    // across calls.
    if (inputBuffer.position() != 0) {
      for (int i = 0; i < length; ++i) {
        inputBuffer.put(data[currentOffset++]);
        remainingLength--;
        if (inputBuffer.position() == inputBuffer.limit()) {
          encode();
          break;
        }
      }
    }

    // Once the pending group is done, whole triples are encoded straight from data and the 0 to 2
    // left-over bytes wait in inputBuffer; for example, length 8 with nothing pending gives two
    // triples and rest 2.
    int rest = remainingLength % 3;
    remainingLength -= rest;

    if (remainingLength >= 3) {
      for (int i = 0; i < remainingLength; i += 3) {
        inputBuffer.put(data, currentOffset, 3);
        encode();
        currentOffset += 3;
      }
    }
    while (rest-- > 0) {
      inputBuffer.put(data[currentOffset++]);
      if (inputBuffer.position() == inputBuffer.limit()) {
        encode();
      }
    }
  }

  protected void encode() throws IOException {
    // Splits the 24 bits into four 6-bit indexes; the bytes 0x4D 0x61 0x6E give indexes 19, 22, 5
    // and 46, which is TWFu in the default alphabet.
    int index = (inputBuffer.get(0) & 0xFC) >> 2;
    outputBuffer.put((byte) alphabet[index]);
    index = ((inputBuffer.get(0) & 0x03) << 4) | ((inputBuffer.get(1) & 0xF0) >> 4);
    outputBuffer.put((byte) alphabet[index]);
    index = ((inputBuffer.get(1) & 0x0F) << 2) | ((inputBuffer.get(2) & 0xC0) >> 6);
    outputBuffer.put((byte) alphabet[index]);
    index = inputBuffer.get(2) & 0x3F;
    outputBuffer.put((byte) alphabet[index]);
    inputBuffer.clear();
  }

  @Override
  public void flush() throws IOException {

    // One pending byte yields two characters and two padding bytes, so 0x4D gives TQ==; two
    // pending bytes yield three characters and one padding byte.
    if (inputBuffer.position() == 1) {
      int index = (inputBuffer.get(0) & 0xFC) >> 2;
      outputBuffer.put((byte) alphabet[index]);
      index = (inputBuffer.get(0) & 0x03) << 4;
      outputBuffer.put((byte) alphabet[index]);
      outputBuffer.put(padding);
      outputBuffer.put(padding);
    } else if (inputBuffer.position() == 2) {
      int index = (inputBuffer.get(0) & 0xFC) >> 2;
      outputBuffer.put((byte) alphabet[index]);
      index =
          ((inputBuffer.get(0) & 0x03) << 4) | ((inputBuffer.get(1) & 0xF0) >> 4);
      outputBuffer.put((byte) alphabet[index]);
      index = (inputBuffer.get(1) & 0x0F) << 2;
      outputBuffer.put((byte) alphabet[index]);
      outputBuffer.put(padding);
    }
    inputBuffer.clear();
    // Flipping sets the limit to the encoded length and the position to 0, so a caller can read
    // the output directly.
    outputBuffer.flip();
  }

}
