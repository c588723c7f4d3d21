/*
 * Serves two trailer folders, starts the main disc and opens the downloader through the top menu's
 * goto_ action. A fixed sequence of keys then downloads, deletes and plays, checking files and
 * button visibility after each step. The binding-unit folder holds the clips, and the persistent
 * clips file holds the slot list.
 */
package com.telvevel.bdlive.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvevel.DiscRun;
import com.telvevel.MenuXlet;
import com.telvevel.menu.TitleActions;
import com.telvevel.ui.Menu;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.bluray.vfs.VFSManager;
import org.junit.Test;

import standin.BdLiveServer;

/**
 * The BD-Live trailers (BDLiveDownloader, opened as a pop-up's goto_ link opens a menu) on the
 * player stand-in, against the stand-in BD-Live server: slot 1 resumes a partial file with Range,
 * slot 2 downloads in a second batch, Delete removes slot 2, Play plays slot 1's trailer as an extra
 * (the menus close, and come back at its end).
 */
public class TrailersTest {
	static final String DISC = "00000000000000000000000000000001";

	/**
	 * Writes the folder's list file, one line of the clip name and 30, and 200000 random bytes as
	 * the clip, returning those bytes for later comparison.
	 */
	static byte[] serve(File trailers, String folder, String clip) throws Exception {
		byte[] data = new byte[200000];
		// A seeded Random gives the same bytes on every run.
		new Random(clip.length()).nextBytes(data);
		new File(trailers, folder).mkdirs();
		Files.write(new File(trailers, folder + "/download_" + folder + ".bdl").toPath(), (clip + ",30\n").getBytes());
		Files.write(new File(trailers, folder + "/" + clip).toPath(), data);
		return data;
	}

	/** Remote keys; after Enter, which holds the menu for 200 ms and more, the key debounce needs longer. */
	static void press(int... codes) throws Exception {
		for (int code : codes) {
			DiscRun.key(code);
			// Other keys rely on the 500 ms already in DiscRun.key.
			Thread.sleep(code == 10 ? 600 : 0);
		}
	}

	@Test
	public void downloadResumeDeletePlay() throws Exception {
		File www = Files.createTempDirectory("bdlive").toFile();
		File trailers = new File(www, "bd-live.media.example/7fff6a77/00000000-0000-0000-0000-000000000001/trailers");
		byte[] waltz = serve(trailers, "takethiswaltz", "00050.m2ts");
		byte[] deadfall = serve(trailers, "deadfall", "00051.m2ts");
		new BdLiveServer(www, 0).useAsProxy();
		final MenuXlet xlet = DiscRun.start("disc.properties");
		File bu = new File(DiscRun.storage, "bindingunit/7fff6a77/" + DISC);
		File clips = new File(DiscRun.storage, "persistent/7fff6a77/4000/" + DISC + "_clips.txt");

		// an earlier session left 1000 bytes of the first trailer (marked, to tell a resume from a new download)
		byte[] part = Arrays.copyOf(waltz, 1000);
		// Flipping the low bit of the first byte makes the partial file differ from the served
		// one.
		part[0] ^= 1;
		Files.write(new File(bu, "00050.m2ts").toPath(), part);
		// Disabled, the partial clip counts as unfinished and is resumed rather than used.
		VFSManager.getInstance().disableClip(bu + File.separator + "00050.m2ts");

		// the top menu as the current layout, as after a return to it; then its goto_ path
		xlet.titleLayout.setCurrentLayout(xlet.titleLayout.loadLayout("MainMenu"));
		TitleActions.gotoTarget = "BDLiveDownloader";
		// The action code makes TitleActions follow gotoTarget, as a pop-up's goto_ link would.
		xlet.getTitleActions().onKey(xlet.titleLayout, 66666);
		final Menu menu = xlet.titleLayout.loadLayout("BDLiveDownloader");
		assertTrue(DiscRun.await(() -> menu.isRunning(), 10000));

		press(10);
		assertTrue("Play 1 shown", DiscRun.await(() -> menu.findButtonByName("btn_Play1").isVisible(), 20000));
		// The expected file is the full trailer with the first byte still flipped: the first 1000
		// bytes were kept and only the rest was fetched.
		byte[] resumed = waltz.clone();
		resumed[0] ^= 1;
		assertArrayEquals(resumed, Files.readAllBytes(new File(bu, "00050.m2ts").toPath()));
		assertTrue(VFSManager.getInstance().isEnabledClip(bu + File.separator + "00050.m2ts"));

		// Down then Enter starts the second slot's download.
		press(40, 10);
		assertTrue("Play 2 shown", DiscRun.await(() -> menu.findButtonByName("btn_Play2").isVisible(), 20000));
		assertTrue("slot 2's whole description", menu.findTextFieldByName("DescriptionLine2").isVisible() && menu.findTextFieldByName("DescriptionLine3").isVisible());
		assertArrayEquals(deadfall, Files.readAllBytes(new File(bu, "00051.m2ts").toPath()));
		String list = new String(Files.readAllBytes(clips.toPath()));
		// The list holds one line per slot; slot 1 carries its size, a true flag and its clip
		// name.
		assertTrue(list, list.startsWith("Download1,200000,") && list.contains(",true,00050.m2ts,0\nDownload2,"));

		// Right twice then Enter presses slot 2's Delete.
		press(39, 39, 10);
		assertFalse(new File(bu, "00051.m2ts").exists());
		assertFalse(new String(Files.readAllBytes(clips.toPath())).contains("Download2"));

		// the whole second trailer already on the disc, not yet enabled: the download ends at once
		Files.write(new File(bu, "00051.m2ts").toPath(), deadfall);
		VFSManager.getInstance().disableClip(bu + File.separator + "00051.m2ts");
		press(10);
		assertTrue("Play 2 shown again", DiscRun.await(() -> menu.findButtonByName("btn_Play2").isVisible(), 20000));
		assertArrayEquals(deadfall, Files.readAllBytes(new File(bu, "00051.m2ts").toPath()));

		// Up, Right, Enter presses slot 1's Play, which starts the trailer playlist as title 6.
		press(38, 39, 10);
		assertTrue(DiscRun.playing(xlet, "TrailerTakeThisWaltz", 10000));
		assertEquals(6, DiscRun.psr(4));
		// an extra like the others: no menu while it plays, the top menu again at its end
		assertFalse(menu.isRunning());
		assertFalse(xlet.titleLayout.loadLayout("MainMenu").isRunning());
		DiscRun.end(xlet);
		// Seeking to the end must bring the top menu back as after any extra.
		assertTrue(DiscRun.atTopMenu(xlet));
	}
}
