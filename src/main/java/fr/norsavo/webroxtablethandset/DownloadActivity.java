/*
 * Shows the download screen. The activity hosts a DownloadFragment built from the launching
 * intent's extras. The fragment lists external storage mounts in a spinner, hides level rows that
 * match the running package, and wires the shared level click listener plus the clear and download
 * buttons. Before the view is returned, hasAllFiles checks the cache directory for every lesson
 * file the user is entitled to; the result sets the status text and whether the download button
 * stays enabled. The fragment itself is handed to the clear and download listeners.
 */
package fr.norsavo.webroxtablethandset;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.ads.AdSize;
import fr.norsavo.webroxtablethandset.billing.LessonLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DownloadActivity extends SuperClassActivity {

	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// On API levels up to Honeycomb the action bar gets a tiled bitmap background, repeated in
		// both directions.
		if (android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.HONEYCOMB){        
			BitmapDrawable background = (BitmapDrawable) getResources().getDrawable(DrawableIds.tileBackground);
			background.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
        	getSupportActionBar().setBackgroundDrawable(background);
		}
        
        // Create an instance of fragment
        DownloadFragment downloadFragment = new DownloadFragment();
        // Extras may be null, in which case the fragment gets no arguments.
        downloadFragment.setArguments(this.getIntent().getExtras());
        // don't recreate fragment: after a recreation the fragment manager restores it
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(android.R.id.content, downloadFragment).commit();
        View adView = findViewById(ViewIds.adView);
        // adGone is true when the activity layout has a view with the ad id; the title and up
        // arrow are set only when it has none.
        boolean adGone = adView!=null;
        if (!adGone){
        	setTitle(StringIds.downloadTitle);
        	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
	
	/**
	 * A fragment to download the videos and images
	 */
	public static class DownloadFragment extends SherlockFragment {
	
		/**
		 * A public no-argument constructor lets the framework re-create the fragment after a
		 * configuration change or process restart.
		 */
		public DownloadFragment(){}
		
		TextView statusText;
		
		Button actionButton;
		
		/**
		 * Creates the fragment with an empty, non-null arguments bundle.
		 */
		public static DownloadFragment newInstance (){
			DownloadFragment df = new DownloadFragment();
			df.setArguments(new Bundle());
			return df;
		}		
		
		/**
		 * Returns false if storage can't be written or at the first missing file, and true
		 * otherwise. Without premium, only lessons whose level entry is "1" are checked; with
		 * premium, every lesson is checked. Each checked lesson gives up to three URLs, and a null
		 * or blank URL is skipped.
		 */
		protected final boolean hasAllFiles (){
			String basedir = LessonLoader.getCacheDir(getSherlockActivity());
			Boolean canWrite = LessonLoader.canWriteStorage(getActivity());
			Boolean proVersion = LessonLoader.isPremiumUnlocked(getActivity());
			if (canWrite){
				for (HashMap<String,String> v:(ArrayList<HashMap<String,String>>)LessonLoader.getLessons(getSherlockActivity())){
					if ((!proVersion && v.get("level").equals("1"))||proVersion)
					for (int i=0;i<3;i++){ 
						String url = null;
						// HD mode checks the HD video and the slow HD video; otherwise it checks
						// the standard pair. The image is the third entry in both modes.
						if (LessonLoader.isHdEnabled(getActivity())){
							if (i==0){
								url = v.get("videoHD");
							}else if (i==1){
								url = v.get("videoSlowHD");
							}else if (i==2){
								url = v.get("image");
							}
						}else{
							if (i==0){
								url = v.get("video");
							}else if (i==1){
								url = v.get("videoSlow");
							}else if (i==2){
								url = v.get("image");
							}
						}
						if (url!=null && url.trim().length()>0){
							// Cached files are named by LessonLoader.sha1 of their URL, so the
							// same URL always maps to the same file under the cache directory.
							String filename = LessonLoader.sha1(url);
							if (!new File (basedir+File.separator+filename).exists()&&canWrite==true)
								return false;
						}
					}
				}
				// Reached when every checked URL has its file, including when there are no lessons
				// at all.
				return true;
			}else{
				return false;
			}
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(LayoutIds.downloadLayout, container,false);			
			Spinner storageList = (Spinner) view.findViewById(ViewIds.levelSpinner);
			// The spinner shows the external mount points, and StorageSelectionListener receives
			// the same list the adapter displays.
			List<String> d = Arrays.asList(LessonLoader.getExternalMounts());			
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, d);

			// Specify the layout to use when the list of choices appears
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Apply the adapter to the spinner
			storageList.setAdapter(dataAdapter);
			
			storageList.setOnItemSelectedListener(new StorageSelectionListener(this,d));
			
			String actuallySelected = LessonLoader.getStorageDir(getActivity());
			
			// nb ends as the index of the stored storage dir in d, matched case-insensitively,
			// while cnt counts the items visited. With d = [a, b, c] and b stored, the loop breaks
			// with nb = 1 and cnt = 2, so item 1 is selected. With no match, nb = cnt = 3; with an
			// empty list, both are 0. Either way item 0 is selected.
			int nb = 0;
			int cnt = 0;
			for (String s:d){
				cnt++;
				if (s.equalsIgnoreCase(actuallySelected)){
					break;
				}
				nb++;
			}
			
			storageList.setSelection(nb<=cnt-1?nb:0);			
			
			ImageView levelI = (ImageView) view.findViewById(ViewIds.levelIImage);

			ImageView levelITechno = (ImageView) view.findViewById(ViewIds.levelITechnoImage);
			ImageView levelIRic = (ImageView) view.findViewById(ViewIds.levelIRicImage);
			ImageView levelITens = (ImageView) view.findViewById(ViewIds.levelITensImage);
			ImageView levelIEnf = (ImageView) view.findViewById(ViewIds.levelIEnfColorsFamilyImage);
			
			LinearLayout levelILL = (LinearLayout) view.findViewById(ViewIds.levelILayout);
			LinearLayout levelITechnoLL = (LinearLayout) view.findViewById(ViewIds.levelITechnoLayout);
			LinearLayout levelIRicLL = (LinearLayout) view.findViewById(ViewIds.levelIRicLayout);
			LinearLayout levelITensLL = (LinearLayout) view.findViewById(ViewIds.levelITensLayout);
			LinearLayout levelIEnfLL = (LinearLayout) view.findViewById(ViewIds.levelIEnfLayout);
			
			// This is the package name with ".lite" removed. A level row is hidden when its
			// image's tag string is contained anywhere in it.
			String curr = getActivity().getPackageName().replace(".lite","");

			if (curr.contains((String) levelI.getTag())){
				levelILL.setVisibility(View.GONE);
			}
			

			if (curr.contains((String) levelITechno.getTag())){
				levelITechnoLL.setVisibility(View.GONE);
			}
			
			if (curr.contains((String) levelIRic.getTag())){
				levelIRicLL.setVisibility(View.GONE);
			}
			
			if (curr.contains((String) levelITens.getTag())){
				levelITensLL.setVisibility(View.GONE);
			}
			
			if (curr.contains((String) levelIEnf.getTag())){
				levelIEnfLL.setVisibility(View.GONE);
			}
			
			// All level images share the host activity's clickListener, so the host must be a
			// SuperClassActivity or the cast fails.
			levelI.setOnClickListener(((SuperClassActivity)getActivity()).clickListener);

			levelITechno.setOnClickListener(((SuperClassActivity)getActivity()).clickListener);
			levelIRic.setOnClickListener(((SuperClassActivity)getActivity()).clickListener);
			levelITens.setOnClickListener(((SuperClassActivity)getActivity()).clickListener);
			levelIEnf.setOnClickListener(((SuperClassActivity)getActivity()).clickListener);

			// The button and status text are kept in fields because the listeners below receive
			// this fragment rather than the views.
			this.actionButton = (Button) view.findViewById(ViewIds.downloadButton); 
			
			statusText = (TextView) view.findViewById(ViewIds.statusText);
			
			View adView = getActivity().findViewById(ViewIds.adView);
			// A banner is placed in this fragment's ad container only when the activity has no
			// visible ad view.
			boolean adGone = adView!=null && adView.getVisibility()==View.VISIBLE;
			
			if (!adGone)LessonLoader.showAd(getSherlockActivity(),view,ViewIds.adContainer, AdSize.SMART_BANNER);
			
			
			// The file scan runs on the UI thread while the view is built. When every file is
			// present, the download button starts disabled.
			boolean hasFiles = hasAllFiles();
			statusText.setText(hasFiles?StringIds.allDownloaded:StringIds.notAllDownloaded);
			if (hasFiles) actionButton.setEnabled(false);
			
			Button b = (Button) view.findViewById(ViewIds.clearButton);
			
			ClearDownloadsClickListener cdcl = new ClearDownloadsClickListener(this);
			
			b.setOnClickListener(cdcl);
			
			DownloadClickListener dcl = new DownloadClickListener(this);
			actionButton.setOnClickListener(dcl);
			
			return view;
		}
		
	}

}
