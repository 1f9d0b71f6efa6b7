/*
 * Parses status JSON through JsonUtil whose multiEntryWrapper carries a PK-shaped entry. The entry
 * must come back as an ItemModel with its description and both leftRight sides. Index 1 is
 * "Coffee" with count 5.
 */
package com.vellefen.international.model.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellefen.international.model.ItemModel;
import com.vellefen.international.utility.JsonUtil;

import org.junit.Test;

/** A post row carrying a PK card reads its entry as the card the timeline builds. */
public class MultiEntryWrapperTest {
    @Test
    public void aPkEntryIsReadAsItsCard() {
        Status s = JsonUtil.getInstance().fromJson("{\"id\":9,\"multiEntryWrapper\":{\"type\":100,\"entry\":"
                + "{\"desc\":\"Tea or coffee?\",\"leftRight\":[{\"desc\":\"Tea\",\"count\":3},{\"desc\":\"Coffee\",\"count\":5}]}}}",
                Status.class);
        assertTrue(s.multiEntryWrapper.entry instanceof ItemModel);
        ItemModel pk = (ItemModel) s.multiEntryWrapper.entry;
        assertEquals("Tea or coffee?", pk.getDesc());
        assertEquals(5, pk.getLeftRight()[1].getCount());
    }
}
