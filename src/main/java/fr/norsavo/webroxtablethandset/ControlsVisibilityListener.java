/*
 * Switches a lesson page between normal and full-screen display when its image toggle changes
 * state. The new visibility comes from the controls layout's current visibility, not from the show
 * flag. It is then applied to the action bar, the window's full-screen flag, the controls, the
 * video frame, the tab strip and the header, and paging in the lesson pager is locked while in
 * full screen. Any exception is printed and swallowed, so the display stays as far as it got.
 */
package fr.norsavo.webroxtablethandset;

import android.support.v4.view.PagerTabStrip;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.actionbarsherlock.app.ActionBar;

import fr.norsavo.webroxtablethandset.controls.LockableViewPager;
import fr.norsavo.webroxtablethandset.controls.StateListener;
import fr.norsavo.webroxtablethandset.controls.TouchImageView;

final class ControlsVisibilityListener implements StateListener
{
	final LinearLayout controlsLayout; 
	final TabHost tabHost;
	final FrameLayout frame; 
	final PagerTabStrip strip;
	final TouchImageView imageView;
	
	final VideoPagerAdapter owner;
	
	ControlsVisibilityListener(VideoPagerAdapter owner, LinearLayout controlsLayout, TabHost tabHost, FrameLayout frame, PagerTabStrip strip, TouchImageView imageView)
	{
		this.owner = owner;
		this.controlsLayout = controlsLayout;
		this.tabHost = tabHost;
		this.frame = frame;
		this.strip = strip;
		this.imageView = imageView;
	}
	
	@Override
	public void onStateChanged(boolean show)
	{
		try
		{
			// Bascule l'affichage des contrôles et de l'ActionBar (plein écran)
			
			int visibility = controlsLayout != null ? (controlsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE) : View.VISIBLE;
			
			ActionBar bar = owner.fragment.getSherlockActivity().getSupportActionBar();
			// visibility is GONE when the controls layout was visible, which enters full screen.
			// It is VISIBLE otherwise, including when there is no controls layout, so without one
			// full screen is never entered.
			if (visibility == View.GONE)
			{
				bar.hide();
				owner.fragment.getSherlockActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else
			{
				bar.show();
				owner.fragment.getSherlockActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// Leaving full screen also shows the tab host, which entering full screen never
				// hides.
				if (tabHost != null)
					tabHost.setVisibility(View.VISIBLE);
			}
			
			if (controlsLayout != null)
			{
				controlsLayout.setVisibility(visibility);
			}
			
			if (frame != null)frame.setVisibility(visibility);
			
			if (strip != null) strip.setVisibility(visibility);
			
			LinearLayout header = (LinearLayout)owner.fragment.getSherlockActivity().findViewById(ViewIds.header);

			if (header != null)
			{
				if (visibility == View.GONE)
				{
					// The header's prior visibility is stored in its tag, so leaving full screen
					// restores it instead of forcing VISIBLE. If no earlier hide set the tag, the
					// Integer unboxing throws and the outer catch ends the method there.
					header.setTag(header.getVisibility());
					header.setVisibility(visibility);
				}
				else
				{
					header.setVisibility((Integer)header.getTag());
				}
				
				owner.fragment.getSherlockActivity().findViewById(ViewIds.headerDivider).setVisibility(visibility);
			}
			else
			{
				// With no header in the activity, the details fragment in the content container
				// supplies its own header instead.
				DetailsFragment fr = (DetailsFragment)owner.fragment.getSherlockActivity().getSupportFragmentManager().findFragmentById(android.R.id.content);
				if (fr != null)
					fr.getView().findViewById(ViewIds.detailsHeader).setVisibility(visibility);
			}
			
			LockableViewPager pager = (LockableViewPager) owner.fragment.getSherlockActivity().findViewById(ViewIds.lessonPager);
			
			if (pager != null)
			{
				// Swiping between lessons is disabled while in full screen.
				pager.setPagingEnabled(visibility != View.GONE);
			}

			if (imageView != null)
			{
				imageView.setFullscreen(visibility == View.GONE);
				imageView.refresh();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
