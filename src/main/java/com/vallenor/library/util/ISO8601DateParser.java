package com.vallenor.library.util;

import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * Parses ISO 8601 dates: with an offset or Z, a local date-time (device zone), or a plain date.
 */
public class ISO8601DateParser {

    private ISO8601DateParser() {
    }

    public static Date parse(String input) throws ParseException {
        String s = input == null ? "" : input.trim();
        try {
            return Date.from(OffsetDateTime.parse(s).toInstant());
        } catch (DateTimeParseException e) {
            // not with an offset
        }
        try {
            return Date.from(LocalDateTime.parse(s).atZone(ZoneId.systemDefault()).toInstant());
        } catch (DateTimeParseException e) {
            // not a local date-time
        }
        try {
            return Date.from(LocalDate.parse(s).atStartOfDay(ZoneId.systemDefault()).toInstant());
        } catch (DateTimeParseException e) {
            throw new ParseException("Not an ISO 8601 date: " + input, 0);
        }
    }
}
