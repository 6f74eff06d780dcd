/*
 * Adapts a ClickCallback to a ToggleImage: each callback fires a click on the toggle, so the image
 * view's auto-hider can drive the full-screen toggle.
 */
package fr.norsavo.webroxtablethandset;

import fr.norsavo.webroxtablethandset.controls.ClickCallback;
import fr.norsavo.webroxtablethandset.controls.ToggleImage;

final class ClickPerformer implements ClickCallback
{
	final ToggleImage imageToggle;
	final VideoPagerAdapter owner;
	
	ClickPerformer(VideoPagerAdapter owner, ToggleImage imageToggle)
	{
		this.owner = owner;
		this.imageToggle = imageToggle;
	}
	
	@Override
	public void onClick()
	{
		imageToggle.performClick();
	}
}
