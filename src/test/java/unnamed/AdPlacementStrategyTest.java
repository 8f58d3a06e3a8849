/*
 * Pins the position arithmetic of AdPlacementStrategy with the first ad at 2, an ad after every 2
 * content items, and at most 3 ads per item.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AdPlacementStrategyTest {
    @Test
    public void placesCountsAndFetches() {
        AdPlacementStrategy s = new AdPlacementStrategy();
        s.setFirstPosition(2);
        s.setRepeatInterval(2);
        s.setMaxAdsPerItem(3);
        // c0 c1 A c2 c3 A c4 c5 A c6 ...
        assertTrue(s.isAdPosition(5, 2));
        assertFalse(s.isAdPosition(5, 1));
        assertFalse(s.isAdPosition(6, 2));
        assertFalse(s.isAdPosition(11, 9));
        assertEquals(1, s.getAdIndex(5));
        assertEquals(8, s.getAdPosition(2));
        // Layout position 7 is c5 in the pattern above: 7 minus the two ads before it gives 5.
        // With 1 ad counted, only one is subtracted, giving 6.
        assertEquals(1, s.getOriginalPosition(1, 2, 10));
        assertEquals(5, s.getOriginalPosition(7, 2, 10));
        assertEquals(6, s.getOriginalPosition(7, 1, 10));
        assertEquals(3, s.getAdCount(9, 100));
        assertEquals(2, s.getAdCount(9, 5));
        assertEquals(0, s.getAdCount(9, 2));
        assertFalse(s.shouldFetchAd(7, 2));
        // The same fetch question answers true only the first time, so the strategy remembers
        // which ads it has already requested.
        assertTrue(s.shouldFetchAd(8, 2));
        assertFalse(s.shouldFetchAd(8, 2));
        assertFalse(s.shouldFetchAd(11, 3));
    }
}
