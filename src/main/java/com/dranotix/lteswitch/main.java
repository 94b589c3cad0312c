/*
 * Picks a system settings screen that this device can open and launches it, either when the button
 * is pressed or at startup when a saved checkbox flag is set. onCreate probes the candidate
 * screens through isCallable, stores the winner in the static myIntent and wires the button; both
 * launch paths go through lteSettings. onPause saves the checkbox to this activity's private
 * preferences, and onResume reads it back into the checkbox.
 */
package com.dranotix.lteswitch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class main extends Activity {

    private CheckBox mSaved;
    
    /**
     * Static, so one value is shared by every instance of this class; each onCreate overwrites it
     * before the button can be pressed.
     */
    protected static Intent myIntent = new Intent();
    
    private View.OnClickListener mAddListener = new View.OnClickListener() {
	public void onClick(View v) {	  
		Log.d("lteswitch", "click");
		switch (v.getId()) {
			case R.id.input:
				try {
					lteSettings(myIntent);
				} 
				catch (Exception ex) {
				// lteSettings already turns a missing screen into its own toast, so this catch
				// reports any other exception from the launch, and the appended code is always 0.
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
    	String device;
    	// The first resolvable candidate wins. The phone settings screen is taken only while the
    	// personalize proxy screen is absent. The last branch assigns its screen without probing
    	// it and keeps the layout's default text, so a failure there shows only as the toast in
    	// lteSettings.
    	if(isCallable(rev)) {
	        instructions.setText(R.string.hellorev);
	        device = "revolution";
	        myIntent = rev;  
    	}else if(isCallable(charge) && !(isCallable(chargehtc))) {
	        device = "charge";
			instructions.setText(R.string.hellocharge);
			myIntent = charge; 
		}else {
	        device = "thunder";			
			myIntent = thunder; 
		}

		// The device label is used only for this log line.
		Log.d("lteswitch", device);
		
		// A missing preference reads as false, so a first run never opens settings on its own, and a
		// re-created activity (rotation, return after the process died) does not open it again.
		Boolean checkState = getPreferences(MODE_PRIVATE).getBoolean("check", false);
    	if(checkState && savedInstanceState == null) {
    		lteSettings(myIntent);
    	}
	
		Button set = findViewById(R.id.input);
    	set.setOnClickListener(mAddListener);

    	// Assigned after the possible startup launch, which never touches it; onPause and onResume
    	// both read it.
    	mSaved = findViewById(R.id.saved);

    }

	public void onPause() {
		super.onPause();
	
		// The checkbox state is committed synchronously before a finishing activity's process exits
		// below, so it survives.
		SharedPreferences.Editor ed = getPreferences(MODE_PRIVATE).edit();
		ed.putBoolean("check", mSaved.isChecked());
		ed.commit();
	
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
       
    /**
     * The flag is added to the caller's intent in place, here always myIntent, so repeated
     * launches only set the same bit again.
     */
    private void lteSettings(Intent mainSetting) 
	{
    	/**
    	 * thunder 
    	 * 		com.android.settings/.RadioInfo
    	 *  
    	 */
    	mainSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try{
	        startActivity(mainSetting);
    	} catch(ActivityNotFoundException e){
    		Toast.makeText(this, "LTE Switch does not support this device.", Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * True when at least one activity resolves for the intent's explicit component, which tests
     * whether a screen exists without launching it.
     */
    private boolean isCallable(Intent intent) {
    	List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    	return list.size() > 0;
    }
}
