/*
 * Checks that StringUtil turns each character into one byte and back the way ISO-8859-1 does,
 * using é, which is above 127.
 */
package inti.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class StringUtilTest {

  @Test
  public void convertsBetweenStringsAndSingleByteCharacters() {
    // U+00E9 is a byte above 127 in ISO-8859-1, the single-byte charset of HTTP headers.
    String text = "caf\u00e9";
    byte[] latin1 = text.getBytes(StandardCharsets.ISO_8859_1);
    StringUtil util = new StringUtil();

    ByteBuffer buffer = ByteBuffer.allocate(latin1.length);
    util.stringToBytes(text, buffer);
    assertArrayEquals(latin1, buffer.array());

    // One spare byte on each side makes the offset and length arguments matter.
    byte[] source = new byte[latin1.length + 2];
    System.arraycopy(latin1, 0, source, 1, latin1.length);
    assertEquals(text, util.bytesToString(source, 1, latin1.length, new char[latin1.length]));
  }
}
