/*
 * The class start plays the feature. The tests then press the coloured keys in name order, with
 * the bookmark list in BookmarkManager shared between them. Key 404 is green, 405 yellow, 403 red
 * and 48 the digit 0. The list menu is reached through list, and the saved file through file.
 */
package com.telvevel.menu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import com.telvevel.DiscRun;
import com.telvevel.MenuXlet;
import com.telvevel.media.BookmarkManager;
import com.telvevel.media.PlaybackPosition;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.Apps;

/**
 * Bookmarks in the feature on the player stand-in: green adds one (cut, chapter, media time) with
 * the notice, the list (yellow) resumes at one, red deletes the focused one, 0 clears them all,
 * and they are kept in {@code <discId>_book.txt} across a restart.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BookmarksTest {

	static MenuXlet xlet;

	@BeforeClass
	public static void start() throws Exception {
		xlet = DiscRun.start("disc.properties");
		assertTrue(DiscRun.playFeature(xlet));
	}

	static BookmarksMenu2 list() {
		return (BookmarksMenu2) xlet.titleLayout.loadLayout("BookmarksMenu");
	}

	static File file() {
		return new File(DiscRun.storage, "persistent/7fff6a77/4000/00000000000000000000000000000001_book.txt");
	}

	static long time() {
		return xlet.getVideoPlayer().getPlayer().getMediaNanoseconds();
	}

	@Test
	public void aGreenAddsOneWithTheNotice() throws Exception {
		long before = time();
		DiscRun.key(404);
		assertTrue(xlet.titleLayout.loadLayout("BookmarksNotify").isVisible2());
		PlaybackPosition b = (PlaybackPosition) BookmarkManager.getBookmarks().get(0);
		assertEquals(0, b.getChapter());
		assertEquals(1, b.getAngle());
		// The bookmark's time must fall between the media time before the key and the time just
		// after it.
		assertTrue(b.getTimestamp() >= before && b.getTimestamp() <= time());
		Thread.sleep(1500);
		DiscRun.key(404);
		assertEquals(2, BookmarkManager.getBookmarks().size());
	}

	@Test
	public void bListResumesAtOneAndRedDeletesTheFocusedOne() throws Exception {
		long first = ((PlaybackPosition) BookmarkManager.getBookmarks().get(0)).getTimestamp();
		DiscRun.key(405);
		assertTrue(list().isRunning());
		assertEquals(2, list().bookmarkItems.size());
		DiscRun.key(40);
		// Down focused the second bookmark, so red deleted it and the first remained.
		DiscRun.key(403);
		assertEquals(1, list().bookmarkItems.size());
		assertEquals(first, ((PlaybackPosition) BookmarkManager.getBookmarks().get(0)).getTimestamp());
		Thread.sleep(2000);
		DiscRun.key(10);
		assertTrue(DiscRun.await(() -> !list().isVisible2(), 3000));
		// Resuming lands within 1.5 s after the first bookmark's time.
		assertTrue(time() >= first && time() < first + 1500000000L);
	}

	@Test
	public void bbRedInAScrolledListKeepsTheFrameOnTheFocusedRow() throws Exception {
		assertTrue(DiscRun.await(() -> !xlet.titleLayout.loadLayout("Slider").isVisible2(), 10000));
		for (int i = 1; i <= 5; i++)
			BookmarkManager.getBookmarks().add(new PlaybackPosition("0,1," + i * 60000000000L));
		DiscRun.key(405);
		assertEquals(6, list().bookmarkItems.size());
		// Four Downs focus the fifth row, so the list has scrolled and windowStart differs from
		// zero.
		DiscRun.keys(40, 4);
		DiscRun.key(403);
		assertEquals(5, list().bookmarkItems.size());
		// After the delete, the frame index equals the focused row's place within the visible
		// window.
		assertEquals(list().focusIndex - list().windowStart, BookmarksMenu2.indicatorIndex);
		// Yellow again closes the list for the next test.
		DiscRun.key(405);
	}

	@Test
	public void cZeroClearsThemAll() throws Exception {
		// yellow goes to the slider while the jump's slider shows
		assertTrue(DiscRun.await(() -> !xlet.titleLayout.loadLayout("Slider").isVisible2(), 10000));
		DiscRun.key(405);
		// Key 48 is the digit 0.
		DiscRun.key(48);
		assertEquals(0, list().bookmarkItems.size());
		assertEquals(0, BookmarkManager.getBookmarks().size());
		DiscRun.key(405);
	}

	@Test
	public void dKeptAcrossARestart() throws Exception {
		DiscRun.key(404);
		// saved when ejected, and emptied here before the disc goes in again: the new app's load fills it
		Apps.get().stopAll();
		// Exactly one bookmark line remains, from the green press above.
		assertTrue(new String(Files.readAllBytes(file().toPath())).matches("0,1,\\d+\\s*"));
		// Emptying the shared list here means only the new app's load can make its size 1 again.
		BookmarkManager.getBookmarks().clear();
		DiscRun.restart();
		xlet = DiscRun.menuXlet();
		assertTrue(DiscRun.await(() -> BookmarkManager.getBookmarks().size() == 1, 20000));
		assertFalse(file().length() == 0);
	}
}
