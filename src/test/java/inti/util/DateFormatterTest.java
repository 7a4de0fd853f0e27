/*
 * Checks parsing of the RFC 1123, RFC 850 and ANSI C date layouts to epoch milliseconds, and
 * formatting of milliseconds back into each layout.
 */
package inti.util;

import static org.junit.Assert.assertEquals;

import java.time.Instant;

import org.junit.Test;

public class DateFormatterTest {

  /** "Sun, 06 Nov 1994 08:49:37 GMT", the example date of RFC 2616, in milliseconds. */
  private final static long NOV_6_1994 = 784111777000L;

  private final DateFormatter formatter = new DateFormatter();

  @Test
  public void parsesEachLayout() {
    assertEquals(NOV_6_1994, formatter.parseDate("Sun, 06 Nov 1994 08:49:37 GMT"));
    assertEquals(NOV_6_1994, formatter.parseDate("Sunday, 06-Nov-94 08:49:37 GMT"));
    // ANSI C pads a one-digit day with a space.
    assertEquals(NOV_6_1994, formatter.parseDate("Sun Nov  6 08:49:37 1994"));
    // Parsing and then formatting with the default layout returns the same RFC 1123 text.
    assertEquals("Sun, 06 Nov 1994 08:49:37 GMT",
        formatter.formatDate(formatter.parseDate("Sun, 06 Nov 1994 08:49:37 GMT")));
  }

  @Test
  public void parsesRfc850TwoDigitYearsAroundCutoff() {
    // The two-digit year 50 is read as 2050 and 51 as 1951, so the cutoff lies between them.
    assertEquals(Instant.parse("2050-12-31T23:59:59Z").toEpochMilli(),
        formatter.parseDate("Saturday, 31-Dec-50 23:59:59 GMT"));
    assertEquals(Instant.parse("1951-01-01T00:00:00Z").toEpochMilli(),
        formatter.parseDate("Monday, 01-Jan-51 00:00:00 GMT"));
  }

  @Test
  public void formatsEachLayout() {
    assertEquals("Sun, 06 Nov 1994 08:49:37 GMT", formatter.formatDate(NOV_6_1994));
    StringBuilder builder = new StringBuilder();
    formatter.formatDate(NOV_6_1994, DateFormatter.Format.RFC850, builder);
    assertEquals("Sunday, 06-Nov-94 08:49:37 GMT", builder.toString());
    builder.setLength(0);
    formatter.formatDate(NOV_6_1994, DateFormatter.Format.ANSI_C, builder);
    // The ANSI C output writes the day as "06", though parsing accepted the space-padded " 6".
    assertEquals("Sun Nov 06 08:49:37 1994", builder.toString());
  }
}
