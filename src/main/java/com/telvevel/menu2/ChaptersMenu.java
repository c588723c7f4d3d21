/*
 * A chapter menu variant that reads `chapters_alternate.xml`, uses a slider fade and has its own
 * clip region.
 */
package com.telvevel.menu2;

import java.awt.Rectangle;

public class ChaptersMenu extends ChapterMenu 
{
	public ChaptersMenu() 
	{
		navigator = new com.telvevel.B.A.A.fade.SliderBgFade();
		chapterFileName = "chapters_alternate.xml";
		clipRect = new Rectangle(189, 630, 1542, 342);
	}
}
