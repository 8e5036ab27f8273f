/*
 * Loads a video ad for a VAST placement and checks that its VAST XML names the mp4 media, the
 * click-through landing and the impression and completion trackers. It then checks that both
 * parser entry points read that XML back into objects whose toXml output equals it character for
 * character.
 */
package com.core.adnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class VastTest {

    @Test
    public void aVideoAdsVastDocumentCarriesItsMediaClickAndTrackersAndReadsBackWhole() throws Exception {
        AdObject ad = AdHost.load(AdHost.start(), "APP_KEY", "PLACEMENT_VAST").ad;
        String xml = ad.getVastVideoXml();
        assertTrue(xml.contains("type=\"video/mp4\" width=\"64\" height=\"36\"><![CDATA[ http://localhost:18081/res/video.mp4 ]]>"));
        assertTrue(xml.contains("<ClickThrough><![CDATA[ http://localhost:18081/landing?ad=ctv-1&next_cta_sid="));
        assertTrue(xml.contains("http://localhost:18081/thirdparty?event=impression&ad=ctv-1"));
        assertTrue(xml.contains("<Tracking event=\"complete\"><![CDATA[ http://localhost:18081/applause/v1/track?"));

        // The round trip compares whole strings, so the whitespace inside each CDATA section must
        // survive both parsing and writing.
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        assertEquals(xml, VastParser.parseVast(new ByteArrayInputStream(bytes)).toXml(0));
        assertEquals(xml, VastParser.parseRoot(new ByteArrayInputStream(bytes)).toXml(0));
    }
}
