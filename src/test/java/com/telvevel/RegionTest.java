/*
 * Copies the disc description with psr.20 changed from 1 to 8, starts the disc on the copy and
 * passes once PSR 4 reaches title 3 within 30 s.
 */
package com.telvevel;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import standin.Launcher;

/** Disc start: a player region (PSR 20) that disc.regions lacks changes to the region-error title. */
public class RegionTest {

	@Test
	public void refusedRegionChangesToTheRegionErrorTitle() throws Exception {
		String text = new String(Files.readAllBytes(Paths.get("disc/disc.properties")));
		// If the text has no "psr.20=1", replace changes nothing and the disc starts with its own
		// region.
		Files.write(Paths.get("target/region-disc.properties"), text.replace("psr.20=1", "psr.20=8").getBytes());
		// The description path is resolved inside disc/, hence the ../ prefix to reach target/.
		Launcher.main(new String[] { "disc", "../target/region-disc.properties" });
		assertTrue(DiscRun.await(() -> DiscRun.psr(4) == 3, 30000));
	}
}
