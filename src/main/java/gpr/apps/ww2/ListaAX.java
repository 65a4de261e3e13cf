/*
 * Shows eight icon items loaded from the guns_ax XML resource. When one is tapped, it stores that
 * item's number, 9 to 16, under "numero" in the default shared preferences and opens Gunshow.
 * ListaAL uses the same key for 1 to 8, so a single stored value identifies one item across both
 * lists. onCreate builds a vertical LinearLayout with a ListView, inflates and binds the
 * hierarchy, and makes it the screen. onStart decodes the eight icon bitmaps and sets them, and
 * onStop recycles them and clears the fields. The shared editor is made at the end of onCreate,
 * before any tap arrives.
 */
package gpr.apps.ww2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

public class ListaAX extends PreferenceActivity {
	
	/**
	 * Found by the keys "9" to "16" in createPreferenceHierarchy, so onStart depends on onCreate
	 * having filled them first.
	 */
	private IconPreferenceScreen gun9;
	private IconPreferenceScreen gun10;
	private IconPreferenceScreen gun11;
	private IconPreferenceScreen gun12;
	private IconPreferenceScreen gun13;
	private IconPreferenceScreen gun14;
	private IconPreferenceScreen gun15;
	private IconPreferenceScreen gun16;
	
	//Bitmaps para los iconos de los drawables (recycle en onStop)
	private Bitmap bitmap9;
	private Bitmap bitmap10;
	private Bitmap bitmap11;
	private Bitmap bitmap12;
	private Bitmap bitmap13;
	private Bitmap bitmap14;
	private Bitmap bitmap15;
	private Bitmap bitmap16;
    
	private LinearLayout rootView;
    private ListView preferenceView;
	/**
	 * One editor is kept for the activity's life, and every click handler writes through this same
	 * instance.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// While this list is shown, the hardware volume keys adjust the media stream.
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.rootView = new LinearLayout(this);
        this.rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        this.rootView.setOrientation(LinearLayout.VERTICAL);

        this.preferenceView = new ListView(this);
        this.preferenceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        // The list must carry android.R.id.list, the id PreferenceActivity as a ListActivity uses
        // to find its ListView.
        this.preferenceView.setId(android.R.id.list);

        // Building the hierarchy also assigns gun9 to gun16 and attaches their click handlers
        // before binding.
        PreferenceScreen root = createPreferenceHierarchy();
        // bind routes the list's item clicks to the screen's preferences, and the root adapter
        // gives one row per item.
        root.bind(this.preferenceView);
        this.preferenceView.setAdapter(root.getRootAdapter());
        this.rootView.addView(this.preferenceView);
        this.setContentView(this.rootView);

        this.setPreferenceScreen(root);
        
        //Para guardar en las preferencias compartidas de la aplicación
    	prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
    	// The listeners only read prefsEditor when tapped, after onCreate returns, so creating it
    	// last still leaves it set in time.
    	prefsEditor=prefs.edit();

    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	// Obtenemos el mapa de bits de los drawables
    	bitmap9 = BitmapFactory.decodeResource(getResources(), R.drawable.iax0); 
    	bitmap10 = BitmapFactory.decodeResource(getResources(),	R.drawable.iax1);
    	bitmap11 = BitmapFactory.decodeResource(getResources(),	R.drawable.iax2);
    	bitmap12 = BitmapFactory.decodeResource(getResources(),	R.drawable.iax3);
    	bitmap13 = BitmapFactory.decodeResource(getResources(), R.drawable.iax4); 
    	bitmap14 = BitmapFactory.decodeResource(getResources(),	R.drawable.iax5);
    	bitmap15 = BitmapFactory.decodeResource(getResources(),	R.drawable.iax6);
    	bitmap16 = BitmapFactory.decodeResource(getResources(),	R.drawable.iax7);
   
      	// Wrapping lets each decoded bitmap be set as an icon; iax0 to iax7 map in order onto gun9
      	// to gun16.
      	Drawable icono9 = new BitmapDrawable(bitmap9);
      	Drawable icono10 = new BitmapDrawable(bitmap10);
      	Drawable icono11 = new BitmapDrawable(bitmap11);
      	Drawable icono12 = new BitmapDrawable(bitmap12);
      	Drawable icono13 = new BitmapDrawable(bitmap13);
      	Drawable icono14 = new BitmapDrawable(bitmap14);
      	Drawable icono15 = new BitmapDrawable(bitmap15);
      	Drawable icono16 = new BitmapDrawable(bitmap16);

        // This runs on every start, so after a stop the items get new icons from the newly decoded
        // bitmaps.
        gun9.setIcon(icono9);
      	gun10.setIcon(icono10);
        gun11.setIcon(icono11);
        gun12.setIcon(icono12);
        gun13.setIcon(icono13);
        gun14.setIcon(icono14);
        gun15.setIcon(icono15);
        gun16.setIcon(icono16);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    
    	// The native pixel memory of all eight bitmaps is freed as soon as the screen is hidden;
    	// returning to it runs onStart, which decodes them again.
    	bitmap9.recycle();
		bitmap10.recycle();
		bitmap11.recycle();
		bitmap12.recycle();
		bitmap13.recycle();
		bitmap14.recycle();
		bitmap15.recycle();
		bitmap16.recycle();
		
		// Clearing the fields after recycle means only the next onStart fills them again.
		bitmap9=null;
		bitmap10=null;
		bitmap11=null;
		bitmap12=null;
		bitmap13=null;
		bitmap14=null;
		bitmap15=null;
		bitmap16=null;
    }
    
    /**
     * Inflates guns_ax into the activity's screen, fetches the items keyed "9" to "16", gives each
     * a click handler and returns the filled screen. Each key must exist as an
     * IconPreferenceScreen in the XML: a missing key leaves a null that throws at
     * setOnPreferenceClickListener, and another item type fails the cast.
     */
    private PreferenceScreen createPreferenceHierarchy() {
        this.getPreferenceScreen();
        this.addPreferencesFromResource(R.xml.guns_ax);
        
        gun9 = (IconPreferenceScreen) findPreference("9");
        gun10 = (IconPreferenceScreen) findPreference("10");
        gun11 = (IconPreferenceScreen) findPreference("11");
        gun12 = (IconPreferenceScreen) findPreference("12");
        gun13 = (IconPreferenceScreen) findPreference("13");
        gun14 = (IconPreferenceScreen) findPreference("14");
        gun15 = (IconPreferenceScreen) findPreference("15");
        gun16 = (IconPreferenceScreen) findPreference("16");
        
        // Tapping gun9 stores 9. commit writes synchronously, so the value is saved before Gunshow
        // starts, and true marks the click as handled.
        gun9.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	    	public boolean onPreferenceClick(Preference preference) { 
	    		//Guardamos el número de clic
				prefsEditor.putInt("numero", 9);
				prefsEditor.commit();
	    		
	        	Intent desert = new Intent(ListaAX.this, Gunshow.class);
	        	startActivity(desert);	
	    		return true;
	    	}
	    });
        
        // Same steps as gun9; the stored int equals the item's key, so "10" stores 10.
        gun10.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) {
			//Guardamos el número de clic
				prefsEditor.putInt("numero", 10);
				prefsEditor.commit();
    		
				Intent desert = new Intent(ListaAX.this, Gunshow.class);
				startActivity(desert);   
        	return true;  
        	}
	    });
        
        gun11.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) {
			//Guardamos el número de clic
				prefsEditor.putInt("numero", 11);
				prefsEditor.commit();
    		
				Intent desert = new Intent(ListaAX.this, Gunshow.class);
				startActivity(desert);  
        	return true;
        	}
	    });
        
        gun12.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) {
			//Guardamos el número de clic
        	prefsEditor.putInt("numero", 12);
			prefsEditor.commit();
    		
        	Intent desert = new Intent(ListaAX.this, Gunshow.class);
        	startActivity(desert);   
        	return true;
        	}
	    });
        
        gun13.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) {
			//Guardamos el número de clic
        	prefsEditor.putInt("numero", 13);
			prefsEditor.commit();
    		
        	Intent desert = new Intent(ListaAX.this, Gunshow.class);
        	startActivity(desert);  
        	return true;
        	}
	    });
        
        gun14.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) {
			//Guardamos el número de clic
        	prefsEditor.putInt("numero", 14);
			prefsEditor.commit();
    		
        	Intent desert = new Intent(ListaAX.this, Gunshow.class);
        	startActivity(desert);  
        	return true;
        	}
	    });
        
        gun15.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) {
			//Guardamos el número de clic
        	prefsEditor.putInt("numero", 15);
			prefsEditor.commit();
    		
        	Intent desert = new Intent(ListaAX.this, Gunshow.class);
        	startActivity(desert);  
        	return true;
        	}
	    });
        
        // The eight handlers differ only in this number. Gunshow gets no intent extras, so in this
        // code the "numero" value is the only record of which item was picked.
        gun16.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) { 
        	//Guardamos el número de clic
        	prefsEditor.putInt("numero", 16);
        	prefsEditor.commit();
    		
        	Intent desert = new Intent(ListaAX.this, Gunshow.class);
        	startActivity(desert);  
        	return true;
        	}
	    });
        // Returns the screen filled by addPreferencesFromResource, which onCreate then binds to
        // its own ListView.
        return getPreferenceScreen();
    }
}
