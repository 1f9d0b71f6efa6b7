/*
 * Signs in and asks the related-word API about a keyword twice, before and after writing a word
 * entry, and checks that only the second answer carries an entry. The first query pins down the
 * starting state, so the later match can only come from the edit request.
 */
package com.vellefen.international.api;

import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vellefen.international.WApplication;
import com.vellefen.international.data.WordModel;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kotlin.Pair;

/** A search keyword brings up the word card that holds it, once someone wrote one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class RelatedWordTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void start() throws Exception {
        DmTestAccounts.signIn("ming@example.com", "ming-pass");
    }

    @Test
    public void aWrittenWordCardIsRecommendedForItsKeyword() {
        // blockingFirst waits for the first emission. Before any entry exists, the pair's
        // WordModel is present but holds no entry.
        assertNull(RxApiKt.getSearchRelatedWord("tide").blockingFirst().getSecond().getWordEntry());

        // The first line of the edit text ends up as the entry's title, as the title assertion
        // below checks.
        assertTrue(RxApiKt.wordEditRequest("Tides\nThe sea breathes twice a day").blockingFirst());
        Pair<String, WordModel> found = RxApiKt.getSearchRelatedWord("tide").blockingFirst();
        // The pair's first element echoes the keyword that was queried.
        assertEquals("tide", found.getFirst());
        assertEquals(4, found.getSecond().getType());
        assertEquals("Tides", found.getSecond().getWordEntry().getTitle());
    }
}
