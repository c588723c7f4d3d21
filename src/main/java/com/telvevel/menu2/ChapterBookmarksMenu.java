/*
 * Configures a chapter menu with a SliderBgFade navigator, the chapters_unrated.xml chapter file
 * and a 1542x342 clip rectangle at (189,630).
 */
package com.telvevel.menu2;

import java.awt.Rectangle;

public class ChapterBookmarksMenu extends com.telvevel.menu2.ChapterMenu
{
  public ChapterBookmarksMenu()
  {
    this.navigator = new com.telvevel.B.A.A.fade.SliderBgFade();
    chapterFileName = "chapters_unrated.xml";
    clipRect = new Rectangle(189, 630, 1542, 342);
  }
}
