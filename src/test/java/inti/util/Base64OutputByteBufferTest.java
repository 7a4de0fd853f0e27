/*
 * Checks the base64 encoder that collects its output in a ByteBuffer against the encoders of
 * java.util.Base64. Each test writes bytes as a whole array, as single bytes or as a slice, then
 * flushes. It then compares the buffer's text with the JDK result. The cases cover a padded final
 * group of one byte and of two bytes, reset dropping earlier writes, the URL alphabet with a
 * chosen padding character, and refusal of a bad buffer size.
 */
package inti.util;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

public class Base64OutputByteBufferTest {

  /**
   * Reads the backing array from index 0 up to the limit as ASCII; the tests call it only after
   * flush.
   */
  private static String encoded(Base64OutputByteBuffer output) {
    ByteBuffer buffer = output.getByteBuffer();
    return new String(buffer.array(), 0, buffer.limit(), StandardCharsets.US_ASCII);
  }

  @Test
  public void encodesArrayAndPadsOneByteGroup() throws IOException {
    // 13 bytes are four full three-byte groups plus one byte, so the output must end in two
    // padding characters.
    byte[] data = "Hello, world!".getBytes(StandardCharsets.US_ASCII);
    Base64OutputByteBuffer output =
        new Base64OutputByteBuffer(Base64OutputByteBuffer.DEFAULT_ALPHABET,
            Base64OutputByteBuffer.DEFAULT_PADDING, 64);
    output.write(data);
    output.flush();
    assertEquals(Base64.getEncoder().encodeToString(data), encoded(output));
  }

  @Test
  public void resetDropsOutputAndPartialGroupThenPadsTwoByteGroup() throws IOException {
    Base64OutputByteBuffer output =
        new Base64OutputByteBuffer(Base64OutputByteBuffer.DEFAULT_ALPHABET,
            Base64OutputByteBuffer.DEFAULT_PADDING, 16);
    output.write(new byte[] {1, 2, 3, 4});
    output.reset();
    // Each byte goes through the int overload; 251 and 255 form a two-byte final group that takes
    // one padding character.
    output.write(0xFB);
    output.write(0xFF);
    output.flush();
    assertEquals(Base64.getEncoder().encodeToString(new byte[] {(byte) 0xFB, (byte) 0xFF}),
        encoded(output));
  }

  @Test
  public void arrayWriteCompletesPartialGroupWithUrlAlphabetAndChosenPadding()
      throws IOException {
    // 8 bytes are two full groups plus two bytes, so one '.' pads the end; 0xFB 0xFF 0xBF split
    // into 6-bit values 62, 63, 62, 63, the two indices where the URL alphabet differs.
    byte[] data = {(byte) 0xFB, (byte) 0xFF, (byte) 0xBF, (byte) 0xFE, 0x10, (byte) 0xFF,
        (byte) 0xEF, 0x7F};
    Base64OutputByteBuffer output =
        new Base64OutputByteBuffer(Base64OutputByteBuffer.BASE64_URL_ALPHABET, '.', 16);
    output.write(data[0]);
    // The first byte is written alone, so this slice must finish a partly filled group.
    output.write(data, 1, data.length - 1);
    output.flush();
    assertEquals(Base64.getUrlEncoder().encodeToString(data).replace('=', '.'), encoded(output));
  }

  /**
   * 10 is not a multiple of four, so the constructor must throw.
   */
  @Test(expected = IllegalArgumentException.class)
  public void refusesBufferSizeNotMultipleOfFour() {
    new Base64OutputByteBuffer(Base64OutputByteBuffer.DEFAULT_ALPHABET,
        Base64OutputByteBuffer.DEFAULT_PADDING, 10);
  }
}
