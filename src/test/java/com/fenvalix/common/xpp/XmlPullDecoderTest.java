/*
 * Checks XmlPullDecoder against the JDK's own XMLEncoder output for a RecordDTO, and that
 * malformed XML yields null instead of an exception.
 */
package com.fenvalix.common.xpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenvalix.common.datastore.serialization.RecordDTO;

import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlPullDecoderTest {

    @Test
    public void decodesWhatXmlEncoderWrites() {
        HashMap<String, Serializable> values = new HashMap<>();
        values.put("version_name", "1.4");
        values.put("version_code", 4);
        values.put("time", 5L);
        // String, int, long and a nested list each get their own XMLEncoder element and must
        // decode to the same boxed types; map equality fails if 4 comes back as a Long.
        values.put("list", new ArrayList<>(Arrays.asList("a", 2, 3L)));
        RecordDTO record = new RecordDTO();
        record.setValues(values);
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        // Closing the encoder writes the final closing tag, so the bytes are taken only after the
        // try block.
        try (XMLEncoder encoder = new XMLEncoder(xml)) {
            encoder.writeObject(record);
        }

        RecordDTO decoded = (RecordDTO) new XmlPullDecoder().decode(xml.toByteArray());

        assertEquals(values, decoded.getValues());
    }

    @Test
    public void malformedXmlGivesNull() {
        // The string element is never closed before the closing java tag, so parsing fails and
        // decode must return null.
        assertNull(new XmlPullDecoder().decode(new ByteArrayInputStream("<java><string>x</java>".getBytes())));
    }
}
