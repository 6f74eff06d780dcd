package fr.norsavo.webroxtablethandset;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

public class DetailsActivity extends SuperClassActivity {
	
	int index;
	int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // don't recreate fragment
        if (savedInstanceState != null) return;
        
		// Only on API level 11 and below. The resource is cast to BitmapDrawable, so it must stay
		// a bitmap or this cast throws.
		if (android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.HONEYCOMB){        
			BitmapDrawable background = (BitmapDrawable) getResources().getDrawable(DrawableIds.tileBackground);
			background.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
        	getSupportActionBar().setBackgroundDrawable(background);
		}
		
        // Create an instance of fragment
    	DetailsFragment details = new DetailsFragment();
        
        // In case this activity was started with special instructions from an Intent,
        // pass the Intent's extras to the fragment as arguments
        Bundle extras = this.getIntent().getExtras();
        if (extras!=null){
        	// Missing keys default to 0. Without extras both fields stay 0 and the fragment gets
        	// no arguments.
        	this.index = extras!= null ? extras.getInt("index",0) : 0;
        	this.position = extras!= null ? extras.getInt("position",0) : 0;
        	details.setArguments(extras);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs only on first creation; after a restore the fragment manager brings the fragment
        // back itself.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, details).commit();
    }

}
