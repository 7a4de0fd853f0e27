/*
 * Converts between epoch milliseconds and three text forms, reading digits and month names at
 * fixed character positions and appending zero-padded fields. The overloads without a Calendar
 * take a per-thread GMT Calendar with English locale from CALENDARS, so threads never share one;
 * the overloads taking a Calendar use that calendar's zone. Parsing picks the form from where the
 * first comma sits, and formatting falls back to RFC1123 when no form is given.
 */
package inti.util;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parses and formats dates in the RFC1123, RFC850 and ANSI C formats.
 */
public class DateFormatter {

  private static final String[] WEEKDAY_850 =
      {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
          "Saturday"};
  private static final String[] WEEKDAY_1123 =
      {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
  private static final String[] MONTH_NAME =
      {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

  /**
   * Calendar is mutable and every parse or format call resets its time, so keeping one instance
   * per thread lets the same formatter be called from several threads.
   */
  private static final ThreadLocal<Calendar> CALENDARS = new ThreadLocal<Calendar>() {

    @Override
    protected Calendar initialValue() {
      return Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.ENGLISH);
    }
  };

  public static enum Format {
    RFC850, RFC1123, ANSI_C
  };

  // the sum of the three month letters minus this value indexes MONTH_INDEX
  private final static int MONTH_CORRECTION = 259;
  /**
   * Month values are 0-based like Calendar.MONTH: Jan sums to 74+97+110 = 281, and slot 281 - 259
   * = 22 holds 0, while Feb gives 269 - 259 = 10, which holds 1. Slots that no month name reaches
   * hold -1.
   */
  private final static int[] MONTH_INDEX =
      {-1, -1, -1, -1, -1, -1, -1, -1, -1, 11, 1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
          -1, -1, 0, -1, -1, -1, 7, -1, -1, 2, -1, -1, 3, -1, -1, 9, 4, 8, -1, -1, 6, -1,
          5, -1, -1, -1, -1, -1, 10};

  /**
   * Parses a date given in the RFC1123, RFC850 or ANSI C format.
   * 
   * @param date The String to parse.
   * @return long The parsed date.
   */
  public long parseDate(String date) {
    return parseDate(date, CALENDARS.get());
  }

  /**
   * Reads characters by position only, so input must match the layouts in the formatter examples.
   * A comma at index 3 means RFC1123, no comma means ANSI C, and any other comma position means
   * RFC850, where the length of the weekday name sets index.
   */
  public long parseDate(String date, Calendar cal) {

    int index = date.indexOf(',');

    char[] chars = date.toCharArray();

    int second = 0, hour = 0, minute = 0;
    int year = 0, month = 0, day = 0;

    if (index == 3) // RFC1123
    {
      // In Sun, 06 Nov 1994 08:49:37 GMT the day sits at 5-6, the month at 8-10, the year at 12-15
      // and the time at 17-24.
      day = (((chars[5] - '0') * 10) + (chars[6] - '0'));
      month = MONTH_INDEX[chars[8] + chars[9] + chars[10] - MONTH_CORRECTION];
      year =
          (((chars[12] - '0') * 1000) + ((chars[13] - '0') * 100)
              + ((chars[14] - '0') * 10) + (chars[15] - '0'));
      hour = (((chars[17] - '0') * 10) + (chars[18] - '0'));
      minute = (((chars[20] - '0') * 10) + (chars[21] - '0'));
      second = (((chars[23] - '0') * 10) + (chars[24] - '0'));
    } else if (index == -1) {// ANSI
      // ANSI C may pad a one-digit day with a space, as in Sun Nov  6 08:49:37 1994, so a
      // non-digit at 8 counts as a tens digit of 0.
      day =
          (chars[8] >= '0' && chars[8] <= '9' ? (chars[8] - '0') * 10 : 0)
              + (chars[9] - '0');
      month = MONTH_INDEX[chars[4] + chars[5] + chars[6] - MONTH_CORRECTION];
      year =
          (((chars[20] - '0') * 1000) + ((chars[21] - '0') * 100)
              + ((chars[22] - '0') * 10) + (chars[23] - '0'));
      hour = (((chars[11] - '0') * 10) + (chars[12] - '0'));
      minute = (((chars[14] - '0') * 10) + (chars[15] - '0'));
      second = (((chars[17] - '0') * 10) + (chars[18] - '0'));
    } else {// RFC850
      // Offsets count from the comma: in Sunday, 06-Nov-94 08:49:37 GMT the index is 6, so the day
      // is at 8-9 and the month at 11-13.
      day = ((chars[index + 2] - '0') * 10) + (chars[index + 3] - '0');
      month =
          MONTH_INDEX[chars[index + 5] + chars[index + 6] + chars[index + 7]
              - MONTH_CORRECTION];
      year = (chars[index + 9] - '0') * 10 + (chars[index + 10] - '0');
      // Two-digit years above 50 land in the 1900s and the rest in the 2000s, so 94 gives 1994
      // while 50 and 21 give 2050 and 2021.
      year += year > 50 ? 1900 : 2000;
      hour = ((chars[index + 12] - '0') * 10) + (chars[index + 13] - '0');
      minute = ((chars[index + 15] - '0') * 10) + (chars[index + 16] - '0');
      second = ((chars[index + 18] - '0') * 10) + (chars[index + 19] - '0');
    }

    // Starting from epoch 0 zeroes the milliseconds and every field not set below, so the result
    // depends only on the parsed fields and the calendar's zone.
    cal.setTimeInMillis(0);
    cal.set(Calendar.YEAR, year);
    cal.set(Calendar.MONTH, month);
    cal.set(Calendar.DAY_OF_MONTH, day);
    cal.set(Calendar.HOUR_OF_DAY, hour);
    cal.set(Calendar.MINUTE, minute);
    cal.set(Calendar.SECOND, second);

    return cal.getTimeInMillis();
  }

  public String formatDate(long date) {
    StringBuilder builder = new StringBuilder();
    format1123(date, builder, CALENDARS.get());
    return builder.toString();
  }


  public void formatDate(long date, StringBuilder builder) {
    format1123(date, builder, CALENDARS.get());
  }

  public void formatDate(long date, Format format, StringBuilder builder) {
    formatDate(date, format, builder, CALENDARS.get());
  }

  /**
   * A null format throws NullPointerException at the switch rather than reaching the default case.
   */
  public void formatDate(long date, Format format, StringBuilder builder, Calendar cal) {
    switch (format) {
      case ANSI_C:
        formatAnsiC(date, builder, cal);
        break;
      case RFC850:
        format850(date, builder, cal);
        break;
      case RFC1123:
      default:
        format1123(date, builder, cal);
        break;
    }
  }

  /**
   * Formats the date in the ansi-c format (eg. Sun Nov 06 08:49:37 1994).
   */
  protected void formatAnsiC(long date, StringBuilder builder, Calendar cal) {
    cal.setTimeInMillis(date);
    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the weekday
    // arrays, which start at Sunday.
    builder.append(WEEKDAY_1123[cal.get(Calendar.DAY_OF_WEEK) - 1]);
    builder.append(' ');
    builder.append(MONTH_NAME[cal.get(Calendar.MONTH)]);
    builder.append(' ');
    int tmp = cal.get(Calendar.DAY_OF_MONTH);
    // Fields below 10 get a leading zero so each keeps two digits, which is what parseDate reads
    // at fixed positions.
    if (tmp < 10) {
      builder.append('0');
    }
    builder.append(tmp);
    builder.append(' ');
    tmp = cal.get(Calendar.HOUR_OF_DAY);
    if (tmp < 10) {
      builder.append('0');
    }
    builder.append(tmp);
    builder.append(':');
    tmp = cal.get(Calendar.MINUTE);
    if (tmp < 10) {
      builder.append('0');
    }
    builder.append(tmp);
    builder.append(':');
    tmp = cal.get(Calendar.SECOND);
    if (tmp < 10) {
      builder.append('0');
    }
    builder.append(tmp);
    builder.append(' ');
    // The year is appended as is, so the fixed positions parseDate reads hold only for four-digit
    // years.
    builder.append(cal.get(Calendar.YEAR));
  }

  /**
   * Formats the date in the rfc1123 format (eg. Sat, 17 May 2014 12:50:06 GMT).
   */
  protected void format1123(long date, StringBuilder builder, Calendar cal) {
    cal.setTimeInMillis(date);

    builder.append(WEEKDAY_1123[cal.get(Calendar.DAY_OF_WEEK) - 1]);
    builder.append(", ");
    int tmp = cal.get(Calendar.DAY_OF_MONTH);
    if (tmp < 10) {
      builder.append('0');
    }
    builder.append(tmp);
    builder.append(' ');
    builder.append(MONTH_NAME[cal.get(Calendar.MONTH)]);
    builder.append(' ');
    builder.append(cal.get(Calendar.YEAR));
    builder.append(' ');
    tmp = cal.get(Calendar.HOUR_OF_DAY);
    if (tmp < 10) {
      builder.append('0');
    }
    builder.append(tmp);
    builder.append(':');
    tmp = cal.get(Calendar.MINUTE);
    if (tmp < 10) {
      builder.append('0');
    }
    builder.append(tmp);
    builder.append(':');
    tmp = cal.get(Calendar.SECOND);
    if (tmp < 10) {
      builder.append('0');
    }
    builder.append(tmp);
    // The GMT suffix is written whatever zone the calendar has, so the text is accurate only when
    // a caller-supplied Calendar is in GMT.
    builder.append(" GMT");

  }

  /**
   * Formats the date in the rfc850 format (eg. Wednesday, 24-Mar-21 02:04:19 GMT).
   */
  protected void format850(long date, StringBuilder builder, Calendar cal) {
    cal.setTimeInMillis(date);

    builder.append(WEEKDAY_850[cal.get(Calendar.DAY_OF_WEEK) - 1]);
    builder.append(", ");
    int tmp = cal.get(Calendar.DAY_OF_MONTH);
    if (tmp < 10) {
      builder.append('0');
    }
    builder.append(tmp);
    builder.append('-');
    builder.append(MONTH_NAME[cal.get(Calendar.MONTH)]);
    builder.append('-');
    // Only the last two digits of the year are written, and parseDate maps them back with the
    // cutoff at 50, so only years 1951 to 2050 come back unchanged.
    tmp = cal.get(Calendar.YEAR) % 100;
    if (tmp < 10) {
      builder.append('0');
    }
    builder.append(tmp);
    builder.append(' ');
    tmp = cal.get(Calendar.HOUR_OF_DAY);
    if (tmp < 10) {
      builder.append('0');
    }
    builder.append(tmp);
    builder.append(':');
    tmp = cal.get(Calendar.MINUTE);
    if (tmp < 10) {
      builder.append('0');
    }
    builder.append(tmp);
    builder.append(':');
    tmp = cal.get(Calendar.SECOND);
    if (tmp < 10) {
      builder.append('0');
    }
    builder.append(tmp);
    builder.append(" GMT");
  }

}
