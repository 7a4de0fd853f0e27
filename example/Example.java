import inti.util.Base64OutputByteBuffer;
import inti.util.Base64Util;
import inti.util.DateFormatter;
import inti.util.StringUtil;

import java.nio.ByteBuffer;

/**
 * Calls the library as a server would: encodes the text of the first argument as base64 and
 * decodes it back, then parses the HTTP date of the second argument and formats it in the RFC
 * 1123, RFC 850 and ANSI C layouts.
 */
public class Example {

  public static void main(String[] args) throws Exception {
    StringUtil strings = new StringUtil();
    // One byte per character, the size stringToBytes fills, so the whole backing array is the text
    // and nothing more.
    ByteBuffer text = ByteBuffer.allocate(args[0].length());
    strings.stringToBytes(args[0], text);

    Base64OutputByteBuffer encoder =
        new Base64OutputByteBuffer(Base64OutputByteBuffer.DEFAULT_ALPHABET,
            Base64OutputByteBuffer.DEFAULT_PADDING, Base64OutputByteBuffer.DEFAULT_BUFFER_SIZE);
    encoder.write(text.array());
    // Flushing emits the last one- or two-byte group with its padding before the buffer is read.
    encoder.flush();
    ByteBuffer encoded = encoder.getByteBuffer();
    // The limit marks the end of the encoded text, so only that many bytes are turned into
    // characters.
    String base64 =
        strings.bytesToString(encoded.array(), 0, encoded.limit(), new char[encoded.limit()]);
    System.out.println(base64);

    // Decoding gives back exactly as many bytes as were encoded, so the input's size always fits.
    ByteBuffer decoded = ByteBuffer.allocate(text.capacity());
    new Base64Util().decodeBase64(base64, decoded);
    // The position counts the bytes decoding wrote.
    System.out.println(strings.bytesToString(decoded.array(), 0, decoded.position(),
        new char[decoded.position()]));

    DateFormatter dates = new DateFormatter();
    long time = dates.parseDate(args[1]);
    // This overload gives the RFC 1123 layout.
    System.out.println(dates.formatDate(time));
    for (DateFormatter.Format format : new DateFormatter.Format[] {DateFormatter.Format.RFC850,
        DateFormatter.Format.ANSI_C}) {
      StringBuilder builder = new StringBuilder();
      dates.formatDate(time, format, builder);
      System.out.println(builder);
    }
  }
}
