/*
 * Tests of KeyValueCodec: format joins key=value pairs with ";" in the map's iteration order and
 * parse reads them back. Two expected exceptions pin down how a pair without "=" and an empty map
 * fail.
 */
package com.quarerio.dslr4k.pro.util.keyvalue;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;

public class KeyValueCodecTest {

    @Test
    public void descriptionRoundTripsInOrder() {
        // A LinkedHashMap keeps insertion order, so the formatted text has a fixed order to
        // compare.
        Map<String, String> values = new LinkedHashMap<>();
        values.put("ISO", "100");
        values.put("FLASH", "Off");
        values.put("MOMENT_LENS", "WIDE");
        String text = KeyValueCodec.INSTANCE.format(values);
        assertEquals("ISO=100;FLASH=Off;MOMENT_LENS=WIDE", text);
        assertEquals(values, KeyValueCodec.parse(text));
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void pairWithoutValueIsRejected() {
        // The pair "FLASH" has no "=" and parsing it throws IndexOutOfBoundsException.
        KeyValueCodec.parse("ISO=100;FLASH");
    }

    @Test(expected = StringIndexOutOfBoundsException.class)
    public void emptyMapCannotBeFormatted() {
        KeyValueCodec.INSTANCE.format(new LinkedHashMap<String, String>());
    }
}
