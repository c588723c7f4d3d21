/*
 * The class start plays the feature for two seconds so that there is a time to resume. Each test
 * then ejects and reinserts the disc and drives the prompt. The tests run in name order: a leaves
 * the feature playing, so the next eject saves the preferences again, which b needs.
 */
package com.telvevel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import com.telvevel.media.DiscMenuConfig;
import com.telvevel.ui.KerningRegistry;
import com.telvevel.ui.Menu;

import org.dvb.application.AppID;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.Apps;

/**
 * The resume prompt of ResumeXlet (app 4002, titles 1 and 7 of the update disc) on the player
 * stand-in: it reads MenuXlet's saved time and shows its words, also in a player where MenuXlet
 * has loaded nothing yet; Yes resumes the feature in title 5, No clears the preferences and goes
 * to title 2.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ResumeXletTest {

	static MenuXlet xlet;

	@BeforeClass
	public static void start() throws Exception {
		xlet = DiscRun.start("disc-update.properties");
		assertTrue(DiscRun.playFeature(xlet));
		// Two seconds of feature give a saved time past 2 s, the threshold test a checks after
		// resuming.
		Thread.sleep(2000);
	}

	/** MenuXlet's preferences, where ResumeXlet reads them. */
	static File prefs() {
		// The path is org id, then app 4000, then the disc id, under the persistent root that
		// DiscRun set.
		return new File(DiscRun.storage, "persistent/7fff6a77/4000/00000000000000000000000000000001.txt");
	}

	/** Ejects and puts the disc in again; ResumeXlet's prompt once it shows. */
	static Menu prompt() throws Exception {
		// Destroying MenuXlet during the eject writes the file that is checked next.
		DiscRun.restart();
		assertTrue(prefs().exists());
		final Menu[] menu = new Menu[1];
		assertTrue(DiscRun.await(() -> {
			// Until the app exists, getXlet or the cast fails; await treats that RuntimeException
			// as not ready yet.
			ResumeXlet r = (ResumeXlet) Apps.get().app(new AppID(0x7fff6a77, 0x4002)).getXlet();
			menu[0] = r.resumeLayout.loadLayout("ResumeMenu");
			return menu[0].isRunning();
		}, 30000));
		return menu[0];
	}

	@Test
	public void aYesResumesTheFeature() throws Exception {
		// a fresh player: no menu configuration or kerning table loaded before ResumeXlet's
		DiscMenuConfig.kerningFiles = null;
		KerningRegistry.clear();
		prompt();
		Thread.sleep(1000);
		BufferedImage screen = DiscRun.screen();
		// Differing pixels show that something is drawn at each place rather than one flat
		// background.
		assertNotEquals("the question over the logo", screen.getRGB(700, 720), screen.getRGB(960, 720));
		assertNotEquals("Yes on its button", screen.getRGB(810, 880), screen.getRGB(870, 880));
		DiscRun.key(10);
		// The eject created a new MenuXlet, so the old reference would see nothing.
		xlet = DiscRun.menuXlet();
		assertTrue(DiscRun.playing(xlet, "Feature", 20000));
		// 2000000000 ns is 2 s: playback resumed at the saved time instead of the start.
		assertTrue(DiscRun.psr(4) == 5 && xlet.getVideoPlayer().getPlayer().getMediaNanoseconds() > 2000000000L);
	}

	@Test
	public void bNoClearsThePreferences() throws Exception {
		Menu prompt = prompt();
		// Key 39 is Right, moving the focus from Yes to No.
		DiscRun.key(39);
		assertTrue(prompt.findButtonByName("btn_No").isSelected());
		DiscRun.key(10);
		assertTrue(DiscRun.await(() -> DiscRun.psr(4) == 2, 5000));
		assertFalse(prefs().exists());
	}
}
