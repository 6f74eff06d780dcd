/*
 * Builds the lesson pages of a details fragment's ViewPager, one per lesson of the fragment's
 * current level, read through LessonLoader. Each page gets a video player, an optional slow-play
 * button, an image tab and a description tab. All of a page's clicks go to one PlayClickListener.
 * Cached images are decoded through FileImageRunnable; other images wait for a click, or for an
 * automatic one. playVideo pauses the view held in videoView and swaps it out before another
 * player plays, and currentView tracks the page shown.
 */
package fr.norsavo.webroxtablethandset;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import fr.norsavo.webroxtablethandset.billing.LessonLoader;
import fr.norsavo.webroxtablethandset.controls.MyMediaController;
import fr.norsavo.webroxtablethandset.controls.MyVideoView;
import fr.norsavo.webroxtablethandset.controls.ToggleImage;
import fr.norsavo.webroxtablethandset.controls.TouchImageView;
import fr.norsavo.webroxtablethandset.controls.ViewAutoHider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * PagerAdapter qui génère le contenu des onglets de détail de leçon
 */
public final class VideoPagerAdapter extends PagerAdapter
{
    final DetailsFragment fragment;
	MyMediaController 	mediaController;
	/**
	 * Read by playVideo: when set and different from the requested player, it is stopped and
	 * replaced in its parent by a fresh MyVideoView.
	 */
	MyVideoView			videoView;

	/**
	 * Kind tags set on the play, slow-play and image buttons; PlayClickListener and
	 * DownloadResultListener compare against them.
	 */
	final int KIND_VIDEO 			= 0;
	final int KIND_SLOW_VIDEO 		= 1;
	final int KIND_IMAGE 			= 2;
	
	/**
	 * The page most recently made primary by setPrimaryItem.
	 */
	public View currentView;

	public VideoPagerAdapter(DetailsFragment fragment)
	{
		this.fragment = fragment;
	}

	/**
	 * Wires the page's MyVideoView to a new MyMediaController anchored on the video frame.
	 * playVideo calls this again after each load, so a replaced view also gets a controller.
	 */
	final void initVideoPlayer(View parent)
	{
		final MyVideoView v 				= (MyVideoView)parent.findViewById(ViewIds.videoView);
		final LinearLayout controlsLayout 	= (LinearLayout)parent.findViewById(ViewIds.controlsLayout);
		final TabHost tabHost 				= (TabHost)parent.findViewById(ViewIds.tabHost);
		final FrameLayout frame 			= (FrameLayout)parent.findViewById(ViewIds.videoFrame);
		ProgressBar progress 				= (ProgressBar)parent.findViewById(ViewIds.videoProgress);
		PagerTabStrip strip 				= (PagerTabStrip)fragment.getSherlockActivity().findViewById(ViewIds.pagerTabStrip);	//NOTE: linear layout && pager strip au niveau parent, pour le player vidéo
				
		// A page whose video view is not found gets no controller or listeners.
		if (v != null)
		{
			v.setOnErrorListener(new MediaErrorToastListener(this));

			MyMediaController controller = new MyMediaController(fragment.getSherlockActivity());
			controller.setOnShowHideListener(new ActionBarVisibilityListener(this, controller, controlsLayout, tabHost, strip));

			controller.setMediaPlayer(v);
			controller.setAnchorView(frame);
			v.setMediaController(controller);
			
			ControllerClickListener clickListener = new ControllerClickListener(this, controller);
			
			new ViewAutoHider(frame, clickListener);
			
			// The prepared listener receives the progress bar, which playVideo shows for URL
			// streams.
			v.setOnPreparedListener(new VideoPreparedListener(this, controller, v, progress));
		}
	
	}

	/**
	 * Met en pause la vidéo courante, remplace sa vue si un autre lecteur est utilisé,
	 * puis charge la vidéo depuis le fichier local ou, à défaut, depuis l'URL
	 */
	final void playVideo(MyVideoView player, View page, ProgressBar progress, File file, String url)
	{
		// The previous video view is always paused first, and it is stopped and swapped out only
		// when a different player is about to play.
		if (videoView != null)
		{
			videoView.pause();

			if (player != videoView)
			{
				videoView.stopPlayback();

				ViewGroup parent = (ViewGroup)videoView.getParent();

				if (parent != null)
				{
					int viewIndex;
					// Finds the old view's index so the replacement takes its place; for example,
					// with three children and the old view at index 1, the new view is added at
					// index 1 after the removal.
					for (viewIndex = 0; viewIndex < parent.getChildCount(); viewIndex++)
					{
						if (parent.getChildAt(viewIndex) == videoView)
							break;
					}
					// Vue introuvable : insertion en première position
					if (viewIndex >= parent.getChildCount())
						viewIndex = 0;

					MyVideoView newVideoView = new MyVideoView(parent.getContext());
					// The copy takes the old id and layout params, so a later
					// findViewById(ViewIds.videoView) on that page returns the fresh view.
					newVideoView.setId(videoView.getId());
					newVideoView.setZOrderMediaOverlay(false);
					newVideoView.setLayoutParams(videoView.getLayoutParams());
					// On API level 11 and below the surface gets a black background.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
						newVideoView.setBackgroundColor(Color.BLACK);
					parent.removeView(videoView);

					parent.addView(newVideoView, viewIndex);
				}

				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
					videoView.setBackgroundColor(Color.BLACK);
			}
		}

		// A file is preferred. The URL is used only when file is null, and only then is the
		// progress bar shown, for a network stream.
		if (file != null)
		{
			player.setVideoPath(file.getAbsolutePath());
			player.setTag("File");
		}
		else
		{
			player.setVideoURI(Uri.parse(url));
			player.setTag("URL");
			progress.setVisibility(View.VISIBLE);
		}
		// Wiring the page again after setting the source gives the player a new controller and new
		// listeners on every play.
		initVideoPlayer(page);
	}

    /**
     * Inflates the page for position, wires its views, adds it at index 0 of the pager and returns
     * it as the page's key object.
     */
    @Override
    public Object instantiateItem(View container, int position)
    {
		SherlockFragmentActivity a = fragment.getSherlockActivity();
		
		View v 								= a.getLayoutInflater().inflate(LayoutIds.lessonPage, null);
		
		final MyVideoView videoView 		= (MyVideoView)v.findViewById(ViewIds.videoView);
		final FrameLayout videoAnchorFrame 	= (FrameLayout)v.findViewById(ViewIds.videoFrame);
		
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
			videoView.setBackgroundColor(Color.BLACK);

		videoView.setZOrderMediaOverlay(false);

		TextView titleText 				= (TextView)v.findViewById(ViewIds.titleText);
		TextView descriptionText 		= (TextView)v.findViewById(ViewIds.descriptionText);
		PagerTabStrip strip 			= (PagerTabStrip)fragment.getSherlockActivity().findViewById(ViewIds.pagerTabStrip);
		LinearLayout controlsLayout 	= (LinearLayout)v.findViewById(ViewIds.controlsLayout);
		ToggleImage imageToggle 		= (ToggleImage)v.findViewById(ViewIds.imageToggle);
		ProgressBar slowProgress 		= (ProgressBar)v.findViewById(ViewIds.slowProgress);
		ProgressBar videoProgress 		= (ProgressBar)v.findViewById(ViewIds.videoProgress);
		Button videoButton 				= (Button)v.findViewById(ViewIds.videoButton);
		ProgressBar imageProgress 		= (ProgressBar)v.findViewById(ViewIds.imageProgress);
		ProgressBar imageWaitBar 		= (ProgressBar)v.findViewById(ViewIds.imageWaitBar);
		Button imageButton 				= (Button)v.findViewById(ViewIds.imageButton);
		Button retryButton 				= (Button)v.findViewById(ViewIds.retryButton);
		TouchImageView img 				= (TouchImageView)v.findViewById(ViewIds.touchImage);
		LinearLayout videoLayout 		= (LinearLayout)v.findViewById(ViewIds.videoLayout);
		ImageButton playVideoButton 	= (ImageButton)v.findViewById(ViewIds.playVideoButton);
		
		ImageButton playSlowButton 		= (ImageButton)v.findViewById(ViewIds.playSlowButton);

		// Theming
		playVideoButton.setBackgroundResource(fragment.getLevel() == 0 ? DrawableIds.playLevel1 : (fragment.getLevel() == 1 ? DrawableIds.playLevel2 : (fragment.getLevel() == 2 ? DrawableIds.playLevel3 : DrawableIds.playLevel4)));
		playSlowButton.setBackgroundResource(fragment.getLevel() == 0 ? DrawableIds.slowLevel1 : (fragment.getLevel() == 1 ? DrawableIds.slowLevel2 : (fragment.getLevel() == 2 ? DrawableIds.slowLevel3 : DrawableIds.slowLevel4)));
		
		// These tags are how PlayClickListener tells the three buttons apart.
		playVideoButton.setTag(KIND_VIDEO);
		playSlowButton.setTag(KIND_SLOW_VIDEO);
		imageButton.setTag(KIND_IMAGE);

		// This is the same lookup PlayClickListener uses: level n reads key n+1 and position
		// indexes that list. The entry is kept as the page's tag.
		HashMap lesson = (HashMap)((ArrayList)LessonLoader.getLessonsByLevel(a).get(Integer.toString(fragment.getLevel() + 1))).get(position);
		v.setTag(lesson);

		String sTitle 		= (String)lesson.get("titre");
		String video 		= (String)lesson.get("video");
		String videoSlow 	= (String)lesson.get("videoSlow");
		String image 		= (String)lesson.get("image");
		String description 	= (String)lesson.get("description");

		// Nom du fichier en cache, dérivé de l'URL de l'image
		final String photoFileName = LessonLoader.sha1((String)lesson.get("image"));

		titleText.setText(sTitle);
		descriptionText.setText(description);

		// Tabs -----------------------------------------------------------------------------------------------------------------------------------
		TabHost tabHost = (TabHost)v.findViewById(ViewIds.tabHost);

		// setup() is required before tabs are added to a TabHost found by id rather than hosted by
		// a TabActivity.
		tabHost.setup();

		// OnClickListener du bouton Play et du bouton Téléchargement de la photo
		PlayClickListener listener = new PlayClickListener(this, position, imageButton, imageProgress, retryButton, playVideoButton, playSlowButton, slowProgress, videoButton, img, imageToggle, v, videoProgress, imageWaitBar);

		// With no normal video URL, the video frame and video layout are removed and the play
		// button gets no listener.
		if (video == null || video.length() == 0)
		{
			((ViewGroup)videoAnchorFrame.getParent()).removeView(videoAnchorFrame);
			((ViewGroup)videoLayout.getParent()).removeView(videoLayout);
		}
		else
			playVideoButton.setOnClickListener(listener);
		
		// A missing slow-video URL removes only the slow-play button.
		if (videoSlow == null || videoSlow.length() == 0)
		{
			if (playSlowButton != null && playSlowButton.getParent() != null)
				((ViewGroup)playSlowButton.getParent()).removeView(playSlowButton);
		}
		else
			playSlowButton.setOnClickListener(listener);

		// With an image URL an Image tab is added; without one, the full-screen toggle is hidden.
		if (image != null && image.length() > 0)
		{
			TabSpec photoTab = tabHost.newTabSpec("Image");
			// setting Title and Icon for the Tab
			photoTab.setIndicator(null, fragment.getResources().getDrawable(DrawableIds.tabIconImage));
			photoTab.setContent(ViewIds.imageTab);
			tabHost.addTab(photoTab);

			String dir = LessonLoader.getCacheDir(a);
			File output = new File(dir + File.separator + photoFileName);
			Boolean hasStorage = LessonLoader.canWriteStorage(fragment.getActivity());

			// A non-empty cached image is decoded through FileImageRunnable; otherwise the
			// download button is shown and wired to the listener.
			if (hasStorage && output.exists() && output.length() > 0)
			{
				imageWaitBar.setVisibility(View.VISIBLE);
				
				Thread t = new Thread(new FileImageRunnable(this, output, img, imageWaitBar, imageToggle));
				t.start();
			}
			else
			{
				imageButton.setOnClickListener(listener);
				imageButton.setVisibility(View.VISIBLE);
			}
		}
		else
			imageToggle.setVisibility(View.GONE);

		if (description != null && description.length() > 0)
		{
			TabSpec descriptionTab = tabHost.newTabSpec("Description");
			// setting Title and Icon for the Tab
			descriptionTab.setIndicator(null, fragment.getResources().getDrawable(DrawableIds.tabIconDescription));
			descriptionTab.setContent(ViewIds.descriptionTab);
			tabHost.addTab(descriptionTab);
		}

		// Below API level 11, each tab indicator gets fixed padding and a 63-pixel height.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++)
			{
				tabHost.getTabWidget().getChildAt(i).setPadding(0, 10, 0, 20);
				tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 63;
			}
		}

		// On every API level the divider is removed and each tab gets the same background
		// drawable.
		tabHost.getTabWidget().setDividerDrawable(null);
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++)
			tabHost.getTabWidget().getChildAt(i).setBackgroundResource(DrawableIds.tabBackground);

		imageToggle.setCheckedImage(DrawableIds.toggleChecked);
		imageToggle.setUncheckedImage(DrawableIds.toggleUnchecked);
		
		// The toggle starts unchecked, and its state changes drive ControlsVisibilityListener in
		// and out of full screen.
		imageToggle.setChecked(false);
		imageToggle.setOnStateChangedListener(new ControlsVisibilityListener(this, controlsLayout, tabHost, videoAnchorFrame, strip, img));
		
		// The image view's auto-hider gets ClickPerformer, whose callback clicks the toggle, along
		// with the image's touch handler.
		new ViewAutoHider(img, new ClickPerformer(this, imageToggle), img.getTouchHandler());

		// Téléchargement auto de l'image si WiFi
		// *************************************
		Boolean byPassAutoDownload = LessonLoader.isWifiOrMobile(fragment.getActivity());

		// When LessonLoader.isWifiOrMobile returns true and the download button is showing,
		// meaning no cached image, the image download starts at once as if clicked.
		if (byPassAutoDownload && imageButton.getVisibility() == View.VISIBLE)
			imageButton.performClick();

		// The player is wired here with no source yet; playVideo sets the source later and wires
		// it again.
		initVideoPlayer(v);

    	((ViewPager)container).addView(v, 0);
		
        return v;
    }

	/**
	 * Records the shown page and invalidates its video frame and video view so they redraw when
	 * the page becomes primary.
	 */
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		currentView = ((View)object);
		
		View frame = currentView.findViewById(ViewIds.videoFrame);
		View video = currentView.findViewById(ViewIds.videoView);
		
		if (frame != null)
			frame.invalidate();
		if (video != null)
			video.invalidate();
	}

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        // The page's TouchImageView is released before the page is removed from the pager.
        if (object != null)
        {
        	TouchImageView img = (TouchImageView)((View)object).findViewById(ViewIds.touchImage);
        	if (img != null)
        		img.release();
        }
        ((ViewPager)container).removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1)
    {
        // Pages are their own key objects, since instantiateItem returns the page view.
        return arg0 == arg1;
    }


	@Override
	public CharSequence getPageTitle(int position)
	{
		// Titles come from each lesson's "titre" entry, using the same level-key lookup as
		// getCount.
		return (String)((HashMap)((ArrayList)LessonLoader.getLessonsByLevel(fragment.getSherlockActivity()).get(Integer.toString(fragment.getLevel() + 1))).get(position)).get("titre");
	}

	/**
	 * No state is kept across recreation: saveState returns null and restoreState does nothing.
	 */
	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1)
	{
	}

	@Override
	public Parcelable saveState()
	{
		return null;
	}

	@Override
	public void finishUpdate(View container)
	{
	}

	@Override
	public int getCount()
	{
		// The page count is the size of the current level's lesson list; level 0 reads key "1".
		return ((ArrayList)LessonLoader.getLessonsByLevel(fragment.getSherlockActivity()).get(Integer.toString(fragment.getLevel() + 1))).size();
	}

	@Override
	public void startUpdate(View arg0)
	{
	}

}
