/*
 * Dialer screen that either places an IAX2 call or hands the typed number to
 * ServerClient.masterViewListener so it is added to an existing call. onResume picks the
 * preferences and, when the network is up, either binds the IAX2 service or asks the already-bound
 * one to register; the binding callbacks keep the static AndroVoIP.iax2Service, which other
 * screens share, up to date. Keypad buttons feed numberField, and onClick routes the three icons
 * to dialFromDialer, dialMobile and dialIpPhone. The isAddCall flag, read from the launching
 * intent in onCreate, decides whether the dialer icon dials directly or passes the number on. The
 * dial methods read preferences, so they depend on onResume having run first.
 */
package com.velmeria.fonb.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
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
 * Displays the Dialer screen for adding the calls manually to any number
 */

@SuppressLint("NewApi")
public class AddActiveCalls extends Activity implements ServiceConnection, View.OnClickListener {
    /*
     * Button Declaration
     */
    Button button1, button2, button3, button4, button5, button6, button7, button8, button9, button0, starButton, poundButton, deleteButton;
    /**
     * Cancel button; it clears both mode flags and closes the screen without dialing.
     */
    Button transferCancelButton;
    ImageButton mobilePhoneIcon, ipPhoneIcon;
    EditText numberField;

    /**
     * Set from the "checkTransferCall" and "checkAddCall" string extras in onCreate; isAddCall is
     * cleared whenever a number is handed to masterViewListener or the screen is cancelled.
     */
    public boolean isTransferCall, isAddCall;

    /** Track whether a dial attempt was successful */
    boolean dialSucceeded = false;
    /** The IAX2 Service stub */
    public IAX2Api serviceStub = null;
    /** Set when this screen binds the IAX2 service; onDestroy unbinds it */
    boolean isBound = false;

    /** Preferences */
    private SharedPreferences preferences;
    /**
     * Kept only so onCreate can hide the action bar.
     */
    private ActionBar actionBar;

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        // The shared ServerClient.prefs wins when set; otherwise the private "CurrentUser" file is
        // used, the same file name the Accounts screen reads.
        if (ServerClient.prefs != null) {
            preferences = ServerClient.prefs;
        } else {
            preferences = getSharedPreferences("CurrentUser", MODE_PRIVATE);
        }
        // Without a network the service is neither bound nor registered; only an alert dialog is
        // shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            // A null static stub means no connection is known yet, so the service is bound and
            // onServiceConnected will fill in the stub.
            if (AndroVoIP.iax2Service == null) {
                Intent i = new Intent();
                i.setClassName("com.velmeria.fonb", "com.velmeria.fonb.iax2.IAX2Service");
                // BIND_AUTO_CREATE starts the service if it is not running; isBound keeps the
                // result so onDestroy unbinds only after a successful bind.
                isBound = bindService(i, this, Context.BIND_AUTO_CREATE);
            } else {
                try {
                    // isRegistered and register are calls into the bound service; a
                    // RemoteException is only logged and the screen carries on.
                    if (!AndroVoIP.iax2Service.isRegistered())
                        AndroVoIP.iax2Service.register();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            DialogUtils.showAlertDialog(this, R.string.InternetConnectionDesc, R.string.InternetConnection);
        }
        super.onResume();
    }

    /**
     * Only logs; the mode flags read in onCreate are not re-read from the new intent, so they keep
     * their earlier values.
     */
    protected void onNewIntent(Intent i) {
        super.onNewIntent(i);
        Log.d("On New Intent called", "On New Intent called");
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialer_addcalls);

        Intent intent = getIntent();
        // The bar is hidden, so this dialer shows no title.
        actionBar = this.getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.hide();
        // Boolean.parseBoolean gives true only for "true" in any letter case; a missing extra
        // arrives as null and gives false, so a plain launch dials directly.
        isTransferCall = Boolean.parseBoolean(getIntent().getStringExtra("checkTransferCall"));
        isAddCall = Boolean.parseBoolean(getIntent().getStringExtra("checkAddCall"));
        Log.d("checkTransferCall", "" + isTransferCall);
        Log.d("checkAddCall", "" + isAddCall);

        transferCancelButton = (Button) findViewById(R.id.transfercancel_button_addcalls);
        transferCancelButton.setOnClickListener(this);

        // Find the dial button
        mobilePhoneIcon = (ImageButton) findViewById(R.id.sipDialer_Icon_addcalls);
        // Add the click listener
        mobilePhoneIcon.setOnClickListener(this);

        // Separate icon that always hands the number on as an IP phone call.
        ipPhoneIcon = (ImageButton) findViewById(R.id.ipphone_bottom_addcalls);
        // Add the click listener
        ipPhoneIcon.setOnClickListener(this);
        
        // mobilePhoneIcon now points at the mobile icon; the dialer icon found above keeps its
        // listener, and onClick tells the two apart by view id.
        mobilePhoneIcon = (ImageButton) findViewById(R.id.mobile_phoneIcon_addcalls);
        mobilePhoneIcon.setOnClickListener(this);
        deleteButton = (Button) findViewById(R.id.delete_button_addcalls);
        // BackspaceListener gets the activity so it can act on numberField.
        deleteButton.setOnClickListener(new BackspaceListener(this));
        numberField = (EditText) findViewById(R.id.dialer_number_addcalls);
        // Set the layout gravity
        numberField.setGravity(Gravity.CENTER);

        // Plain text input
        numberField.setInputType(InputType.TYPE_CLASS_TEXT);
        // One typeface loaded from the assets folder and applied to all twelve keypad buttons
        // below.
        Typeface font = Typeface.createFromAsset(getAssets(), "ubuntu_b.ttf");
        // Add the button clickers
        button0 = (Button) findViewById(R.id.d_0_addcalls);
        // Each key gets its own listener carrying the character it stands for and a raw resource
        // for that key.
        button0.setOnClickListener(new KeyPadClickListener(this, "0", R.raw.d_0));
        button0.setTypeface(font);
        button1 = (Button) findViewById(R.id.d_1_addcalls);
        button1.setOnClickListener(new KeyPadClickListener(this, "1", R.raw.d_1));
        button1.setTypeface(font);
        button2 = (Button) findViewById(R.id.d_2_addcalls);
        button2.setOnClickListener(new KeyPadClickListener(this, "2", R.raw.d_2));
        button2.setTypeface(font);
        button3 = (Button) findViewById(R.id.d_3_addcalls);
        button3.setOnClickListener(new KeyPadClickListener(this, "3", R.raw.d_3));
        button3.setTypeface(font);
        button4 = (Button) findViewById(R.id.d_4_addcalls);
        button4.setOnClickListener(new KeyPadClickListener(this, "4", R.raw.d_4));
        button4.setTypeface(font);
        button5 = (Button) findViewById(R.id.d_5_addcalls);
        button5.setOnClickListener(new KeyPadClickListener(this, "5", R.raw.d_5));
        button5.setTypeface(font);
        button6 = (Button) findViewById(R.id.d_6_addcalls);
        button6.setOnClickListener(new KeyPadClickListener(this, "6", R.raw.d_6));
        button6.setTypeface(font);
        button7 = (Button) findViewById(R.id.d_7_addcalls);
        button7.setOnClickListener(new KeyPadClickListener(this, "7", R.raw.d_7));
        button7.setTypeface(font);
        button8 = (Button) findViewById(R.id.d_8_addcalls);
        button8.setOnClickListener(new KeyPadClickListener(this, "8", R.raw.d_8));
        button8.setTypeface(font);
        button9 = (Button) findViewById(R.id.d_9_addcalls);
        button9.setOnClickListener(new KeyPadClickListener(this, "9", R.raw.d_9));
        button9.setTypeface(font);
        starButton = (Button) findViewById(R.id.d_star_addcalls);
        starButton.setOnClickListener(new KeyPadClickListener(this, "*", R.raw.d_star));
        starButton.setTypeface(font);
        poundButton = (Button) findViewById(R.id.d_pound_addcalls);
        poundButton.setOnClickListener(new KeyPadClickListener(this, "#", R.raw.d_pound));
        poundButton.setTypeface(font);

        // Handle calls that come in via the dialer
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // A VIEW intent's URI is only logged; it is not copied into numberField.
            Uri data = intent.getData();
            Log.d("com.velmeria.fonb", "Got a URI: " + data.getScheme() + " - " + data.getSchemeSpecificPart());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only when this screen did the binding, so a stub bound by another screen is left
        // alone.
        if (isBound)
            unbindService(this);
    }

    /** Implement ServiceConnection onServiceConnected */
    public void onServiceConnected(final ComponentName className, final IBinder service) {
        // Stored in the static AndroVoIP field so later dials from any screen can reach the same
        // service.
        AndroVoIP.iax2Service = IAX2ServiceAPIStub.asInterface(service);
    }

    /** Implement ServiceConnection onServiceDisconnected */
    public void onServiceDisconnected(final ComponentName className) {
        if (AndroVoIP.iax2Service != null) {
            AndroVoIP.iax2Service = null;
        }
    }

    /**
     * Connects to the IAX2 Service.
     */
    private void connectService() {
        // Same bind-or-register choice as onResume, but re-registration runs on its own thread
        // through ReRegisterAddCallsRunnable rather than on the UI thread.
        if (AndroVoIP.iax2Service == null) {
            Intent i = new Intent();
            i.setClassName("com.velmeria.fonb", "com.velmeria.fonb.iax2.IAX2Service");
            isBound = bindService(i, this, Context.BIND_AUTO_CREATE);
        } else {
            Thread reRegisterThread = new Thread(new ReRegisterAddCallsRunnable(this));
            reRegisterThread.start();
        }
    }

    /**
     * Dials the entered number over IAX2, or adds it to the active call.
     */
    private void dialFromDialer() {
        // Get the number
        String myNumber = numberField.getText().toString();
        // Dialing one's own extension is refused with a toast before either mode is considered.
        if (myNumber.equals(preferences.getString("LoginExtension", ""))) {
            Toast.makeText(this, "Cannot dial same logged in extension", Toast.LENGTH_SHORT).show();
        } else {
            // Reset so the log below does not report the outcome of an earlier attempt.
            dialSucceeded = false;

            // Dial mode: an empty field is silently ignored and a non-empty one is dialed on a new
            // thread through DialNumberRunnable.
            if (!isAddCall) {
                if (myNumber.length() > 0) {
                    // Create a new dial thread
                    Thread dialThread = new Thread(new DialNumberRunnable(this, myNumber));
                    dialThread.start();

                    Log.i("AndroVoIP", "Request to dial number: " + myNumber + " was " + (dialSucceeded ? "Successful" : "not Successful"));
                }
            } else {
                // Add mode: the number goes to masterViewListener tagged "MobileIax"; if no
                // listener is set nothing happens and the screen stays open.
                if (myNumber.length() > 0) {
                    if (ServerClient.masterViewListener != null) {
                        // Cleared before handing off, so the flag no longer asks for an add once
                        // the listener has the number.
                        isAddCall = false;
                        ServerClient.masterViewListener.addCall(
                                "MobileIax", myNumber);
                        // The field is emptied and its background reset before finish.
                        numberField.setText("");
                        numberField.setBackgroundDrawable(getResources().getDrawable(R.drawable.lcd_top_simple));
                        finish();
                    }
                }
                else {
                    // Only add mode warns about an empty field; dial mode ignores it.
                    Toast.makeText(this, "Please enter an Extension to add", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Dials the specified extension
     *
     * @param number The extension number
     */
    final void dialNumber(final String number) {
        // Try to make the call
        if (AndroVoIP.iax2Service == null) {
            // With no service stub the number is not dialed here; the call only binds the service,
            // and the user has to dial again once it is connected.
            Intent i = new Intent();
            i.setClassName("com.velmeria.fonb", "com.velmeria.fonb.iax2.IAX2Service");

            isBound = bindService(i, this, Context.BIND_AUTO_CREATE);
        } else {
            try {
                if (AndroVoIP.iax2Service != null) {
                    // An unregistered service is asked to register instead of dialing, so
                    // dialSucceeded stays false on this path; only a registered service dials and
                    // sets it.
                    if (!AndroVoIP.iax2Service.isRegistered()) {
                        // If we're not registered, re-register
                        AndroVoIP.iax2Service.register();

                    } else {
                        // If we're registered, dial for real
                        dialSucceeded = AndroVoIP.iax2Service.dial(number);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always hands the number to masterViewListener tagged "IPPhone", whatever isAddCall holds; an
     * empty field or a missing listener does nothing.
     */
    private void dialIpPhone() {
        // Get the number
        String myNumber = numberField.getText().toString();
        if (myNumber.equals(preferences.getString("LoginExtension", ""))) {
            Toast.makeText(this, "Cannot dial same logged in extension", Toast.LENGTH_SHORT).show();
        } else {
            if (myNumber.length() > 0) {
                if (ServerClient.masterViewListener != null) {
                    isAddCall = false;
                    ServerClient.masterViewListener.addCall("IPPhone", myNumber);
                    numberField.setText("");
                    numberField.setBackgroundDrawable(getResources().getDrawable(R.drawable.lcd_top_simple));
                    finish();
                }
            }
        }
    }

    /**
     * Same hand-off as dialIpPhone but tagged "Mobile"; the number is logged first.
     */
    private void dialMobile() {
        String myNumber = numberField.getText().toString();
        if (myNumber.equals(preferences.getString("LoginExtension", ""))) {
            Toast.makeText(this, "Cannot dial same logged in extension", Toast.LENGTH_SHORT).show();
        } else {
            Log.d("number", myNumber);
            if (myNumber.length() > 0) {
                if (ServerClient.masterViewListener != null) {
                    isAddCall = false;
                    ServerClient.masterViewListener.addCall(
                            "Mobile", myNumber);
                    numberField.setText("");
                    numberField.setBackgroundDrawable(getResources().getDrawable(R.drawable.lcd_top_simple));
                    finish();
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(final View clicked) {
        // What was clicked?
        if (clicked == findViewById(R.id.status_refresh)) {
            // Clicks are matched by comparing the clicked view with findViewById for each id in
            // turn.
            connectService();
        } else if (clicked == findViewById(R.id.sipDialer_Icon_addcalls)) {
            dialFromDialer();
        } else if (clicked == findViewById(R.id.mobile_phoneIcon_addcalls)) {
            dialMobile();
        }
        else if (clicked == findViewById(R.id.ipphone_bottom_addcalls)) {
            dialIpPhone();
        } else if (clicked == findViewById(R.id.transfercancel_button_addcalls)) {
            // Cancel clears both mode flags and finishes without touching the service or the
            // field.
            isAddCall = false;
            isTransferCall = false;
            finish();
        }
    }
}
