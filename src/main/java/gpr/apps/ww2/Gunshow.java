/*
 * Runs a single weapon screen. The weapon index stored in the default preferences picks the
 * magazine size, fire interval, reload delay, sounds and background image, and touches or phone
 * shakes fire the weapon. onResume builds a fresh SoundPool and calls setGun, which loads the
 * sounds and fills the magazine; onStop releases them, so setGun and playSound only work between
 * those two callbacks. Shots go through onTouch or the shake listener into consumeBullet or the
 * explosive branch, and reloading waits reloadtime milliseconds before calling setGun again. A
 * settings dialog writes the vibration and shake options straight to preferences.
 */
package gpr.apps.ww2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Serves as the trigger button's touch listener, so press and release can be handled separately.
 */
public class Gunshow extends Activity implements View.OnTouchListener {
	//Variables para el juego
	private static final int MORE = 3;
	/**
	 * Menu item ids added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	private static final int PREF = 2;
	
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	
	private TextView balas;
	private LinearLayout fondo;
	private Button gatillo;
	private Button reload;
	
	/**
	 * Rounds left: setGun refills it to maxB and consumeBullet lowers it by one per shot,
	 * including shots made after it reaches zero.
	 */
	private int curB = 0;
	
	private int maxB = 0;
	private int gun = 0;
	/**
	 * Milliseconds between automatic shots while the trigger is held. 0 means one shot per press,
	 * and 1 marks the explosive weapons, whose magazine is 0.
	 */
	private int tiempo = 0;
	/**
	 * 1 only for weapons 1, 8, 9 and 16, which skip the bullet count and use the planted lock
	 * instead.
	 */
	private int bomb;
	/**
	 * Keys into soundPoolMap for the shot sound and the reload sound.
	 */
	int BOOM = 1;
	int RELOAD = 2;
	private int reloadtime = 0;
	/**
	 * 1 while an explosion is in progress; a delayed task sets it back to 0, so repeated taps or
	 * shakes cannot trigger again early.
	 */
	private int planted = 0;
	
	private CountDownTimer cuenta;
	
	Handler handler = new Handler();
	
	/**
	 * Labels for the settings dialog, replaced with string resources in onCreate; settings_true
	 * holds each checkbox state.
	 */
	CharSequence[] settings ={"Vibration","Shake to fire"};
	boolean[] settings_true = new boolean [settings.length];
	Vibrator vibrador;
	/**
	 * 0 means vibrate on each shot and 1 means no vibration, matching the "vibrate" preference.
	 */
	int vibrar;
	AudioManager audioManager;
	int Volumen;
	AlertDialog.Builder popup;
	Dialog alert;
	
	//Variables para el sonido
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	private int streamID;
	private int Disparo;
	private int Recarga;
	
	//Array de sonidos e imágenes
	private Integer[] Sound = {R.raw.sb,
			R.raw.tal0,
			R.raw.tal1,
			R.raw.tal2,
			R.raw.tal3,
			R.raw.tal4,
			R.raw.tal5,
			R.raw.tal6,
			R.raw.tal7,
			R.raw.tax0,
			R.raw.tax1,
			R.raw.tax2,
			R.raw.tax3,
			R.raw.tax4,
			R.raw.tax5,
			R.raw.tax6,
			R.raw.tax7};
	
	/**
	 * Indexed by gun like Sound and Img; all three hold 17 entries, so gun must lie between 0 and
	 * 16. Entries 0, 1, 8, 9 and 16 here use the sb clip.
	 */
	private Integer[] Reload = {R.raw.sb,
			R.raw.sb,
			R.raw.ral1,
			R.raw.ral2,
			R.raw.ral3,
			R.raw.ral4,
			R.raw.ral5,
			R.raw.ral6,
			R.raw.sb,
			R.raw.sb,
			R.raw.rax1,
			R.raw.rax2,
			R.raw.rax3,
			R.raw.rax4,
			R.raw.rax5,
			R.raw.rax6,
			R.raw.sb};
	
	/**
	 * Background image for each gun index; index 0 shows the app icon.
	 */
	private Integer[] Img = {R.drawable.icon,
			R.drawable.al0,
			R.drawable.al1,
			R.drawable.al2,
			R.drawable.al3,
			R.drawable.al4,
			R.drawable.al5,
			R.drawable.al6,
			R.drawable.al7,
			R.drawable.ax0,
			R.drawable.ax1,
			R.drawable.ax2,
			R.drawable.ax3,
			R.drawable.ax4,
			R.drawable.ax5,
			R.drawable.ax6,
			R.drawable.ax7};
	
	//Variables para el acelerometro
	private SensorManager mSensorManager;
	private ShakeEventListener mSensorListener;
	
	/**
	 * Whether a shake fires the weapon; read from the "mover" preference, which defaults to true.
	 */
	private boolean mover;
	
	/**
	 * Recycled and cleared in onStop; setGun decodes a new one on every resume and reload.
	 */
	private Bitmap bitmap;
	private Drawable imgfondo;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);

		//Seteo con los ajustes obtenidos de los resources
  		settings[0] = getString(R.string.vibration);
  		settings[1] = getString(R.string.shake);
  		
		//Preferencia de las config
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		prefsEditor = prefs.edit();
  		
		//Instancio el Vibrator y Volumen
		vibrador =(Vibrator)getSystemService(VIBRATOR_SERVICE);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        Volumen = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        
        // A muted music stream is raised to level 5 so shots can be heard; the volume keys then
        // control that same stream.
        if (Volumen == 0) {
        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        }
        // Volumen con botones
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        balas = (TextView) findViewById(R.id.textoBalas);
        gatillo = (Button) findViewById(R.id.B_G);
        reload = (Button) findViewById(R.id.B_R);

        // Only the reload button uses this listener; the trigger uses onTouch so it can tell a
        // press from a release.
        View.OnClickListener recargador = new View.OnClickListener() {
        	public void onClick(View v) {
        		switch (v.getId()) {
        		case R.id.B_R:
        			recargar();
        			break;
        		}
        	}
        };
        
        gatillo.setOnTouchListener(this);
        reload.setOnClickListener(recargador);
    }
    
    @Override
    protected void onStart(){
    	super.onStart();
    
    	// Utilizo el acelerometro para apretar el gatillo
        // ShakeListener
        mSensorListener = new ShakeEventListener();
        // Repeats the press logic from onTouch for explosives. Any other weapon fires exactly one
        // shot per shake, even an automatic one, because no timer is started.
        mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
          public void onShake() {
        	  // The settings dialog can change mover while this listener is registered, and the
        	  // change applies to the next shake.
        	  if(mover && gatillo.isEnabled()) {
	        	  if (bomb == 1) {
	        			if (gun == 1) {
	        				if (planted == 0){
	        					planted = 1;
	        					playSound(BOOM);
	        		    		if (vibrar == 0) vibrador.vibrate(700);
	        		    		
	        		    		// Frees the lock after 2.5 s. Weapons 8 and 16 instead vibrate
	        		    		// after 1.5 s and free the lock after 4.5 s.
	        		    		handler.postDelayed(new Runnable() {
	        		    			public void run() {
	        		    				planted = 0;
	        		    			}
	        		    		}, 2500);
	        				}
	        			} else if (gun == 8) {
	        				if (planted == 0){
	        					planted = 1;
	            				playSound(BOOM);
	            				    		        		
	            				handler.postDelayed(new Runnable(){
	            		    		   public void run() {
	            		    			   if (vibrar == 0) vibrador.vibrate(1000);
	            		            }
	            		    		},1500);
	            				handler.postDelayed(new Runnable() {
	        		    			public void run() {
	        		    				planted = 0;
	        		    			}
	        		    		}, 4500);
	        				}
	        			} else if (gun == 9) {
	        				if (planted == 0){
	        					planted = 1;
	            				playSound(BOOM);
	            				if (vibrar == 0) vibrador.vibrate(700);
	            				
	            				handler.postDelayed(new Runnable() {
	        		    			public void run() {
	        		    				planted = 0;
	        		    			}
	        		    		}, 2500);
	        				}
	        			} else if (gun == 16) {
	        				if (planted == 0){
	        					planted = 1;
	            				playSound(BOOM);
	            				    		        		
	            				handler.postDelayed(new Runnable(){
	            		    		   public void run() {
	            		    			   if (vibrar == 0) vibrador.vibrate(1000);
	            		            }
	            		    		},1500);
	            				handler.postDelayed(new Runnable() {
	        		    			public void run() {
	        		    				planted = 0;
	        		    			}
	        		    		}, 4500);
	        				}
	        			}
	        		} else {
	        			
	            		consumeBullet();
	        		}
        	  }
          }
        });

        // Get an instance of the SensorManager
        mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
    }
    
    @Override
    protected void onResume() {
      super.onResume();

      // Add the following line to register the Sensor Manager Listener onResume
      mSensorManager.registerListener(mSensorListener,
          mSensorManager.getDefaultSensor(
              Sensor.TYPE_ACCELEROMETER),
              SensorManager.SENSOR_DELAY_UI);
      
      //Obtengo preferencias
      vibrar= prefs.getInt("vibrate",0);
      mover= prefs.getBoolean("mover", true);
      
      //VibrAr On
      if (vibrar== 0) {
    	  settings_true[0]=true;  
		} else if (vibrar== 1){
			settings_true[0]=false;
		}
      
     //Move On
     if (mover) {
    	  settings_true[1]=true;  
	  } else if (!mover){
		  settings_true[1]=false;
	  }
      
      // Carga del soundpool
      soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
      soundPoolMap = new HashMap<Integer, Integer>();
      
      //Obtengo arma elegida

      gun = prefs.getInt("numero", 0);
      setGun();
      
    }

    @Override
    protected void onPause() {
      super.onPause();
      // Add the following line to unregister the Sensor Manager onPause
      mSensorManager.unregisterListener(mSensorListener);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	
      	// The bitmap and the sound pool are built again in onResume, which is why onStop frees
      	// them here.
      	bitmap.recycle();
		bitmap = null;
		
		//Quitar sonidos 
    	soundPool.stop(streamID);
    	soundPool.unload(Disparo);
    	soundPool.unload(Recarga);
    	soundPool.release();
    	soundPoolMap.clear();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (alert != null) {
    		alert.dismiss();
    	}
    }
    
	/**
	 * Also completes a reload: it sets curB to maxB, loads both sounds into the pool again and
	 * builds a new auto-fire timer, so calling it refills the magazine. Example: gun 3 gives 30
	 * rounds, one shot every 90 ms while held, and a 2200 ms reload.
	 */
	public void setGun(){
		// Reload stays disabled until the first shot after a refill.
		reload.setEnabled(false);
		curB = 0;
		bomb = 0;
		fondo = (LinearLayout)findViewById(R.id.Gun);
		LinearLayout layoutV3 = (LinearLayout) findViewById(R.id.V3);
		if (gun == 1) {
			maxB = 0;
			tiempo = 1;
			reloadtime = 2500;
			bomb = 1;
			
		} else if (gun == 2) {
			maxB = 7;
			tiempo = 0;
			reloadtime = 1300;
			
		} else if (gun == 3) {
			maxB = 30;
			tiempo = 90;
			reloadtime = 2200;
			
		} else if (gun == 4) {
			maxB = 15;
			tiempo = 0;
			reloadtime = 2000;
			
		} else if (gun == 5) {
			maxB = 8;
			tiempo = 0;
			reloadtime = 800;
			
		} else if (gun == 6) {
			maxB = 20;
			tiempo = 120;
			reloadtime = 2200;
			
		} else if (gun == 7) {
			maxB = 150;
			tiempo = 100;
			reloadtime = 3250;
			
		} else if (gun == 8) {
			maxB = 0;
			tiempo = 1;
			reloadtime = 500;
			bomb = 1;
			
		} else if (gun == 9) {
			maxB = 0;
			tiempo = 1;
			reloadtime = 1500;
			bomb = 1;
			
		} else if (gun == 10) {
			maxB = 8;
			tiempo = 0;
			reloadtime = 1500;
			
		} else if (gun == 11) {
			maxB = 20;
			tiempo = 80;
			reloadtime = 1200;
			
		} else if (gun == 12) {
			maxB = 30;
			tiempo = 90;
			reloadtime = 2600;
			
		} else if (gun == 13) {
			maxB = 5;
			tiempo = 0;
			reloadtime = 2000;
			
		} else if (gun == 14) {
			maxB = 30;
			tiempo = 120;
			reloadtime = 2400;
			
		} else if (gun == 15) {
			maxB = 250;
			tiempo = 85;
			reloadtime = 3300;
			
		} else if (gun == 16) {
			maxB = 0;
			tiempo = 1;
			reloadtime = 2000;
			bomb = 1;
		}
		
		// The new sound ids replace the map entries, which undoes any empty-clip sounds that
		// consumeBullet swapped in; the sounds they held are unloaded first.
		for (Integer cargado : soundPoolMap.values()) soundPool.unload(cargado);
		Recarga = soundPool.load(this, Reload[gun], 1);
		Disparo = soundPool.load(this, Sound[gun], 1);
		
		soundPoolMap.put(RELOAD, Recarga);
		soundPoolMap.put(BOOM, Disparo);
		
	    bitmap = BitmapFactory.decodeResource(getResources(), Img[gun]);
	    imgfondo = new BitmapDrawable(bitmap);
	    fondo.setBackgroundDrawable(imgfondo);
	    
	    // Mirilla hidden if gun is explosive
	    if (gun == 1 || gun == 8 || gun == 9 || gun == 16) {
	    	layoutV3.setVisibility(View.INVISIBLE);
	    } else {
	    	// Else mirilla visible :P
	    	layoutV3.setVisibility(View.VISIBLE);
	    }
	    
	    curB = maxB;
		balas.setText((getString(R.string.bullets))+" "+curB+"/"+maxB);
		
		// Calls consumeBullet every tiempo ms while the trigger is held, for at most 30 s; onTouch
		// starts it on a press and cancels it on release. With tiempo 90 that is about 11 shots
		// per second.
		cuenta = new CountDownTimer(30000, tiempo) {
			public void onTick(long millisUntilFinished) {
				consumeBullet();
			}
			
			public void onFinish() {
			}
		};
	}
	
    /**
     * On a press, an automatic weapon with rounds left starts the timer. With an empty magazine
     * the explosive branch runs for bomb weapons, and any other weapon only plays its current shot
     * sound. A weapon with tiempo 0 fires once per press. A release cancels the timer. Always
     * returns true, so the trigger keeps getting the release event.
     */
    public boolean onTouch(View v, MotionEvent event) {
    	switch (event.getAction() & MotionEvent.ACTION_MASK) {
    	case MotionEvent.ACTION_DOWN:
    		if(tiempo>0) {
    			if(curB>0) {
    				cuenta.start();
    			}else {
    				if (bomb == 1) {
    					if (gun == 1) {
    						if (planted == 0){
    							planted = 1;
    							playSound(BOOM);
    				    		if (vibrar == 0) vibrador.vibrate(700);
    				    		
    				    		handler.postDelayed(new Runnable() {
    				    			public void run() {
    				    				planted = 0;
    				    			}
    				    		}, 2500);
    						}
    					} else if (gun == 8) {
    						if (planted == 0){
    							planted = 1;
    		    				playSound(BOOM);
    		    				    		        		
    		    				handler.postDelayed(new Runnable(){
    		    		    		   public void run() {
    		    		    			   if (vibrar == 0) vibrador.vibrate(1000);
    		    		            }
    		    		    		},1500);
    		    				handler.postDelayed(new Runnable() {
    			    				public void run() {
    			    					planted = 0;
    			    				}
    		    				}, 4500);
    						}
    					} else if (gun == 9) {
    						if (planted == 0){
    							planted = 1;
    		    				playSound(BOOM);
    		    				if (vibrar == 0) vibrador.vibrate(700);
    		    				
    		    				handler.postDelayed(new Runnable() {
    			    				public void run() {
    			    					planted = 0;
    			    				}
    		    				}, 2500);
    						}
    					} else if (gun == 16) {
    						if (planted == 0){
    							planted = 1;
    		    				playSound(BOOM);
    		    				    		        		
    		    				handler.postDelayed(new Runnable(){
    		    		    		   public void run() {
    		    		    			   if (vibrar == 0) vibrador.vibrate(1000);
    		    		            }
    		    		    		},1500);
    		    				handler.postDelayed(new Runnable() {
    			    				public void run() {
    			    					planted = 0;
    			    				}
    		    				}, 4500);
    						}
    					}
    				} else {
    					// Plays whatever BOOM maps to, which consumeBullet set to sb when the
    					// magazine reached zero.
    					playSound(BOOM);
    				}
    			}
    		} else {
    			consumeBullet();
    		}
    		break;
    	case MotionEvent.ACTION_UP:
    		if(tiempo>0) {
    			cuenta.cancel();
    		}
    		break;
    	}
    	return true;
    }

	/**
	 * Each checkbox toggle is written to preferences at once and copied to the live field, so the
	 * dialog needs no confirm button.
	 */
	private void crearDialogo() {

		popup = new AlertDialog.Builder(this);
		popup.setIcon(R.drawable.icon);
		popup.setTitle(R.string.ww2settings);
		popup.setMultiChoiceItems(settings, settings_true,
				new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int whichButton,
							boolean isChecked) {
						if(whichButton == 0 ) {
							if(isChecked) {
                                prefsEditor.putInt("vibrate", 0); // value to store
                                prefsEditor.commit();
                                vibrar= 0;
							} else {
                                prefsEditor.putInt("vibrate", 1); // value to store
                                prefsEditor.commit();
                                vibrar= 1;
							}
						} else if(whichButton == 1) {
							if(isChecked) {
                                prefsEditor.putBoolean("mover", true); // value to store
                                prefsEditor.commit();
                                mover= true;
							} else {
                                prefsEditor.putBoolean("mover", false); // value to store
                                prefsEditor.commit();
                                mover= false;
							}	
						}
					}
		});
		alert = popup.create();
		alert.show();
	}

    // Reproducir sonido
    
    public void playSound(int sound)
    {
    	// The volume is read again on every call, so the hardware keys take effect at once; the
    	// sound plays once at normal rate with priority 1, and streamID keeps the last stream for
    	// onStop.
    	Volumen = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	
    	streamID = soundPool.play(
    			soundPoolMap.get(sound),
    			Volumen,
    			Volumen,
    			1,
    			0,
    			1f
    			);
    	
    }

    /**
     * Plays the current shot sound before counting down, so a sound swap below only affects the
     * next shot. Example: gun 5 with 8 rounds. The shot that leaves 1 round switches BOOM to
     * clink, so the last round clinks, and the shot that leaves 0 switches BOOM to sb.
     */
    private void consumeBullet() {
    	playSound(BOOM);
		curB--;
		if (gun == 5 && curB == 1) {
		soundPool.unload(soundPoolMap.get(BOOM));
		soundPoolMap.put(BOOM, soundPool.load(this, R.raw.clink, 1));
		}
		if(curB == 0) {
			soundPool.unload(soundPoolMap.get(BOOM));
			soundPoolMap.put(BOOM, soundPool.load(this, R.raw.sb, 1));
		}
		
		// Vibration and the counter text stop changing once curB drops below zero; later shots
		// only play the empty sound.
		if(curB >= 0) {
			if(vibrar == 0) {
				vibrador.vibrate(50);
			}
			balas.setText((getString(R.string.bullets))+" "+curB+"/"+maxB);
		}
		// The first shot after a refill enables the reload button.
		if (!reload.isEnabled()) {
			reload.setEnabled(true);
		}
    }
        
	/**
	 * Both buttons are disabled for reloadtime ms, so the weapon cannot fire during a reload;
	 * setGun then refills the magazine and leaves reload disabled again.
	 */
	private void recargar() {
		reload.setEnabled(false);
		gatillo.setEnabled(false);
		
		playSound(RELOAD);
		
		handler.postDelayed(new Runnable() {
			public void run() {
				gatillo.setEnabled(true);
				setGun();
			}
		}, reloadtime);
	}


    //Metodos del menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		menu.add(Menu.NONE, PREF, Menu.NONE, R.string.settings).setIcon(R.drawable.ic_menu_preferences);
		menu.add(Menu.NONE, MORE, Menu.NONE, R.string.more).setIcon(R.drawable.ic_menu_search);
		return (super.onCreateOptionsMenu(menu));
		
	}

	// This is called when a menu item is selected
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case PREF:
			crearDialogo();

			break;
			
		case MORE:
	        // Opens a store search; the super call after it only sets the return value.
	        Intent more = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:%22Sample%20Studio%22"));
	        startActivity(more);
	        result = super.onOptionsItemSelected(item);
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

}
