/*
 * Shows the level choice screen. The activity hosts a HomepageFragment built from the launching
 * intent's extras and adds it only on a fresh start. The fragment inflates eight level rows and
 * hides any row whose image tag equals the running package name with ".lite" removed. Taps on
 * every level image go to the host activity's shared clickListener. A banner goes into the
 * fragment's own container only when the activity has no visible ad view.
 */
package fr.norsavo.webroxtablethandset;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.ads.AdSize;
import fr.norsavo.webroxtablethandset.billing.LessonLoader;

public class HomepageActivity extends SuperClassActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// On API levels up to Honeycomb the action bar gets a tiled background, repeated in both
		// directions.
		if (android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.HONEYCOMB){		        
			BitmapDrawable background = (BitmapDrawable) getResources().getDrawable(DrawableIds.tileBackground);
			background.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
        	getSupportActionBar().setBackgroundDrawable(background);
		}
        
        // Create an instance of fragment
        HomepageFragment homepageFragment = new HomepageFragment();
        // Extras can be null, which leaves the fragment without arguments.
        homepageFragment.setArguments(this.getIntent().getExtras());
        // don't recreate fragment: after a recreation the fragment manager restores it
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(android.R.id.content, homepageFragment).commit();
        View adView = findViewById(ViewIds.adView);
        // adGone is true when the activity layout has a view with the ad id; the title and up
        // arrow are set only when it has none.
        boolean adGone = adView!=null;
        if (!adGone){
        	setTitle(StringIds.homepageTitle);
        	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
	
	
	/**
	 * A fragment to allow user to make a choice about its level
	 */
	public static class HomepageFragment extends SherlockFragment {
		
		/**
		 * A public no-argument constructor is required so the framework can re-create the
		 * fragment.
		 */
		public HomepageFragment(){}

		/**
		 * Creates the fragment with an empty, non-null arguments bundle.
		 */
		public static HomepageFragment newInstance (){
			HomepageFragment hf = new HomepageFragment();
			hf.setArguments(new Bundle());
			return hf;
		}	
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(LayoutIds.homepageLayout, container, false);
			// ImageViews
			ImageView levelA = (ImageView) view.findViewById(ViewIds.levelAImage);
			ImageView levelI = (ImageView) view.findViewById(ViewIds.levelIImage);
			ImageView levelIcolorsFamily = (ImageView) view.findViewById(ViewIds.levelIColorsFamilyImage);
			ImageView levelITechno = (ImageView) view.findViewById(ViewIds.levelITechnoImage);
			ImageView levelIRic = (ImageView) view.findViewById(ViewIds.levelIRicImage);
			ImageView levelITens = (ImageView) view.findViewById(ViewIds.levelITensImage);
			ImageView levelIEnf = (ImageView) view.findViewById(ViewIds.levelIEnfImage);
			ImageView levelIEnfColorsFamily = (ImageView) view.findViewById(ViewIds.levelIEnfColorsFamilyImage);
			LinearLayout levelALL = (LinearLayout) view.findViewById(ViewIds.levelALayout);

			LinearLayout levelILL = (LinearLayout) view.findViewById(ViewIds.levelILayout);
			LinearLayout levelIColorsFamily = (LinearLayout) view.findViewById(ViewIds.levelIColorsFamilyLayout);	
			LinearLayout levelITechnoLL = (LinearLayout) view.findViewById(ViewIds.levelITechnoLayout);
			LinearLayout levelIRicLL = (LinearLayout) view.findViewById(ViewIds.levelIRicLayout);
			LinearLayout levelITensLL = (LinearLayout) view.findViewById(ViewIds.levelITensLayout);
			LinearLayout levelIEnfLL = (LinearLayout) view.findViewById(ViewIds.levelIEnfLayout);
			
			LinearLayout levelIEnfColorsFamilyLL = (LinearLayout) view.findViewById(ViewIds.levelIEnfColorsFamilyLayout);
			// Rows are hidden only on an exact match with the tag, unlike the download screen's
			// substring test. Because ".lite" is stripped first, a.b.lite and a.b both compare as
			// a.b.
			String curr = getActivity().getPackageName().replace(".lite","");

			if (curr.equals((String) levelA.getTag())){
				levelALL.setVisibility(View.GONE);
			}
			
			if (curr.equals((String) levelI.getTag())){
				levelILL.setVisibility(View.GONE);
			}
			
			if (curr.equals((String) levelIcolorsFamily.getTag())){
				levelIColorsFamily.setVisibility(View.GONE);
			}
			
			if (curr.equals((String) levelITechno.getTag())){
				levelITechnoLL.setVisibility(View.GONE);
			}
			
			if (curr.equals((String) levelIRic.getTag())){
				levelIRicLL.setVisibility(View.GONE);
			}
			
			if (curr.equals((String) levelITens.getTag())){
				levelITensLL.setVisibility(View.GONE);
			}
			
			if (curr.equals((String) levelIEnf.getTag())){
				levelIEnfLL.setVisibility(View.GONE);
			}
			
			if (curr.equals((String) levelIEnfColorsFamily.getTag())){
				levelIEnfColorsFamilyLL.setVisibility(View.GONE);
			}
			
			// Every level image shares the host's clickListener, so the host activity must be a
			// SuperClassActivity or the cast fails.
			levelA.setOnClickListener(((SuperClassActivity)getActivity()).clickListener);
			levelI.setOnClickListener(((SuperClassActivity)getActivity()).clickListener);
			
			levelIcolorsFamily.setOnClickListener(((SuperClassActivity)getActivity()).clickListener);
			
			
			levelITechno.setOnClickListener(((SuperClassActivity)getActivity()).clickListener);
			levelIRic.setOnClickListener(((SuperClassActivity)getActivity()).clickListener);
			levelITens.setOnClickListener(((SuperClassActivity)getActivity()).clickListener);

			levelIEnf.setOnClickListener(((SuperClassActivity)getActivity()).clickListener);
			levelIEnfColorsFamily.setOnClickListener(((SuperClassActivity)getActivity()).clickListener);

			View adView = getActivity().findViewById(ViewIds.adView);
			// A banner is shown in this fragment only when the activity has no visible ad view.
			boolean adGone = adView!=null && adView.getVisibility()==View.VISIBLE;
			
			if (!adGone)LessonLoader.showAd(getSherlockActivity(),view,ViewIds.adContainer, AdSize.SMART_BANNER);
			return view;
		}
		
	}
	
	
}
