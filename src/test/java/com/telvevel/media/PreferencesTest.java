/*
 * The tests run in name order on one disc start. b plays the feature with audio stream 2 and
 * ejects, which saves the file. c answers Yes on the prompt b leaves open. d ejects again and
 * answers No. e checks the file that No wrote. xlet is replaced after each eject, because each
 * restart creates a new MenuXlet.
 */
package com.telvevel.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import com.telvevel.DiscRun;
import com.telvevel.MenuXlet;
import com.telvevel.ui.Menu;

import org.bluray.media.PrimaryAudioControl;
import org.bluray.system.RegisterAccess;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Preferences and the resume time on the player stand-in: defaults from PSR 16/17 without a file,
 * saved in {@code <discId>.txt} when the app is destroyed and read at the next start, where
 * MenuXlet's first play asks to resume: Yes resumes the feature, No clears them and starts over.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PreferencesTest {

	static MenuXlet xlet;

	@BeforeClass
	public static void start() throws Exception {
		xlet = DiscRun.start("disc.properties");
	}

	static File file() {
		return new File(DiscRun.storage, "persistent/7fff6a77/4000/00000000000000000000000000000001.txt");
	}

	/** Ejects and puts the disc in again; true once the resume prompt asks. */
	static boolean restartToPrompt() throws Exception {
		DiscRun.restart();
		xlet = DiscRun.menuXlet();
		return DiscRun.await(() -> xlet.titleLayout.loadLayout("ResumeMenu").isRunning(), 30000);
	}

	@Test
	public void aWithoutAFileTheDefaultsComeFromTheLanguages() throws Exception {
		assertFalse(file().exists());
		// GPR 1002 to 1004 hold the defaults taken from the language registers when no file
		// exists.
		assertEquals(1, DiscRun.gpr(1002));
		assertEquals(1, DiscRun.gpr(1003));
		assertEquals(0, DiscRun.gpr(1004));
	}

	@Test
	public void bSavedAtExitReadAtStartAndThePromptAsks() throws Exception {
		assertTrue(DiscRun.playFeature(xlet));
		((PrimaryAudioControl) xlet.getVideoPlayer().getPlayer().getControl("org.bluray.media.PrimaryAudioControl")).selectStreamNumber(2);
		Thread.sleep(2000);
		// Clearing GPR 1002 before the eject means that reading 2 after it proves the value came
		// from the file.
		RegisterAccess.getInstance().setGPR(1002, 0);
		assertTrue(restartToPrompt());
		String saved = new String(Files.readAllBytes(file().toPath()));
		// savedTime must have at least ten digits not starting with zero, so at least 1000000000
		// ns, one second of feature.
		assertTrue(saved, saved.matches("audioPref=2,.*savedTime=[1-9]\\d{9,},.*resumePlaylist=Feature"));
		assertEquals(2, DiscRun.gpr(1002));
		assertTrue(xlet.titleLayout.loadLayout("ResumeMenu").findButtonByName("btn_Yes").isSelected());
		// a key's timeout while the prompt asks, before any playlist, closes nothing
		xlet.titleLayout.onTimeout();
	}

	@Test
	public void cYesResumesTheFeatureAtTheSavedTime() throws Exception {
		// The time read at start is the floor for the position after resuming.
		long saved = PreferencesManager.getSavedTime();
		DiscRun.key(10);
		assertTrue(DiscRun.playing(xlet, "Feature", 10000));
		assertEquals(5, DiscRun.psr(4));
		assertTrue(xlet.getVideoPlayer().getPlayer().getMediaNanoseconds() >= saved);
	}

	@Test
	public void dNoClearsThemAndStartsOver() throws Exception {
		assertTrue(restartToPrompt());
		Menu prompt = xlet.titleLayout.loadLayout("ResumeMenu");
		DiscRun.key(39);
		assertTrue(prompt.findButtonByName("btn_No").isSelected());
		DiscRun.key(10);
		assertTrue(DiscRun.await(() -> DiscRun.psr(4) == 2, 5000));
		assertFalse(file().exists());
		// After No, GPR 25 must be back at 0.
		assertEquals(0, DiscRun.gpr(25));
		assertTrue(DiscRun.await(() -> xlet.titleLayout.loadLayout("MainMenu").isRunning(), 20000));
	}

	@Test
	public void eTheFileSavedAfterNoReadsToTheEnd() throws Exception {
		// GPR 21 is set to 5 before the eject and must read 0 after the new start.
		RegisterAccess.getInstance().setGPR(21, 5);
		DiscRun.restart();
		xlet = DiscRun.menuXlet();
		assertTrue(DiscRun.await(() -> xlet.titleLayout != null, 20000));
		// The file from No must load completely, through its last entry.
		assertTrue(new String(Files.readAllBytes(file().toPath())).endsWith("resumePlaylist=Not Set"));
		assertEquals(0, DiscRun.gpr(21));
	}
}
