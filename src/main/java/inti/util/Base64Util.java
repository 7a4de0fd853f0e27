/*
 * Decodes Base64 text, taken from a String or from bytes in a ByteBuffer, into a destination
 * ByteBuffer using a 256-entry reverse lookup built from an alphabet. Both decode methods write
 * into the shared chars scratch array, so one instance must not run two decodes at once.
 */
package inti.util;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class Base64Util {

  byte[] chars = new byte[4];
  byte[] alphabet;

  public Base64Util() {
    this.alphabet = decodeAlphabet(Base64OutputByteBuffer.DEFAULT_ALPHABET);
  }

  public Base64Util(String alphabet) {
    this.alphabet = decodeAlphabet(alphabet);
  }

  /**
   * Maps each alphabet char to its 6-bit value and every other code below 256, including the
   * padding '=', to -1; alphabet chars must be below 256.
   */
  byte[] decodeAlphabet(String str) {

    byte[] result = new byte[256];
    byte index = 0;

    Arrays.fill(result, (byte) -1);

    for (char letter : str.toCharArray()) {
      result[letter] = index++;
    }

    return result;
  }


  /**
   * Each 4-char group before the last decodes to 3 bytes: TWFu gives 19, 22, 5 and 46, and so 0x4D
   * 0x61 0x6E. The source length must be a multiple of 4 and at least 4, since the tail step
   * always reads four chars.
   */
  public void decodeBase64(String source, ByteBuffer buffer) {
    int index = 0;
    int end = source.length() - 4;

    for (; index < end; index += 4) {
      chars[0] = alphabet[source.charAt(index)];
      chars[1] = alphabet[source.charAt(index + 1)];
      chars[2] = alphabet[source.charAt(index + 2)];
      chars[3] = alphabet[source.charAt(index + 3)];

      buffer.put((byte) ((chars[0] << 2) | (chars[1] >> 4)));
      buffer.put((byte) (((chars[1] & 0x0F) << 4) | (chars[2] >> 2)));
      buffer.put((byte) (((chars[2] & 0x03) << 6) | chars[3]));
    }

    chars[0] = alphabet[source.charAt(index)];
    chars[1] = alphabet[source.charAt(index + 1)];
    chars[2] = alphabet[source.charAt(index + 2)];
    chars[3] = alphabet[source.charAt(index + 3)];

    buffer.put((byte) ((chars[0] << 2) | (chars[1] >> 4)));
    // A padding char maps to -1, so TQ== writes only 0x4D, and a group with one trailing pad
    // writes two bytes.
    if (chars[2] != -1) {
      buffer.put((byte) (((chars[1] & 0x0F) << 4) | (chars[2] >> 2)));
    }
    if (chars[3] != -1) {
      buffer.put((byte) (((chars[2] & 0x03) << 6) | chars[3]));
    }
  }

  public void decodeBase64(ByteBuffer source, int length, ByteBuffer dest) {
    int end = length - 4;

    // The loop stops with at least 4 source bytes left, which the tail step always reads; source
    // bytes must be below 128, because a negative byte would index the table below 0.
    for (int index = 0; index < end && source.position() < source.limit() - 4; index += 4) {
      chars[0] = alphabet[source.get()];
      chars[1] = alphabet[source.get()];
      chars[2] = alphabet[source.get()];
      chars[3] = alphabet[source.get()];

      dest.put((byte) ((chars[0] << 2) | (chars[1] >> 4)));
      dest.put((byte) (((chars[1] & 0x0F) << 4) | (chars[2] >> 2)));
      dest.put((byte) (((chars[2] & 0x03) << 6) | chars[3]));
    }

    chars[0] = alphabet[source.get()];
    chars[1] = alphabet[source.get()];
    chars[2] = alphabet[source.get()];
    chars[3] = alphabet[source.get()];

    dest.put((byte) ((chars[0] << 2) | (chars[1] >> 4)));
    if (chars[2] != -1) {
      dest.put((byte) (((chars[1] & 0x0F) << 4) | (chars[2] >> 2)));
    }
    if (chars[3] != -1) {
      dest.put((byte) (((chars[2] & 0x03) << 6) | chars[3]));
    }
  }
}
