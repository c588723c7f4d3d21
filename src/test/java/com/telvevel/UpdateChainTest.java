/*
 * Tests the update chain against a local web tree and the BD-Live server. setUp writes the served
 * files, points the JVM proxy at the server and copies every console line into log. Each test
 * serves its own file list, runs first play through firstPlay and then checks three things: the
 * titles seen, GPR 1009 to 1011, and the files left in the binding unit. The disc is launched only
 * once per JVM; later tests select first play again.
 */
package com.telvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tv.service.selection.ServiceContextFactory;

import org.bluray.system.RegisterAccess;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.Apps;
import standin.BdLiveServer;
import standin.Launcher;

/**
 * The update chain of disc/disc-update.properties on the player stand-in, its apps bound as there
 * but for the app of titles 1 and 7 (ResumeXlet, moved to title 3), so that the chain ends there. First play (BDDownload) reaches
 * the stand-in BD-Live server through the JVM's HTTP proxy settings.
 */
public class UpdateChainTest {
	/**
	 * www is the served root, updater its update folder, and disc the binding-unit folder of this
	 * disc.
	 */
	static File www, updater, disc;
	static BdLiveServer server;
	/**
	 * Filled by the service-context listener from other threads, so the list must be safe to read
	 * while it grows.
	 */
	static final List<Integer> titles = new CopyOnWriteArrayList<Integer>();
	static final StringBuffer log = new StringBuffer();
	/**
	 * Launcher.main runs once; its apps and listener stay for the later tests.
	 */
	static boolean launched;

	@BeforeClass
	public static void setUp() throws Exception {
		File root = Files.createTempDirectory("chain").toFile();
		System.setProperty("bluray.bindingunit.root", root + "/bu");
		disc = new File(root, "bu/7fff6a77/00000000000000000000000000000001");
		www = new File(root, "www/updates.example");
		updater = new File(www, "7fff6a77/00000000-0000-0000-0000-000000000001/updater");
		write(new File(www, "connection_test/test.txt"), "ok");
		write(new File(updater, "update.bdl"), "version=2\nfolder=v2\n");
		write(new File(updater, "v2/update.xml"), "<manifest/>");
		write(new File(updater, "v2/update.sf"), "signature");
		server = new BdLiveServer(new File(root, "www"), 0);
		// Makes the JVM's HTTP proxy settings point at the server, so the update's host names
		// resolve to the local tree.
		server.useAsProxy();
		final PrintStream console = System.out;
		// Only println(String) is captured, so messages printed through other overloads never
		// reach log.
		System.setOut(new PrintStream(console) {
			public void println(String s) {
				super.println(s);
				log.append(s).append('\n');
			}
		});
	}

	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
	}

	/** Clears GPR 1009 to 1011, selects first play and waits for title {@code last}. */
	static void firstPlay(int last) throws Exception {
		// Clearing the three GPRs first means that values read after each run come from that run
		// alone.
		for (int gpr = 1009; gpr <= 1011; gpr++) {
			RegisterAccess.getInstance().setGPR(gpr, 0);
		}
		titles.clear();
		if (!launched) {
			launched = true;
			File description = new File("target/chain-disc.properties");
			String text = new String(Files.readAllBytes(new File("disc/disc-update.properties").toPath()));
			// Moving the binding from titles 1 and 7 to title 3 leaves the chain with no app to
			// continue in title 1 or 7.
			Files.write(description.toPath(), text.replace(".bound=1,7", ".bound=3").getBytes());
			Launcher.main(new String[] { "disc", "../" + description });
			// Each selection event records the title number from PSR 4.
			ServiceContextFactory.getInstance().getServiceContext(null).addListener(e -> titles.add(DiscRun.psr(4)));
		} else {
			// 65535 is the First Playback title number.
			Apps.get().select(Apps.get().title(65535), true);
		}
		// The result is ignored; the assertions that follow report a chain that did not reach the
		// title.
		DiscRun.await(() -> titles.contains(last), 30000);
		// Integer.valueOf makes this remove the element 65535 rather than the entry at that index.
		titles.remove(Integer.valueOf(65535));
	}

	@Test
	public void downloadUpdateCleanup() throws Exception {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(updater, "v2/update.zip")));
		zip.putNextEntry(new ZipEntry("v2/00001/90001.jar"));
		zip.write("jar".getBytes());
		zip.close();
		write(new File(updater, "files.bdl"), "update.zip,3\n");
		write(new File(disc, "v1/00001/00001.jar"), "old version");

		firstPlay(7);
		// Only the first four titles are compared, so extra later selections do not fail this
		// test.
		assertEquals("[8, 8, 9, 7]", titles.subList(0, Math.min(4, titles.size())).toString());
		assertEquals(2, DiscRun.gpr(1011));
		assertEquals(1, DiscRun.gpr(1010));
		assertEquals(1, DiscRun.gpr(1009));
		assertTrue(log.toString().contains("VFS update prepared from " + disc + File.separator + "update.xml"));
		assertTrue("unzipped into the new version", new File(disc, "v2/00001/90001.jar").isFile());
		for (String gone : new String[] { "update.zip", "update.xml", "update.sf", "v1" }) {
			assertFalse(gone + " cleaned up", new File(disc, gone).exists());
		}
	}

	@Test
	public void failedConnectionGoesToTitle1() throws Exception {
		// Nothing listens on proxy port 1, so every connection fails; finally restores the server
		// as the proxy for the other tests.
		System.setProperty("http.proxyPort", "1");
		try {
			firstPlay(1);
		} finally {
			server.useAsProxy();
		}
		assertEquals(1, (int) titles.get(0));
		assertEquals(1, DiscRun.gpr(1009));
		assertEquals("no version read", 0, DiscRun.gpr(1011));
	}

	@Test
	public void notEnoughSpaceGoesToTitle1() throws Exception {
		// a sparse file of the largest length a URLConnection reports, listed until the sum passes the free space
		RandomAccessFile big = new RandomAccessFile(new File(updater, "v2/big.bin"), "rw");
		big.setLength(Integer.MAX_VALUE);
		big.close();
		disc.mkdirs();
		StringBuilder list = new StringBuilder();
		// With 5 GB usable, need takes the values 0, about 2.1 G and about 4.3 G, giving three
		// lines, whose sum of about 6.4 GB passes the free space.
		for (long need = 0; need <= disc.getUsableSpace(); need += Integer.MAX_VALUE) {
			list.append("big.bin\n");
		}
		write(new File(updater, "files.bdl"), list.toString());

		firstPlay(1);
		assertEquals(1, (int) titles.get(0));
		assertEquals(1, DiscRun.gpr(1009));
		assertEquals("version read", 2, DiscRun.gpr(1011));
		// The download was refused before anything was written.
		assertFalse(new File(disc, "big.bin").exists());
	}
}
