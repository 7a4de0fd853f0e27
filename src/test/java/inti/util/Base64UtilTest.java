/*
 * Checks base64 decoding against text from the JDK encoders, reading each result from the
 * destination's backing array up to its position. One test decodes Strings with the default
 * alphabet. The other decodes a bounded range of a ByteBuffer with the URL alphabet.
 */
package inti.util;

import static org.junit.Assert.assertArrayEquals;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;

public class Base64UtilTest {

  private static byte[] written(ByteBuffer buffer) {
    return Arrays.copyOf(buffer.array(), buffer.position());
  }

  @Test
  public void decodesStringWithNoneOneOrTwoPaddingCharacters() {
    Base64Util util = new Base64Util();
    byte[] data = "Hello, world".getBytes(StandardCharsets.US_ASCII);
    // Lengths 4, 5 and 6 leave 1, 2 and 0 bytes after the full groups, giving two, one and no
    // padding characters; each destination holds exactly the decoded bytes.
    for (int length = 4; length <= 6; ++length) {
      byte[] expected = Arrays.copyOf(data, length);
      ByteBuffer buffer = ByteBuffer.allocate(length);
      util.decodeBase64(Base64.getEncoder().encodeToString(expected), buffer);
      assertArrayEquals(expected, written(buffer));
    }
  }

  @Test
  public void decodesByteBufferFromItsPositionWithUrlAlphabet() {
    // 5 bytes encode to 8 characters with one '='; the first three bytes give indices 62 and 63,
    // so the URL alphabet is needed.
    byte[] expected = {(byte) 0xFB, (byte) 0xFF, (byte) 0xBF, (byte) 0xFE, 0x10};
    byte[] text = Base64.getUrlEncoder().encode(expected);
    // The text sits between other bytes; only length bytes from the position are read.
    ByteBuffer source = ByteBuffer.allocate(text.length + 6);
    source.put((byte) 'x').put(text).put("=====".getBytes(StandardCharsets.US_ASCII));
    source.flip();
    // Position 1 skips the leading 'x'.
    source.position(1);
    ByteBuffer dest = ByteBuffer.allocate(expected.length);
    new Base64Util(Base64OutputByteBuffer.BASE64_URL_ALPHABET).decodeBase64(source,
        text.length, dest);
    assertArrayEquals(expected, written(dest));
  }
}
