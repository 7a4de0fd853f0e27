package inti.util;

import java.nio.ByteBuffer;

/**
 * Converts between strings and single-byte characters.
 */
public class StringUtil {

  /**
   * Each byte is read as an unsigned value, so bytes above 127 become chars U+0080 to U+00FF, the
   * ones stringToBytes writes back. The chars array must hold at least length entries.
   */
  public String bytesToString(byte[] source, int offset, int length, char[] chars) {

    int i = offset, j = 0;

    while (i < offset + length) {
      chars[j] = (char) (source[i] & 0xFF);
      ++i;
      ++j;
    }
    return String.valueOf(chars, 0, length);
  }

  /**
   * Keeps only the low 8 bits of each char; the buffer needs room for every character.
   */
  public void stringToBytes(String source, ByteBuffer destination) {

    for (int i = 0; i < source.length(); ++i) {
      destination.put((byte) source.charAt(i));
    }

  }
}
