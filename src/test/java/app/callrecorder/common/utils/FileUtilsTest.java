/*
 * Pins down how FileUtils reads a call recording's file name. IN or OUT gives the direction, the
 * dash-separated parts give the number and the yyyyMMddHHmmss date, and a "-fav" suffix marks a
 * favourite. The number can still be found behind a backup-title prefix.
 */
package app.callrecorder.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileUtilsTest {

    @Test
    public void callFileNamesParseBackToNumberDirectionDateAndFavourite() throws Exception {
        String received = "call-channel1-IN-+15551234-20240131174502.m4a";
        assertTrue(FileUtils.isReceived(received));
        assertEquals("+15551234", FileUtils.extractNumber(received));
        // The expected Date uses the same pattern and the default time zone, so the comparison
        // holds in any zone.
        assertEquals(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse("20240131174502"),
                FileUtils.parseDate(received));
        // No "-fav" suffix, so not a favourite.
        assertFalse(FileUtils.isFavorite(received));

        String dialedFavourite = "call-channel1-OUT-5550000-20231201080000-fav.amr";
        assertFalse(FileUtils.isReceived(dialedFavourite));
        assertEquals("5550000", FileUtils.extractNumber(dialedFavourite));
        assertTrue(FileUtils.isFavorite(dialedFavourite));

        // A Drive backup title carries a prefix before the file name.
        assertEquals("5550000", FileUtils.extractNumber("Ann_5550000_" + dialedFavourite));
    }

    @Test
    public void namesWithoutTheMarkerGiveNoCallDetails() {
        // The name has a date but none of the call parts.
        String name = "meeting-20240131174502.m4a";
        assertFalse(FileUtils.isReceived(name));
        assertFalse(FileUtils.isFavorite(name));
        // A missing number comes back as an empty string, but a missing date comes back as null.
        assertEquals("", FileUtils.extractNumber(name));
        assertNull(FileUtils.parseDate(name));
    }
}
