/*
 * Checks PositiveNumberFormatter.stringToValue: blank text gives null, a negative or malformed
 * number throws ParseException, and plain decimals come back as BigDecimal.
 */
package client.formatter;

import java.math.BigDecimal;
import java.text.ParseException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** Parsing rules of PositiveNumberFormatter. */
class PositiveNumberFormatterTest
{
    @Test
    void stringToValue() throws ParseException
    {
        final PositiveNumberFormatter formatter = new PositiveNumberFormatter();
        assertNull(formatter.stringToValue(""));
        assertNull(formatter.stringToValue("  "));
        assertThrows(ParseException.class, () -> formatter.stringToValue("-1"));
        assertThrows(ParseException.class, () -> formatter.stringToValue("1,5x"));
        // BigDecimal.equals also compares scale, so "12.50" must keep two decimals and "0" must
        // come back with scale zero to match BigDecimal.ZERO.
        assertEquals(new BigDecimal("12.50"), formatter.stringToValue("12.50"));
        assertEquals(BigDecimal.ZERO, formatter.stringToValue("0"));
    }
}
