/*
 * Tests drive the disc entirely through these static helpers. start gives each run its own
 * temporary storage, launches the disc and returns the menu app once its top menu is up. key sends
 * remote keys. playing, atTopMenu and await poll the player registers and layouts until a
 * condition holds or time runs out. storage is shared state that later tests read to find saved
 * files, and restart reuses it across ejects.
 */
package com.telvevel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.media.Player;
import javax.media.Time;

import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.system.RegisterAccess;
import org.dvb.application.AppID;
import org.dvb.application.AppProxy;
import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;

import com.telvevel.media.SceneSelectionUtility;

import standin.Apps;
import standin.DiscDescription;
import standin.Launcher;
import standin.Screen;

/**
 * Test harness: the project's disc (disc/, whose data is config/) put in the player stand-in as
 * standin.Launcher does, in this JVM, with fresh local storage; remote keys go through the
 * stand-in's EventManager to the apps' UserEventListeners.
 */
public final class DiscRun {

	public static File storage;

	/** Starts the disc (description file in disc/) and waits for MenuXlet's top menu (atTopMenu). */
	public static MenuXlet start(String description) throws Exception {
		// A new temporary directory per start means no preferences or downloads carry over from an
		// earlier run.
		storage = Files.createTempDirectory("disc").toFile();
		// The storage roots must be set before Launcher.main, which starts the apps that write
		// under them.
		System.setProperty("bluray.bindingunit.root", new File(storage, "bindingunit").getPath());
		System.setProperty("dvb.persistent.root", new File(storage, "persistent").getPath());
		Launcher.main(new String[] { "disc", description });
		MenuXlet xlet = menuXlet();
		atTopMenu(xlet);
		return xlet;
	}

	/**
	 * Waits for the top menu past the intro: TopMenu's own player (not the intro's, which the name
	 * precedes) has passed its mark at 2 s, where its start resets the menus and shows the top menu
	 * again; false when it has not in time. A listener added before that mark hears it after the
	 * player's own has handled it, so the keys that follow do not meet the top menu's fade-in.
	 */
	public static boolean atTopMenu(final MenuXlet xlet) throws Exception {
		if (!playing(xlet, "TopMenu", 30000)) {
			return false;
		}
		// Counted down by the listener below when the menu player reaches a mark.
		final CountDownLatch handled = new CountDownLatch(1);
		Player player = xlet.getVideoPlayer().getPlayer();
		SceneSelectionUtility.addPlaybackControlListener2(new PlaybackListener() {
			public void markReached(PlaybackMarkEvent e) {
				if (e.getMark() >= 1) {
					handled.countDown();
				}
			}

			public void playItemReached(PlaybackPlayItemEvent e) {
			}
		}, player);
		// Past 1.9 s the mark has already gone by and no event will come, so the wait is skipped;
		// before it, up to 30 s are allowed for the event.
		if (player.getMediaTime().getSeconds() < 1.9 && !handled.await(30, TimeUnit.SECONDS)) {
			return false;
		}
		// Requiring more than 2.5 s leaves half a second after the 2 s mark for the menus to
		// settle.
		return await(() -> xlet.titleLayout.loadLayout("MainMenu").isRunning()
				&& xlet.getVideoPlayer().getPlayer().getMediaTime().getSeconds() > 2.5, 30000);
	}

	/** Ejects the disc (every Xlet destroyed, local storage kept) and puts it in again at first play. */
	public static void restart() {
		Apps.get().stopAll();
		Apps.get().select(Apps.get().title(DiscDescription.current().firstPlay), true);
	}

	/** The running MenuXlet (app 4000). */
	public static MenuXlet menuXlet() throws Exception {
		// A one-element array lets the anonymous Callable hand the found app back out.
		final Apps.App[] app = new Apps.App[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				app[0] = Apps.get().app(new AppID(0x7fff6a77, 0x4000));
				// The Xlet is returned only once it is STARTED, not merely loaded.
				return app[0] != null && app[0].getXlet() != null && app[0].getState() == AppProxy.STARTED;
			}
		}, 30000);
		return (MenuXlet) app[0].getXlet();
	}

	/** A remote key: pressed and released, then 500 ms for the menus to answer. */
	public static void key(int code) throws InterruptedException {
		// 401 and 402 are the AWT KEY_PRESSED and KEY_RELEASED ids, so every key is one full press
		// and release.
		EventManager.getInstance().dispatchUserEvent(new UserEvent(EventManager.getInstance(), 1, 401, code, 0, 0L));
		EventManager.getInstance().dispatchUserEvent(new UserEvent(EventManager.getInstance(), 1, 402, code, 0, 0L));
		Thread.sleep(500);
	}

	/** The same remote key, pressed the given number of times. */
	public static void keys(int code, int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			key(code);
		}
	}

	/** The player seeks to half a second before the end, once the playlist's player has started. */
	public static void end(MenuXlet xlet) throws Exception {
		Thread.sleep(1000);
		// For a 90 s playlist this seeks to 89.5 s. The one-second sleep before it lets the player
		// report its duration.
		Time length = xlet.getVideoPlayer().getPlayer().getDuration();
		xlet.getVideoPlayer().getPlayer().setMediaTime(new Time(length.getSeconds() - 0.5));
	}

	/** What the stand-in's screen shows now: the background, video and graphics planes. */
	public static BufferedImage screen() {
		// TYPE_INT_RGB drops alpha, so getRGB on the result compares opaque colours only.
		BufferedImage image = new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_RGB);
		Screen.get().paint(image.getGraphics());
		return image;
	}

	public static int psr(int n) {
		return RegisterAccess.getInstance().getPSR(n);
	}

	public static int gpr(int n) {
		return RegisterAccess.getInstance().getGPR(n);
	}

	/**
	 * Waits until the playlist of that name plays: named current and its player started (PSR 6,
	 * which the player writes, holds its id); false when it has not within the time.
	 */
	public static boolean playing(final MenuXlet xlet, final String playlist, long millis) throws Exception {
		// Both conditions must hold: the name alone can switch before the player has started the
		// new playlist.
		return await(() -> playlist.equals(xlet.getVideoPlayer().getCurrentPlaylist().getName())
				&& psr(6) == xlet.getVideoPlayer().getCurrentPlaylist().getPlaylistId(), millis);
	}

	/** From the top menu: Enter on Play Movie and on the version, then waits for the feature to play. */
	public static boolean playFeature(MenuXlet xlet) throws Exception {
		// Key code 10 is Enter.
		keys(10, 2);
		return playing(xlet, "Feature", 10000);
	}

	/** Waits until the condition holds; false when it has not within the time. */
	public static boolean await(Callable<Boolean> condition, long millis) throws Exception {
		// If millis is zero or negative the condition is never called and the result is false.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			try {
				// Only Boolean.TRUE counts, so a null result is treated like false.
				if (Boolean.TRUE.equals(condition.call())) {
					return true;
				}
			} catch (RuntimeException e) {
				// not ready yet (e.g. the layout still loading)
			}
			// The condition is polled every 50 ms. A checked exception from call is not caught and
			// ends the wait.
			Thread.sleep(50);
		}
		return false;
	}
}
