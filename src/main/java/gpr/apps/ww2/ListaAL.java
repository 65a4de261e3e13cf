/*
 * Shows eight icon items loaded from the guns_al XML resource. When one is tapped, it stores that
 * item's number, 1 to 8, under "numero" in the default shared preferences and opens Gunshow.
 * onCreate builds a vertical LinearLayout holding a ListView, inflates the item hierarchy, binds
 * it to that list and makes it the activity's screen. Icon bitmaps follow the visible lifetime:
 * onStart decodes eight drawables and sets them as icons, and onStop recycles them and clears the
 * fields. The editor that the click handlers write through is created at the end of onCreate,
 * before any tap can reach them.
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

public class ListaAL extends PreferenceActivity {
	
	/**
	 * Found by the keys "1" to "8" in createPreferenceHierarchy, so onStart depends on onCreate
	 * having filled them first.
	 */
	private IconPreferenceScreen gun1;
	private IconPreferenceScreen gun2;
	private IconPreferenceScreen gun3;
	private IconPreferenceScreen gun4;
	private IconPreferenceScreen gun5;
	private IconPreferenceScreen gun6;
	private IconPreferenceScreen gun7;
	private IconPreferenceScreen gun8;
	
	//Bitmaps para los iconos de los drawables (recycle en onStop)
	private Bitmap bitmap1;
	private Bitmap bitmap2;
	private Bitmap bitmap3;
	private Bitmap bitmap4;
	private Bitmap bitmap5;
	private Bitmap bitmap6;
	private Bitmap bitmap7;
	private Bitmap bitmap8;
    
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
    	// While this screen is in front, the hardware volume keys adjust the media stream.
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.rootView = new LinearLayout(this);
        this.rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        this.rootView.setOrientation(LinearLayout.VERTICAL);

        this.preferenceView = new ListView(this);
        this.preferenceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        // PreferenceActivity, as a ListActivity, looks up its list by android.R.id.list, so the
        // hand-built ListView must carry this id.
        this.preferenceView.setId(android.R.id.list);

        // Building the hierarchy also assigns gun1 to gun8 and attaches their click handlers
        // before the screen is bound to the list.
        PreferenceScreen root = createPreferenceHierarchy();
        // bind connects the list's item clicks to the screen's preferences, and the root adapter
        // supplies one row per item.
        root.bind(this.preferenceView);
        this.preferenceView.setAdapter(root.getRootAdapter());
        this.rootView.addView(this.preferenceView);
        this.setContentView(this.rootView);

        this.setPreferenceScreen(root);
        
        //Para guardar en las preferencias compartidas de la aplicación
    	prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
    	// prefsEditor is created after the listeners that use it, which works because they read it
    	// only when tapped, after onCreate has returned.
    	prefsEditor=prefs.edit();

    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	// Obtenemos el mapa de bits de los drawables
    	bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.ial0); 
    	bitmap2 = BitmapFactory.decodeResource(getResources(),	R.drawable.ial1);
    	bitmap3 = BitmapFactory.decodeResource(getResources(),	R.drawable.ial2);
    	bitmap4 = BitmapFactory.decodeResource(getResources(),	R.drawable.ial3);
    	bitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.ial4); 
    	bitmap6 = BitmapFactory.decodeResource(getResources(),	R.drawable.ial5);
    	bitmap7 = BitmapFactory.decodeResource(getResources(),	R.drawable.ial6);
    	bitmap8 = BitmapFactory.decodeResource(getResources(),	R.drawable.ial7);
   
      	// Wrapping lets each decoded bitmap be set as an icon; ial0 to ial7 map in order onto gun1
      	// to gun8.
      	Drawable icono1 = new BitmapDrawable(bitmap1);
      	Drawable icono2 = new BitmapDrawable(bitmap2);
      	Drawable icono3 = new BitmapDrawable(bitmap3);
      	Drawable icono4 = new BitmapDrawable(bitmap4);
      	Drawable icono5 = new BitmapDrawable(bitmap5);
      	Drawable icono6 = new BitmapDrawable(bitmap6);
      	Drawable icono7 = new BitmapDrawable(bitmap7);
      	Drawable icono8 = new BitmapDrawable(bitmap8);

        // This runs on every start, so after a stop the items get new icons built from the newly
        // decoded bitmaps.
        gun1.setIcon(icono1);
      	gun2.setIcon(icono2);
        gun3.setIcon(icono3);
        gun4.setIcon(icono4);
        gun5.setIcon(icono5);
        gun6.setIcon(icono6);
        gun7.setIcon(icono7);
        gun8.setIcon(icono8);
    }
    
    @Override
    protected void onStop(){
    	super.onStop();
    
    	// The native pixel memory of all eight bitmaps is freed once the screen stops being
    	// visible; onStart decodes them again if the user comes back.
    	bitmap1.recycle();
		bitmap2.recycle();
		bitmap3.recycle();
		bitmap4.recycle();
		bitmap5.recycle();
		bitmap6.recycle();
		bitmap7.recycle();
		bitmap8.recycle();
		
		// Clearing the fields after recycle means only the next onStart fills them again.
		bitmap1=null;
		bitmap2=null;
		bitmap3=null;
		bitmap4=null;
		bitmap5=null;
		bitmap6=null;
		bitmap7=null;
		bitmap8=null;
    }
    
    /**
     * Inflates guns_al into the activity's screen, fetches the eight items by key, gives each a
     * click handler and returns the filled screen. Every key must exist in the XML as an
     * IconPreferenceScreen: a missing key makes findPreference return null, so the following
     * setOnPreferenceClickListener call throws, and an item of another type fails the cast.
     */
    private PreferenceScreen createPreferenceHierarchy() {
        this.getPreferenceScreen();
        this.addPreferencesFromResource(R.xml.guns_al);
        
        gun1 = (IconPreferenceScreen) findPreference("1");
        gun2 = (IconPreferenceScreen) findPreference("2");
        gun3 = (IconPreferenceScreen) findPreference("3");
        gun4 = (IconPreferenceScreen) findPreference("4");
        gun5 = (IconPreferenceScreen) findPreference("5");
        gun6 = (IconPreferenceScreen) findPreference("6");
        gun7 = (IconPreferenceScreen) findPreference("7");
        gun8 = (IconPreferenceScreen) findPreference("8");
        
        // Tapping gun1 stores 1. commit writes synchronously, so the value is saved before Gunshow
        // is started, and returning true marks the click as handled.
        gun1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	    	public boolean onPreferenceClick(Preference preference) { 
	    		//Guardamos el número de clic
				prefsEditor.putInt("numero", 1);
				prefsEditor.commit();
	    		
	        	Intent desert = new Intent(ListaAL.this, Gunshow.class);
	        	startActivity(desert);	
	    		return true;
	    	}
	    });
        
        // Same steps as gun1; the stored int equals the item's key, so "2" stores 2.
        gun2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) {
			//Guardamos el número de clic
			prefsEditor.putInt("numero", 2);
			prefsEditor.commit();
    		
        	Intent desert = new Intent(ListaAL.this, Gunshow.class);
        	startActivity(desert);   
        	return true;  
        	}
	    });
        
        gun3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) {
			//Guardamos el número de clic
        	prefsEditor.putInt("numero", 3);
			prefsEditor.commit();
    		
        	Intent desert = new Intent(ListaAL.this, Gunshow.class);
        	startActivity(desert);  
        	return true;
        	}
	    });
        
        gun4.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) {
			//Guardamos el número de clic
        	prefsEditor.putInt("numero", 4);
			prefsEditor.commit();
    		
        	Intent desert = new Intent(ListaAL.this, Gunshow.class);
        	startActivity(desert);   
        	return true;
        	}
	    });
        
        gun5.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) { 
			//Guardamos el número de clic
        	prefsEditor.putInt("numero", 5);
			prefsEditor.commit();
    		
        	Intent desert = new Intent(ListaAL.this, Gunshow.class);
        	startActivity(desert);  
        	return true;
        	}
	    });
        
        gun6.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) { 
			//Guardamos el número de clic
        	prefsEditor.putInt("numero", 6);
			prefsEditor.commit();
    		
        	Intent desert = new Intent(ListaAL.this, Gunshow.class);
        	startActivity(desert);  
        	return true;
        	}
	    });
        
        gun7.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) { 
			//Guardamos el número de clic
        	prefsEditor.putInt("numero", 7);
			prefsEditor.commit();
    		
        	Intent desert = new Intent(ListaAL.this, Gunshow.class);
        	startActivity(desert);  
        	return true;
        	}
	    });
        
        // The eight handlers differ only in this number. Gunshow is started with no intent extras,
        // so in this code the "numero" value is the only record of which item was chosen.
        gun8.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) { 
        	//Guardamos el número de clic
        	prefsEditor.putInt("numero", 8);
        	prefsEditor.commit();
    		
        	Intent desert = new Intent(ListaAL.this, Gunshow.class);
        	startActivity(desert);  
        	return true;
        	}
	    });
        // Returns the screen filled by addPreferencesFromResource, which onCreate then binds to
        // its own ListView.
        return getPreferenceScreen();
    }
}
