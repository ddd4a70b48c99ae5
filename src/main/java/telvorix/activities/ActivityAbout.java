/*
 * Shows the about layout and gives each of five logo image views its own AboutClickListener, so
 * what a tap does is decided entirely inside that listener.
 */
package telvorix.activities;

import android.app.Activity;
import android.os.Bundle;

import ir.apgol.charpayeriazi.R;

import about.AboutClickListener;

public class ActivityAbout extends Activity {
	
	
	@Override
	public final void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
		
		setContentView(R.layout.telvorix_fragment_about);

		int [] ids = new int[]{
			R.id.img_apgol_shad_logo,
			
			R.id.img_apgol_telegram_logo,
			R.id.img_apgol_whatsapp_logo,

			R.id.img_farsatech_telegram_logo,
			R.id.img_farsatech_whatsapp_logo
		};
		
		for(int i=0; i< ids.length; i++){
			int id = ids[i];
			// Lookup goes through the content view; an id absent from the layout gives null here
			// and the call then throws.
			findViewById(android.R.id.content).findViewById(id).setOnClickListener(new AboutClickListener());
		}
	}
}
