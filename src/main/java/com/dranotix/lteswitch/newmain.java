/*
 * Finds a system settings screen this device can open and starts it from a button, or at startup
 * when a saved checkbox flag is set. onCreate probes the candidates through isCallable into the
 * static myIntent and wires the button, and both launch paths go through lteSettings. The checkbox
 * state goes to this activity's private preferences in onPause and comes back in onResume.
 */
package com.dranotix.lteswitch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class newmain extends Activity {

    private CheckBox mSaved;
    
    /**
     * Static fields belong to their class, so this is separate from the field of the same name in
     * main; only this class's onCreate sets it.
     */
    protected static Intent myIntent = new Intent();
    
    private View.OnClickListener mAddListener = new View.OnClickListener() {
	public void onClick(View v) {	  
		
		switch (v.getId()) {
			case R.id.input:
				try {
					lteSettings(myIntent);
				} 
				catch (Exception ex) {
				// A missing screen is already handled inside lteSettings, so this catch shows any
				// other exception from the launch, followed by a fixed code of 0.
				Toast toast = Toast.makeText(getApplicationContext(), ex.toString() + "Error = " + 0, Toast.LENGTH_SHORT);
				toast.show();
				}
				return;
		}
	}
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        
        Intent rev = new Intent();
    	Intent thunder = new Intent();
    	Intent charge = new Intent();
    	Intent chargehtc = new Intent();
    	
        rev.setClassName("com.android.settings", "com.android.settings.SystemSelect");
    	thunder.setClassName("com.android.settings", "com.android.settings.RadioInfo");
    	charge.setClassName("com.android.phone","com.android.phone.Settings");
    	chargehtc.setClassName("com.android.settings", "com.android.settings.framework.activity.personalize.HtcPersonalizeSettingsProxy");
    	
    	TextView instructions = findViewById(R.id.text);

    	// Candidates are tried in order and the first resolvable one wins. The last branch is
    	// taken unprobed and leaves the layout's default instructions.
    	if(isCallable(rev)) {
	        instructions.setText(R.string.hellorev);
	        myIntent = rev;  
    	}else if(isCallable(charge) && !(isCallable(chargehtc))) {
			instructions.setText(R.string.hellocharge);
			myIntent = charge; 
		}else {		
			myIntent = thunder; 
		}

		// When the saved flag is true, the chosen screen opens during a fresh creation (not a
		// re-creation), before the button is wired.
		Boolean checkState = getPreferences(MODE_PRIVATE).getBoolean("check", false);
    	if(checkState && savedInstanceState == null) {
    		lteSettings(myIntent);
    	}
	
		Button set = findViewById(R.id.input);
    	set.setOnClickListener(mAddListener);

    	// onPause reads this field, so it must be set here before the activity can pause.
    	mSaved = findViewById(R.id.saved);

    }

	public void onPause() {
		super.onPause();
	
		SharedPreferences.Editor ed = getPreferences(MODE_PRIVATE).edit();
		// commit returns only after the write, so the flag is stored before the process can end
		// below.
		ed.putBoolean("check", mSaved.isChecked());
		ed.commit();
	
		// This ends the whole process when the activity finishes, so static fields such as myIntent
		// are rebuilt on the next launch.
		if (isFinishing())
			System.exit(0);
	}
  
  @Override
  protected void onResume() {
    super.onResume();
    Boolean checkState = getPreferences(MODE_PRIVATE).getBoolean("check", false);
	if (checkState != null)
		mSaved.setChecked(checkState);
  }
       
    private void lteSettings(Intent mainSetting) 
	{
    	// Modifies the passed intent itself, which is always the static myIntent here; adding the
    	// same flag again changes nothing.
    	mainSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try{
	        startActivity(mainSetting);
    	} catch(ActivityNotFoundException e){
    		Toast.makeText(this, "LTE Switch does not support this device.", Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * Returns true when the package manager resolves the explicit component to at least one
     * activity, so a screen's presence is checked without starting it.
     */
    private boolean isCallable(Intent intent) {
    	List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    	return list.size() > 0;
    }
}
