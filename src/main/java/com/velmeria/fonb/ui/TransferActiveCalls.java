/*
 * Runs a transfer keypad tied to the IAX2 service. Each resume, with a network, binds to
 * IAX2Service if the shared AndroVoIP.iax2Service is unset or else makes sure it is registered;
 * onServiceConnected fills that static and onDestroy unbinds. Keypad buttons append characters to
 * numberField through KeypadDigitClickListener, and the transfer button checks the text before
 * handing it on. The mode flags come from the launching intent and are both cleared whenever the
 * screen finishes itself.
 */
package com.velmeria.fonb.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.velmeria.fonb.R;
import com.velmeria.fonb.iax2.IAX2Api;
import com.velmeria.fonb.iax2.IAX2ServiceAPIStub;
import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.utils.DialogUtils;
import com.velmeria.fonb.utils.NetworkUtils;

/**
 * Keypad screen that collects a number for a transfer or an added call. It hands the number to
 * ServerClient's transferCallback, then finishes with a result.
 */
@SuppressLint("NewApi")
public class TransferActiveCalls extends Activity 
implements ServiceConnection, View.OnClickListener
{
	Button digit1Button;
	Button digit2Button;
	Button digit3Button;
	Button digit4Button;
	Button digit5Button;
	Button digit6Button;
	Button digit7Button;
	Button digit8Button;
	Button digit9Button;

	Button digit0Button;
	Button starButton;	
	Button poundButton;
	Button deleteButton;
	
	
	ImageButton ipPhoneIcon;
	ImageButton mobileIcon;
	
	Button transferButton;
	Button cancelButton;
	
	public boolean transferCallMode;
	public boolean addCallMode;
	
	EditText numberField;
	private ActionBar actionBar;
	public IAX2Api iaxService=null;
	/**
	 * Set from this activity's last bindService call; onDestroy unbinds only when it is true.
	 */
	boolean isBound = false;
	
	@Override
	protected void onResume() {
		
		// Without a network, only the connection alert is shown; no binding or registration is
		// tried.
		if(NetworkUtils.isNetworkAvailable(TransferActiveCalls.this)){
			
				// The service is named by explicit package and class; the proxy arrives later in
				// onServiceConnected, so iax2Service stays null until then.
				if(AndroVoIP.iax2Service==null)
				isBound = bindService(new Intent().setClassName("com.velmeria.fonb", "com.velmeria.fonb.iax2.IAX2Service"), this, Context.BIND_AUTO_CREATE);
				else{
					try {
						if(!AndroVoIP.iax2Service.isRegistered())
						{
							AndroVoIP.iax2Service.register();
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				
		}else{
			DialogUtils.showAlertDialog(TransferActiveCalls.this, R.string.InternetConnectionDesc,
					R.string.InternetConnection);
		}
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is not called, so getIntent still returns the launching intent and the mode
		// flags are not read again.
		Log.d("On New Intent called", "On New Intent called");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialer_transfer);
		
		actionBar=getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
	    actionBar.hide();
	    
		Intent intent = getIntent();
			
		// parseBoolean is true only for "true" in any letter case: "TRUE" gives true, "yes" or a
		// missing extra gives false. The extra must be a String; a boolean extra reads as null and
		// so false.
		transferCallMode=Boolean.parseBoolean(getIntent().getStringExtra("checkTransferCall"));
		addCallMode=Boolean.parseBoolean(getIntent().getStringExtra("checkAddCall"));
		
		Log.d("checkTransferCall",""+transferCallMode);
		Log.d("checkAddCall",""+addCallMode);
		transferButton=(Button)findViewById(R.id.transferBtn);
		transferButton.setOnClickListener(this);
		
		cancelButton=(Button)findViewById(R.id.transfercancel);
		cancelButton.setOnClickListener(this);

		mobileIcon=(ImageButton)findViewById(R.id.sipDialer_Icon_transfer);
		mobileIcon.setOnClickListener(this);
		
		ipPhoneIcon=(ImageButton)findViewById(R.id.ipphone_bottom_transfer);
		ipPhoneIcon.setOnClickListener(this);
		
		// mobileIcon is reassigned here, so the field ends up on the mobile_phoneIcon_transfer
		// view while both views keep this activity as click listener.
		mobileIcon=(ImageButton)findViewById(R.id.mobile_phoneIcon_transfer);
		mobileIcon.setOnClickListener(this);

		deleteButton=(Button)findViewById(R.id.delete_button_transfer);
		deleteButton.setOnClickListener(new BackspaceClickListener(this));

		numberField = (EditText)findViewById(R.id.dialer_number_transfer);
		numberField.setGravity(Gravity.CENTER);
		
		// Plain text input, so the field takes any characters; the transfer button checks only for
		// empty text and the user's own extension.
		numberField.setInputType(InputType.TYPE_CLASS_TEXT);

		// Loaded once from the assets and shared by all twelve keypad buttons.
		Typeface typeface = Typeface.createFromAsset(getAssets(),"ubuntu_b.ttf");
		
		digit0Button = (Button)findViewById(R.id.d_0_transfer);
		// Each listener gets the character to append and a raw resource id; the same pattern
		// repeats for every key.
		digit0Button.setOnClickListener(new KeypadDigitClickListener(this,"0",R.raw.d_0));
		digit0Button.setTypeface(typeface);

		digit1Button = (Button)findViewById(R.id.d_1_transfer);
		digit1Button.setOnClickListener(new KeypadDigitClickListener(this,"1",R.raw.d_1));
		digit1Button.setTypeface(typeface);
		
		digit2Button = (Button)findViewById(R.id.d_2_transfer);
		digit2Button.setOnClickListener(new KeypadDigitClickListener(this,"2",R.raw.d_2));
		digit2Button.setTypeface(typeface);

		digit3Button = (Button)findViewById(R.id.d_3_transfer);
		digit3Button.setOnClickListener(new KeypadDigitClickListener(this,"3",R.raw.d_3));
		digit3Button.setTypeface(typeface);

		digit4Button = (Button)findViewById(R.id.d_4_transfer);
		digit4Button.setOnClickListener(new KeypadDigitClickListener(this,"4",R.raw.d_4));
		digit4Button.setTypeface(typeface);

		digit5Button = (Button)findViewById(R.id.d_5_transfer);
		digit5Button.setOnClickListener(new KeypadDigitClickListener(this,"5",R.raw.d_5));
		digit5Button.setTypeface(typeface);

		digit6Button = (Button)findViewById(R.id.d_6_transfer);
		digit6Button.setOnClickListener(new KeypadDigitClickListener(this,"6",R.raw.d_6));
		digit6Button.setTypeface(typeface);

		digit7Button = (Button)findViewById(R.id.d_7_transfer);
		digit7Button.setOnClickListener(new KeypadDigitClickListener(this,"7",R.raw.d_7));
		digit7Button.setTypeface(typeface);
		
		digit8Button = (Button)findViewById(R.id.d_8_transfer);
		digit8Button.setOnClickListener(new KeypadDigitClickListener(this,"8",R.raw.d_8));
		digit8Button.setTypeface(typeface);

		digit9Button = (Button)findViewById(R.id.d_9_transfer);
		digit9Button.setOnClickListener(new KeypadDigitClickListener(this,"9",R.raw.d_9));
		digit9Button.setTypeface(typeface);

		starButton = (Button)findViewById(R.id.d_star_transfer);
		starButton.setOnClickListener(new KeypadDigitClickListener(this,"*",R.raw.d_star));
		starButton.setTypeface(typeface);

		poundButton = (Button)findViewById(R.id.d_pound_transfer);
		poundButton.setOnClickListener(new KeypadDigitClickListener(this,"#",R.raw.d_pound));
		poundButton.setTypeface(typeface);

		// An ACTION_VIEW launch must carry data, since its scheme is read without a null check;
		// the URI is only logged.
		if(Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri uri = intent.getData();
			Log.d("com.velmeria.fonb", "Got a URI: " + uri.getScheme() + " - " + uri.getSchemeSpecificPart());
		}

	}
	
	@Override
	public void onDestroy() {
		// After the base teardown the binding is released only if this activity made it; unbinding
		// does not trigger onServiceDisconnected, so AndroVoIP.iax2Service keeps its value.
		super.onDestroy();
		// A binding this screen made ends with it.
		if (isBound)
			unbindService(this);
	}


	@Override
	public void onServiceConnected( ComponentName name, IBinder service ) {
		// Replaces the shared proxy that onResume and refreshStatus use on later calls.
		AndroVoIP.iax2Service = IAX2ServiceAPIStub.asInterface(service);
	}
	
	@Override
	public void onServiceDisconnected( ComponentName name ) {
		// Called when the service connection is lost; clearing the static makes the next onResume
		// or refresh bind again.
		if ( AndroVoIP.iax2Service != null ) AndroVoIP.iax2Service = null;
	}
	
	/**
	 * Registers the service when it is connected but unregistered; without a connection it logs
	 * and starts a new binding, leaving registration to a later call.
	 */
	private void refreshStatus() throws RemoteException {
        
		if ( AndroVoIP.iax2Service != null ) {
        	
        	if(!AndroVoIP.iax2Service.isRegistered()) {
        		AndroVoIP.iax2Service.register();
        	}
        } else {
            Log.e("AndroVoIP","Connection to IAX2Service not present for status refresh.");
            
            isBound = bindService(new Intent().setClassName("com.velmeria.fonb", "com.velmeria.fonb.iax2.IAX2Service"), this, Context.BIND_AUTO_CREATE);
        }
    }
	
	@Override
	public void onClick(View view) {
		
		// Views are matched by identity against lookups in the current layout; the status_refresh
		// branch is the only caller of refreshStatus.
		if ( view == findViewById(R.id.status_refresh )) {
			try {
				refreshStatus();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if(view==findViewById(R.id.sipDialer_Icon) || 
				view==findViewById(R.id.mobile_phoneIcon) ||
				view==findViewById(R.id.ipphone_bottom)){
			// These icons have no action on this screen
		}else if(view== findViewById(R.id.transfercancel)){
			
			// Cancel and a completed transfer return the same RESULT_OK with Finish set to Cancel,
			// so the caller cannot tell them apart from the result.
			addCallMode=false;
			transferCallMode=false;
			
			Intent result = new Intent();
			result.putExtra("Finish", "Cancel");
			setResult(RESULT_OK, result);
			finish();
		}
		else if(view==findViewById(R.id.transferBtn)){
			// Compared exactly with LoginExtension from MasterView.userPrefs, with no trimming.
			// When that preference is unset its default is empty, so an empty field shows the
			// same-extension message, not the empty-number one.
			String extension = numberField.getText().toString();
			if (extension.equals(MasterView.userPrefs.getString("LoginExtension",""))) {
	               Toast.makeText(this, "Cannot dial same logged in extension", Toast.LENGTH_SHORT).show();
	      } else {
	             // The number is handed on only when a transferCallback receiver exists. Otherwise
	             // the screen stays open and shows no message.
	             if(extension.length()>0){
	           	  if(ServerClient.getInstance().transferCallback!=null){
	               
	           	  	ServerClient.getInstance().transferCallback.onResult(numberField.getText().toString());
	      			
	           	  	addCallMode=false;
					transferCallMode=false;
	           	  	
	           	  	try {
						// Blocks the main thread for 200 ms after the callback returns; an
						// interrupt is swallowed and the screen still finishes.
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
	           	  
					Intent result = new Intent();
					result.putExtra("Finish", "Cancel");
					setResult(RESULT_OK, result);
	           	  	finish();
	           	  }
	             }else{
	            	 Toast.makeText(this, "Cannot transfer empty number", Toast.LENGTH_SHORT).show();
	             }
	      }
		}
	}
	
	
	}
