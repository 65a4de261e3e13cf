/*
 * Entry screen. It calls AppRater.appLaunched, then gives both buttons one shared click listener,
 * which opens ListaAL for B_allies or ListaAX for B_axis.
 */
package gpr.apps.ww2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Home extends Activity{
	private Button allies;
	private Button axis;
	private Intent guns_al;
	private Intent guns_ax;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		
    	AppRater.appLaunched(this);
    	
    	this.allies = (Button)this.findViewById(R.id.B_allies);
    	this.axis = (Button)this.findViewById(R.id.B_axis);
    	
        this.guns_al = new Intent(Home.this, ListaAL.class);
        this.guns_ax = new Intent(Home.this, ListaAX.class);
        
        // The clicked view is compared by identity with the two stored buttons; any other view
        // falls through and nothing starts.
        View.OnClickListener seleccionar = new View.OnClickListener() {
			public void onClick(View v) {
				if (v == allies) {
					startActivity(guns_al);
				} else if (v == axis) {
					startActivity(guns_ax);
				}
			}
		};
		
		allies.setOnClickListener(seleccionar);
		axis.setOnClickListener(seleccionar);
	}
}
