/*
 * Tests of three static text helpers, BitmapManager.isEmpty, BitmapManager.getFileName and
 * Utils.deleteString, each run on edge inputs.
 */
package com.garritix.student.shouchaobao.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Utils reads the external storage directory when loaded, so these run under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {

    @Test
    public void isEmptyTakesOnlySpacesTabsAndLineBreaksForEmpty() {
        assertTrue(BitmapManager.isEmpty(null));
        assertTrue(BitmapManager.isEmpty(""));
        assertTrue(BitmapManager.isEmpty(" \t\r\n"));
        // A form feed does not count as blank, so an isEmpty built on trim or
        // Character.isWhitespace would fail this line.
        assertFalse(BitmapManager.isEmpty("\f"));
        assertFalse(BitmapManager.isEmpty(" a "));
    }

    @Test
    public void getFileNameKeepsWhatFollowsTheLastSeparator() {
        assertEquals("c.jpg", BitmapManager.getFileName("http://scb.example/b/c.jpg"));
        assertEquals("c.jpg", BitmapManager.getFileName("c.jpg"));
        // A trailing separator leaves nothing after it, so the result is empty.
        assertEquals("", BitmapManager.getFileName("http://scb.example/b/"));
        // A blank input gives an empty result, unlike "c.jpg", which has no separator either but
        // comes back whole.
        assertEquals("", BitmapManager.getFileName(" "));
    }

    @Test
    public void deleteStringRemovesEveryOccurrenceOfTheCharacter() {
        // The three carriage returns in "\ra\r\nb\r" go and the line feed stays, leaving "a\nb".
        assertEquals("a\nb", Utils.deleteString("\ra\r\nb\r", '\r'));
        assertEquals("abc", Utils.deleteString("abc", '-'));
    }
}
