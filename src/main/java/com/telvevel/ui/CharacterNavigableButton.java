/*
 * Builds a text button that knows which button each arrow key moves to and which ids it triggers
 * when activated, all read from menu properties under the prefix before ".name". The setters
 * normalise each target: a value beginning with "button" keeps only the text from index 7,
 * "disabled" becomes "-1", and null leaves the previous value, initially empty. getTarget answers
 * an arrow key code with the matching target and any other code with the string "null".
 */
package com.telvevel.ui;

import com.telvevel.media.DiscMenuConfig;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.MiscUtility;
import java.awt.event.KeyEvent;

public class CharacterNavigableButton extends TextButton
{
	private String upTarget = "";
	private String downTarget = "";
	private String leftTarget = "";
	private String rightTarget = "";
	private String[] activateIds = null;

	public CharacterNavigableButton()
	{
	}
	
	protected void loadFromProperties(String name)
	{	
		// name must contain ".name": "menu.play.name" gives prefix "menu.play", so the up target
		// comes from "menu.play.up".
		String prefix = name.substring(0, name.indexOf(".name"));
		// The character list is set before the inherited loading runs.
		characterList = DiscMenuConfig.getMenuProperty(prefix + ".character_list");
		
		super.loadFromProperties(name);
		
		setUpTarget(DiscMenuConfig.getMenuProperty(prefix + ".up"));
		setDownTarget(DiscMenuConfig.getMenuProperty(prefix + ".down"));
		setLeftTarget(DiscMenuConfig.getMenuProperty(prefix + ".left"));
		setRightTarget(DiscMenuConfig.getMenuProperty(prefix + ".right"));
		// The activate property is a comma-separated list, e.g. "3,4" gives two ids.
		setActivateIds(MiscUtility.splitString(DiscMenuConfig.getMenuProperty(prefix + ".activate"), ","));
	}

	public CharacterNavigableButton(String value, ImageBufferManager imageBufferManager)
	{
		setup(value, imageBufferManager);
	}

	public String getTarget(int keyCode)
	{
		switch (keyCode)
		{
			case KeyEvent.VK_UP:
			{
				return upTarget;
			}

			case KeyEvent.VK_DOWN:
			{
				return downTarget;
			}

			case KeyEvent.VK_LEFT:
			{
				return leftTarget;
			}

			case KeyEvent.VK_RIGHT:
			{
				return rightTarget;
			}

			default:
				return "null";
		}
	}

	public String[] getActivateIds()
	{
		return activateIds;
	}

	public String getActivateId()
	{
		// With no ids configured a one-element array holding "-1" is created and kept, so later
		// calls return the same "-1".
		if (activateIds == null)
		{
			activateIds = new String[1];
			activateIds[0] = "-1";
		}

		return activateIds[0];
	}

	public void setUpTarget(String upTarget)
	{
		if ((upTarget == null) || (upTarget == "null"))
			return;

		if (upTarget.startsWith("button"))
			this.upTarget = upTarget.substring(7);
		else if (upTarget.equalsIgnoreCase("disabled"))
			this.upTarget = "-1";
		else
			this.upTarget = upTarget;
	}

	public void setDownTarget(String downTarget)
	{
		if ((downTarget == null) || (downTarget == "null"))
			return;

		if (downTarget.startsWith("button"))
			this.downTarget = downTarget.substring(7);
		else if (downTarget.equalsIgnoreCase("disabled"))
			this.downTarget = "-1";
		else
			this.downTarget = downTarget;
	}

	public void setLeftTarget(String leftTarget)
	{
		if ((leftTarget == null) || (leftTarget == "null"))
			return;

		if (leftTarget.startsWith("button"))
			this.leftTarget = leftTarget.substring(7);
		else if (leftTarget.equalsIgnoreCase("disabled"))
			this.leftTarget = "-1";
		else
			this.leftTarget = leftTarget;
	}

	public void setRightTarget(String rightTarget)
	{
		if ((rightTarget == null) || (rightTarget == "null"))
			return;

		if (rightTarget.startsWith("button"))
			this.rightTarget = rightTarget.substring(7);
		else if (rightTarget.equalsIgnoreCase("disabled"))
			this.rightTarget = "-1";
		else
			this.rightTarget = rightTarget;
	}

	public void setActivateId(String id)
	{
		if ((id == null) || (id == "null"))
			return;

		if (activateIds == null)
		{
			activateIds = new String[1];
		}

		// Only the first entry is replaced; other ids from setActivateIds stay.
		activateIds[0] = id;
	}

	public void setActivateIds(String[] ids)
	{
		if (ids == null)
			return;

		// The caller's array is stored itself, so later changes to it show here.
		activateIds = ids;
	}
}
