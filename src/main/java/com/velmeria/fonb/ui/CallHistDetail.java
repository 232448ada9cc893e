/*
 * Shows the details of one call-history entry passed in through Intent extras, and lets the user
 * play its recording or voicemail, call the number back, or save it as a contact. onCreate reads
 * the extras into fields and starts two number lookups. For entries that have audio, it downloads
 * an mp3 into StorageFolder.appFolderPath, and startPlayback plays that file with a MediaPlayer
 * and a seek bar refreshed every second. Dialling goes either through the bound IAX2 service
 * (AndroVoIP.iax2Service) or as JSON Dial requests sent on ServerClient.socket. Static fields set
 * in onCreate (activity, labels, prefs, icon layouts) are shared with the static updateSourceIcons
 * and refreshView. The file path used by download, playback, onDestroy and onBackPressed depends
 * on direction, recordingFile and voicemailFileName, so onCreate must set those first.
 */
package com.velmeria.fonb.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import com.velmeria.fonb.R;
import com.velmeria.fonb.database.StorageFolder;
import com.velmeria.fonb.iax2.IAX2ServiceAPIStub;
import com.velmeria.fonb.singleton.DownloadItem;
import com.velmeria.fonb.singleton.FileDownloadTask;
import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.singleton.TimeFormatter;
import com.velmeria.fonb.utils.DialogUtils;
import com.velmeria.fonb.utils.NetworkUtils;

/**
 * 
 * Inflate Call History Details 
 *
 */
@SuppressLint("DefaultLocale")
public class CallHistDetail extends Activity implements ServiceConnection, View.OnClickListener{
	/**
	 * Static so that the static refresh helpers and other classes can reach the labels of the most
	 * recently created instance; reassigned on every onCreate.
	 */
	static TextView fromPhoneNumberLabel;
	static TextView phoneNumberLabel;

	/**
	 * Set to this in onCreate. The static updateSourceIcons and refreshView post their work onto
	 * this activity's UI thread.
	 */
	static Activity activity;
	/**
	 * Recording name from the "RecordingFile" extra. The value "no recording" means there is no
	 * audio. Otherwise the local mp3 name is built by replacing ".wav" with ".mp3" and removing
	 * every dash.
	 */
	public static String recordingFile;
	public static String duration;
	/**
	 * For missed calls, "no voicemail" means there is no audio. Otherwise the value is inserted as
	 * is into the voicemail download query, directly after "action=download&".
	 */
	public static String voicemailFile;
	/**
	 * Gives the local mp3 name for voicemail: ".wav" becomes ".mp3" and dashes are kept, unlike
	 * recordings.
	 */
	public static String voicemailFileName;
	private String callOwnerNum;
	
	private TextView dateLabel;
	private ImageButton sipDialerButton;
	private ImageButton mobilePhoneButton;
	private ImageButton ipPhoneButton;
	/**
	 * Points to ServerClient.prefs. "DomainName" gives the host for download URLs and
	 * "UserPhoneNumber" is a fallback mobile number when dialling via mobile.
	 */
	static SharedPreferences currentUserPrefs;

	/**
	 * Icon containers for the owner and destination numbers, made static so that code run by
	 * updateSourceIcons can reach them.
	 */
	static LinearLayout ownerSourceIcons;
	static LinearLayout destSourceIcons;

	static ImageView	addToContactIcon;
	private Button filterButton;
	private String callingPartyNum;
	private String calledPartyNum;
	private TimeFormatter timeFormatter;
	private CheckBox myContactsCheckBox;
	private CheckBox phonebookCheckBox;
	private EditText firstNameField;
	private EditText lastNameField;
	private EditText companyField;
	private EditText addPhoneField;
	private EditText addMobileField;
	private String direction;
	private View hiddenPanel;
	private LinearLayout audioPlayerLayout;
	ViewGroup mainScreen;

	private ActionBar actionBar;
	SeekBar seekBar;
	ImageButton playButton;
	private TextView streamedKbLabel;
	/**
	 * Set to false in onCreate and not changed by the code in this class.
	 */
	private boolean streaming;
	MediaPlayer mediaPlayer;
	
	private String dateDetailed;
	private ImageView directionIcon;
	private TextView directionLabel;
	private TextView timerLabel;
	private static Button addToContactButton;
	private static Button cancelContactButton;
	/**
	 * Static and created again in each onCreate; the download task gets the activity and may use
	 * this dialog. It cannot be cancelled by the user.
	 */
	public static ProgressDialog progressDialog;


	// Handlers////////////////////////////////////
	public static Handler uiHandler = new OwnerMessageHandler();
	
	/**
	 * Both handlers are static, so every instance and any sender share the same two handlers.
	 */
	public static Handler uiRefreshHandler = new DstMessageHandler();
	
	/**
	 * Posts ContactIconsUpdater onto the stored activity's UI thread. If it is called before any
	 * onCreate, activity is null, and the resulting exception is caught and logged, not thrown.
	 * The log falls back to the tag text when the exception has no message.
	 */
	static void updateSourceIcons(){
		try {
			activity.runOnUiThread(new ContactIconsUpdater());

		} 
		catch (Exception e) {
			Log.e("UpdateSourceIcon", e.getMessage() == null ? "UpdateSourceIcon": e.getMessage());
			e.printStackTrace();
		}
	}

	
	/**
	 * Posts PhoneBookDictRunnable onto the stored activity's UI thread. Any failure, including a
	 * null activity, is caught and only printed.
	 */
	static void refreshView(){
		try{
			activity.runOnUiThread(new PhoneBookDictRunnable());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	///////////////////////////////////////////

	// Default duration
	//////////////////////////////////////////////
	private String defaultDuration;
	/**
	 * Number from the "CallDestNum" extra, used for the destination lookup in onCreate.
	 */
	private String callDestNum;
	/////////////////////////////////////////////

	// Progress Bar variables 
	Handler handler = new Handler();
	int mainScreenHeight = 0;

	
	// Call record fields
	private static String highRiseId;
	private static String dateSummary;
	private static String localId;
	private static String accountCode;
	private static String amaFlags;
	private static String billSec;
	/**
	 * callDate, amaFlags and billSec, together with duration and the party numbers, become query
	 * parameters of the recording download URL. The other call record fields are only stored.
	 */
	private static String callDate;
	private static String callId;
	private static String channel;
	private static String clid;
	private static String dContext;
	private static String dispositionValue;
	private static String dstChannel;
	private static String dstName;
	private static String lastApp;
	private static String lastData;
	private static String uniqueId;
	
	/**
	 * Initialize Views
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.call_histdetails);

		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.show();
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">"
				+ getString(R.string.app_name) + "</font>"));

		// The layout listener receives this activity and is added before any other setup, so it
		// fires after the first layout pass.
		mainScreen = (ViewGroup) findViewById(R.id.callhist_mainscreen);
		mainScreen.getViewTreeObserver().addOnGlobalLayoutListener(
				new HeightMeasureListener(this));

		
		currentUserPrefs = ServerClient.prefs;
		
		ownerSourceIcons = (LinearLayout)findViewById(R.id.lt_owner_sourceIcons);
		destSourceIcons = (LinearLayout)findViewById(R.id.lt_dst_sourceIcons);
		
		myContactsCheckBox = (CheckBox)findViewById(R.id.my_contacts_chk);
		myContactsCheckBox.setOnCheckedChangeListener(new NoOpCheckedListener(this));
		
		phonebookCheckBox = (CheckBox)findViewById(R.id.phonebook_chk);
		phonebookCheckBox.setOnCheckedChangeListener(new NoOpPhonebookCheckedListener(this));
		
		firstNameField = (EditText)findViewById(R.id.firstname_txt);
		lastNameField = (EditText)findViewById(R.id.lastname_txt);
		companyField = (EditText)findViewById(R.id.company_txt);
		addPhoneField = (EditText)findViewById(R.id.addphone_txt);
		addMobileField = (EditText)findViewById(R.id.addmobile_txt);
		
		addToContactButton = (Button)findViewById(R.id.add_to_contactBtn);
		addToContactButton.setOnClickListener(this);
		
		cancelContactButton = (Button)findViewById(R.id.addContact_cancelBtn);
		cancelContactButton.setOnClickListener(this);

		hiddenPanel = findViewById(R.id.hidden_panel);
		
		addToContactIcon = (ImageView)findViewById(R.id.addToContactImg);
		addToContactIcon.setOnClickListener(this);
		
		// Allows every operation on this thread under StrictMode, so disk and network calls made
		// on the UI thread, such as the socket sends in the dial methods, are not flagged.
		streaming = false;
		activity = this;
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
		.permitAll().build());
		
		defaultDuration = "0.0";
		
		directionIcon = (ImageView)findViewById(R.id.directionImg);
		directionLabel = (TextView)findViewById(R.id.directionLbl);
		
		audioPlayerLayout = (LinearLayout)findViewById(R.id.rlt_audioPlayer);
		dateLabel=(TextView)findViewById(R.id.dateLblText);
		timerLabel = (TextView)findViewById(R.id.timerLbl);
		sipDialerButton = (ImageButton)findViewById(R.id.sipDialer_Icon);
		sipDialerButton.setOnClickListener(this);
		mobilePhoneButton = (ImageButton)findViewById(R.id.mobile_phoneIcon);
		mobilePhoneButton.setOnClickListener(this);
		ipPhoneButton = (ImageButton)findViewById(R.id.ipphone_bottom);
		ipPhoneButton.setOnClickListener(this);
		streamedKbLabel = (TextView)findViewById(R.id.text_kb_streamed);
		playButton = (ImageButton) findViewById(R.id.button_play);
		// The dialog is built before downloadRecording runs further down, because the download
		// path attaches a cancel listener to it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Downloading recording to play");
		progressDialog.setIndeterminate(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);

		phoneNumberLabel=(TextView)findViewById(R.id.phoneNumber);
		fromPhoneNumberLabel = (TextView)findViewById(R.id.fromPhoneNumber);

		// Every call detail comes from Intent extras; none is loaded from storage here.
		callDestNum = getIntent().getStringExtra("CallDestNum");
		String callDestName = getIntent().getStringExtra("CallDestName");
		callOwnerNum = getIntent().getStringExtra("CallOwnerNum");
		String callOwnerName = getIntent().getStringExtra("CallOwnerName");
		direction = getIntent().getStringExtra("Direction");
		callingPartyNum = getIntent().getStringExtra("CallingPartyNum");
		calledPartyNum =  getIntent().getStringExtra("CalledPartyNum");
		timeFormatter = new TimeFormatter();
		filterButton = (Button)findViewById(R.id.btn_filter);
		filterButton.setOnClickListener(new FinishClickListener(this));

		// Both lookups run only when the number is not blank and the network is up; when offline,
		// each one shows its own alert.
		lookupDestNum(callDestNum);
		lookupOwnerNum(callOwnerNum);
		
		recordingFile = getIntent().getStringExtra("RecordingFile");
		voicemailFile = getIntent().getStringExtra("Voicemail");
		voicemailFileName = getIntent().getStringExtra("VoicemailFileName");
		dateDetailed = getIntent().getStringExtra("DateDetailed");

		if(dateDetailed != null && ( !dateDetailed.equals("") ||  !ServerClient.getInstance().isEmptyIgnoringSpaces(dateDetailed))){
			dateLabel.setText(dateDetailed);
		}
		// The duration extra must parse as a whole number of seconds; Long.parseLong throws
		// NumberFormatException otherwise, and nothing here catches it.
		duration = getIntent().getStringExtra("Duration");
		if(ServerClient.getInstance().isEmptyIgnoringSpaces(duration)){
			String timeStr = formatDuration(Long.parseLong(defaultDuration));
			Log.d("timer", timeStr);
			timerLabel.setText(timeStr);
		}
		else{
			String timeStr = formatDuration(Long.parseLong(duration));
			Log.d("timer", timeStr);
			timerLabel.setText(timeStr);			
		}
		
		// Call record details
		highRiseId = getIntent().getStringExtra("HighRiseID");
		dateSummary=getIntent().getStringExtra("DateSummary");
		localId=getIntent().getStringExtra("LocalID");
		accountCode=getIntent().getStringExtra("AccountCode");
		amaFlags=getIntent().getStringExtra("AMAFlags");
		billSec=getIntent().getStringExtra("BillSec");
		callDate=getIntent().getStringExtra("CallDate");
		callId=getIntent().getStringExtra("CallID");
		channel=getIntent().getStringExtra("Channel");
		clid=getIntent().getStringExtra("Clid");
		dContext=getIntent().getStringExtra("DContext");
		dispositionValue=getIntent().getStringExtra("DisPosition");
		dstChannel=getIntent().getStringExtra("DstChannel");
		dstName=getIntent().getStringExtra("DstName");
		lastApp=getIntent().getStringExtra("LastApp");
		lastData=getIntent().getStringExtra("LastData");
		uniqueId=getIntent().getStringExtra("UniqueID");
		
		// The player stays hidden and disabled unless a branch below finds audio. A direction
		// other than Outbound, Inbound or Missed leaves it hidden.
		audioPlayerLayout.setVisibility(View.GONE);
		playButton.setEnabled(false);
		
		// For outbound calls the audio depends on recordingFile; missed calls depend on
		// voicemailFile; inbound calls depend on recordingFile again.
		if(direction.equals("Outbound")){
			directionLabel.setText(R.string.outbound);
			directionLabel.setTextColor(Color.rgb(51, 185, 255));
			directionIcon.setImageDrawable(getResources().getDrawable(R.drawable.outbound));
			if(recordingFile.equals("no recording")){
				audioPlayerLayout.setVisibility(View.GONE);
				playButton.setEnabled(false);
			}
			else{
				try{
					// The download and the seek-bar listener are set up only when online; offline,
					// an alert is shown instead.
					if(NetworkUtils.isNetworkAvailable(this)){
						downloadRecording(direction);
						seekBar = (SeekBar) findViewById(R.id.seekbar_bar);
						seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
					}
					else{
						DialogUtils.showAlertDialog(this, R.string.InternetConnectionDesc, R.string.InternetConnection);
					}
				}catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				// These three steps run after the try block whether or not the download started,
				// so the player is visible and clickable even after the offline alert or a URL
				// exception.
				audioPlayerLayout.setVisibility(View.VISIBLE);
				playButton.setEnabled(true);
				setPlayButtonListener();
			}
		}
		else if(direction.equals("Missed") || direction.equals("Inbound")){
			if(direction.equals("Missed")){
				directionLabel.setText(R.string.missed);
				directionLabel.setTextColor(Color.RED);
				directionIcon.setImageDrawable(getResources().getDrawable(R.drawable.missed_call));
				// For missed calls, the sentinel is checked on voicemailFile, while
				// downloadRecording and the path derivation use voicemailFileName.
				if(voicemailFile.equals("no voicemail")){
					audioPlayerLayout.setVisibility(View.GONE);
					playButton.setEnabled(false);
				}
				else{
					try{
						if(NetworkUtils.isNetworkAvailable(this)){
							downloadRecording(direction);
							seekBar = (SeekBar) findViewById(R.id.seekbar_bar);
							seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
						}
						else{
							DialogUtils.showAlertDialog(this, R.string.InternetConnectionDesc, R.string.InternetConnection);
						}

					}catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					audioPlayerLayout.setVisibility(View.VISIBLE);
					playButton.setEnabled(true);
					setPlayButtonListener();
				}
			}
			else{
				// Inbound mirrors the outbound branch except for the label, colour and icon.
				directionLabel.setText(R.string.inbound);
				directionLabel.setTextColor(Color.rgb(0, 229, 89));
				directionIcon.setImageDrawable(getResources().getDrawable(R.drawable.inbound));
				if(recordingFile.equals("no recording")){
					audioPlayerLayout.setVisibility(View.GONE);
					playButton.setEnabled(false);
				}
				else{
					try{
						if(NetworkUtils.isNetworkAvailable(this)){
							downloadRecording(direction);
							seekBar = (SeekBar) findViewById(R.id.seekbar_bar);
							seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
						}
						else{
							DialogUtils.showAlertDialog(this, R.string.InternetConnectionDesc, R.string.InternetConnection);
						}
					}catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					audioPlayerLayout.setVisibility(View.VISIBLE);
					playButton.setEnabled(true);
					setPlayButtonListener();
				}
			}
		}
	}
	
	
	/**
	 * Create Media Player
	 */
	@Override
	protected void onResume() {
		// The player is created only once, so it is reused across pause and resume. onDestroy
		// releases it only when it exists.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}

		super.onResume();
	}
	
	/**
	 * Helper method Displaying Contact Add Dialog
	 */
	public void slideUpDown(View v) {
		// When opening, the phone field is pre-filled from the displayed number, and the add icon
		// is disabled so it cannot reopen the panel. Closing re-enables it. Visibility is set
		// right after the animation starts, so the view state changes at once.
		if (!isPanelVisible()) {
			addPhoneField.setText(phoneNumberLabel.getText().toString());
			addToContactIcon.setEnabled(false);
			Animation bottomUp = AnimationUtils.loadAnimation(this,
					R.anim.bottom_up);
			
			hiddenPanel.startAnimation(bottomUp);
			hiddenPanel.setVisibility(View.VISIBLE);
		} else {
			addToContactIcon.setEnabled(true);
			Animation bottomDown = AnimationUtils.loadAnimation(this,
					R.anim.bottom_down);
			hiddenPanel.startAnimation(bottomDown);
			hiddenPanel.setVisibility(View.GONE);
		}
	}
	private boolean isPanelVisible() {
		return hiddenPanel.getVisibility() == View.VISIBLE;

	}

	/**
	 * Updates the progress bar on streaming
	 */
	public void updateProgress() {
		// Duration and position come in milliseconds from MediaPlayer. The label shows the current
		// position, and calculatePercentage maps it onto the 0–100 seek bar range set in
		// startPlayback.
		if (mediaPlayer != null) {
			long totalDuration = mediaPlayer.getDuration();
			long currentDuration = mediaPlayer.getCurrentPosition();
			streamedKbLabel.setText("" + timeFormatter.formatDuration(currentDuration));
			int progress = timeFormatter.calculatePercentage(currentDuration,
					totalDuration);
			seekBar.setProgress(progress);
			// Each call schedules updateProgressTask again one second later; onDestroy and
			// onBackPressed remove pending posts.
			handler.postDelayed(updateProgressTask, 1000);
		}
	}

	/**
	 * Periodic progress update
	 */
	Runnable updateProgressTask = new DetailUpdateRunnable(this);
	/**
	 * Method: For Download mp3 recordings from server. 
	 */
	public void downloadRecording(String callDirection)
			throws MalformedURLException, URISyntaxException {
		
		// Works out the local target path the same way as startPlayback, onDestroy and
		// onBackPressed. For example, "rec-12-34.wav" becomes "rec-12-34.mp3", and for recordings
		// the file on disk is "rec1234.mp3".
		String mp3File="";
		String fileToPlay="";
		if(callDirection.equals("Outbound") || callDirection.equals("Inbound")){
			mp3File = recordingFile.replace(".wav", ".mp3");
			String removeDashes = mp3File.replaceAll("-", "");
			fileToPlay = StorageFolder.appFolderPath+removeDashes;
		}
		else{
			mp3File = voicemailFileName.replace(".wav", ".mp3");
			fileToPlay = StorageFolder.appFolderPath+mp3File;
		}

		// A download starts only when the file is not already cached at the derived path.
		File file = new File(fileToPlay);
		if(!file.exists())
		{
			String urlStr="";
			// Recording URLs carry the call fields as query parameters with lastapp fixed to Dial.
			// Voicemail URLs use voicemailFile as a ready-made query fragment.
			if(callDirection.equals("Outbound") || callDirection.equals("Inbound")){
				urlStr = String.format("http://%s/php/playfile.php?src=%s&dst=%s&calldate=%s&amaflags=%s&duration=%s&billsec=%s&lastapp=Dial&mp3file=%s&action=download",
						currentUserPrefs.getString("DomainName",""), callingPartyNum,calledPartyNum,callDate,amaFlags, duration,billSec, mp3File);
			}
			else{
				urlStr=String.format("http://%s/php/voicemail.php?action=download&%s&mp3file=%s",currentUserPrefs.getString("DomainName",""),voicemailFile ,mp3File);
			}
			Log.d("urlStr", urlStr);
			String url="";
			// For recordings, the URL is parsed and rebuilt through the multi-argument URI
			// constructor, which percent-encodes characters not allowed in a query, such as
			// spaces. Then only the encoded query is kept.
			if(callDirection.equals("Outbound") || callDirection.equals("Inbound")){
				URL urlObj = new URL(urlStr);
				URI uri = new URI(urlObj.getProtocol(), urlObj.getUserInfo(), urlObj.getHost(), urlObj.getPort(), urlObj.getPath(), urlObj.getQuery(), urlObj.getRef());
				String finalUrlStr = uri.toURL().getQuery();
				// Dashes and colons in the encoded query are then escaped by hand. For example, a
				// calldate part "12:30" becomes "12%3A30", and "a-b" becomes "a%2Db".
				String fileUrl = finalUrlStr.replaceAll("-", "%2D");
				String fileFormat = fileUrl.replaceAll(":", "%3A");
				url = String.format("http://%s/php/playfile.php?%s",currentUserPrefs.getString("DomainName",""),fileFormat);
			}
			else{
				url= urlStr;
			}
			Log.d("url to play", url);
			// The download item gets mp3File with its dashes kept, while the existence check above
			// used the dash-free name for recordings.
			DownloadItem downloadItem= new DownloadItem(url,mp3File);
			FileDownloadTask task=new FileDownloadTask(this);
			task.execute(new DownloadItem[]{downloadItem});
			// The cancel listener is attached after the task has started and receives the task.
			progressDialog.setOnCancelListener(new DetailCancelListener(this, task));
		}
	}
	
	/**
	 * Task: Run the lookup search for dest/from  whoever the owner is
	 */
	public void lookupDestNum(String destNum) {
		try {
			// A blank number skips the lookup silently. Any exception, including one from the
			// network check, is only printed.
			if(!ServerClient.getInstance().isEmptyIgnoringSpaces(destNum)){
				if(NetworkUtils.isNetworkAvailable(this)){
					new OwnerLookupTask(this).execute(destNum);
				}
				else{
					DialogUtils.showAlertDialog(this, R.string.InternetConnectionDesc, R.string.InternetConnection);
				}
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Task : Run the Lookup search for How direction is To Img/label
	 */
	public void lookupOwnerNum(String ownerNum) {
		try {
			// Starts DstLookupTask with the owner number under the same blank, offline and
			// exception rules as lookupDestNum.
			if(!ServerClient.getInstance().isEmptyIgnoringSpaces(ownerNum)){
				if(NetworkUtils.isNetworkAvailable(this)){
					new DstLookupTask(this).execute(ownerNum);
				}
				else{
					DialogUtils.showAlertDialog(this, R.string.InternetConnectionDesc, R.string.InternetConnection);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Helper method sets the click listener on play button
	 */
	private void setPlayButtonListener() {
		try {
			// Called only from onCreate branches that have audio, after the play button is
			// enabled.
			playButton.setOnClickListener(new PlayPauseClickListener(this));
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * Helper to cast long to int
	 */
	public static int longToInt(long value) {
		// Rejects values outside the int range instead of letting them wrap. For example,
		// 3000000000L throws IllegalArgumentException, which formatDuration does not catch.
		if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
			throw new IllegalArgumentException(value
					+ " cannot be cast to int without changing its value.");
		}
		return (int) value;
	}

	/**
	 * For formatting call duration
	 */
	private String formatDuration(long value) {
		String duration = "";
		int durationInSec = longToInt(value);
		// Example: 3725 s gives hour 1, minutes 62 (shown as 62 % 60 = 02) and seconds 05, so the
		// result is "1:02:05". Below one hour, 125 s gives "02:05" with total minutes padded to
		// two digits.
		int session_mns = durationInSec / 60;
		int hour = durationInSec / 3600;
		int session_scs = durationInSec % 60;
		Log.d("viewHolder.timerLbl ", session_mns + ":" + String.format("%02d", session_scs));

		if (durationInSec >= 3600) {
			duration = String.format("%01d", hour) + ":"	+ String.format("%02d", session_mns % 60) + ":"+ String.format("%02d", session_scs);
		} else {
			duration = String.format("%02d", session_mns) + ":"+ String.format("%02d", session_scs);
		}
		return duration;
	}

	
	
	// onClick listeners for keypad and imagebuttons
	private void handleClick(int resourceId) {
		// Receives the view id chosen in onClick; ids not listed here do nothing.
		switch (resourceId) {
		case R.id.ipphone_bottom:
			dialViaIpPhone();
			break;
		case R.id.sipDialer_Icon:
			try {
				dialViaSip();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;

		case R.id.mobile_phoneIcon:
			dialViaMobile();
			break;
		default:
			break;
		}
	}

	/**
	 * Method: Dial via SIP
	 */
	private void dialViaSip() throws RemoteException {
		// Dials the number shown in phoneNumberLabel; an empty label does nothing.
		String numberReceived = phoneNumberLabel.getText().toString();
		boolean result = false;
		if (numberReceived.length() > 0) {
			if (NetworkUtils.isNetworkAvailable(this)) {
				if (AndroVoIP.iax2Service != null) {
					// The dial result is only logged. When the service is bound but not
					// registered, it requests registration, posts IaxNotConnectedToast, and calls
					// connectVoipService, which requests registration again because the service is
					// non-null. No dial happens on that tap.
					if (AndroVoIP.iax2Service.isRegistered()) {
						result = AndroVoIP.iax2Service.dial(numberReceived);
					} else {
						try {
							if (AndroVoIP.iax2Service != null) {
								AndroVoIP.iax2Service.register();
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						runOnUiThread(new IaxNotConnectedToast(this));
						connectVoipService();

					}

					Log.d("Call Result", result + "");

				} else {
					// With no bound service, this only binds; the number is not dialled, and the
					// user has to tap again once onServiceConnected has stored the interface.
					connectVoipService();

				}
			} else {
				DialogUtils.showAlertDialog(this, R.string.InternetConnectionDesc, R.string.InternetConnection);
			}
		}
	}
	
	/**
	 * Service connection
	 */
	private void connectVoipService() {
		if (AndroVoIP.iax2Service == null) {
			// Binds to the service by explicit class name. BIND_AUTO_CREATE starts it if needed,
			// and the result arrives in this activity's onServiceConnected.
			bindService(
					new Intent()
					.setClassName("com.velmeria.fonb",
					"com.velmeria.fonb.iax2.IAX2Service"),
					this, Context.BIND_AUTO_CREATE);
		} else {
			try {
				AndroVoIP.iax2Service.register();
			} catch (RemoteException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Method: Dial via IP Phone Client
	 */
	private void dialViaIpPhone() {
		String numberReceived = phoneNumberLabel.getText().toString();
		// Sends a Dial request over the shared socket. If the socket is missing or not connected,
		// it shows a toast and, when online, sends a "SUCCESS" message to
		// MasterView.successHandler instead of dialling.
		if (numberReceived.length() > 0) {
			if (NetworkUtils.isNetworkAvailable(this)) {
				if (ServerClient.socket != null) {
					if (ServerClient.socket.isConnected()) {
						// The request looks like
						// {"Action":"Dial","Via":"Phone","Dial":<number>,"ReqID":<random id>};
						// ReqID comes from ServerClient.generateRandomId.
						JSONObject userObj = new JSONObject();
						try {
							userObj.put("Action", "Dial");
							userObj.put("Via", "Phone");
							userObj.put("Dial", numberReceived);
							userObj.put("ReqID", ServerClient.generateRandomId());
							// The StringEntity is used only in the log line; its constructor is
							// what can throw UnsupportedEncodingException.
							StringEntity parms = new StringEntity(userObj.toString());
							Log.v("SetSIP", parms.toString());
							ServerClient.socket.send(userObj.toString());
						}
						catch (UnsupportedEncodingException e) {
							Log.e("Error", "" + e);
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else{
						Toast.makeText(this, "Trying connecting websocket", Toast.LENGTH_SHORT).show();
						if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
						} else {
							Message msg = new Message();
							msg.obj = "SUCCESS";
							MasterView.successHandler.sendMessage(msg);
						}
					}
				} else {
					Toast.makeText(this, "Trying connecting websocket", Toast.LENGTH_SHORT).show();
					if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					} else {
						Message msg = new Message();
						msg.obj = "SUCCESS";
						MasterView.successHandler.sendMessage(msg);
					}
				}
			} else {
				DialogUtils.showAlertDialog(this, R.string.InternetConnectionDesc, R.string.InternetConnection);
			}
		}
	}
	
	/**
	 * Method: Dial via Mobile Phone
	 */
	private void dialViaMobile() {
		String numberReceived = phoneNumberLabel.getText().toString();

		Log.d("number", numberReceived);

		if (numberReceived.length() > 0) {
			if (NetworkUtils.isNetworkAvailable(this)) {
				if (ServerClient.socket != null) {
					if (ServerClient.socket.isConnected()) {
						try {
							Log.d("Global Usernumber", ServerClient.getMobileNumber());
							// A mobile dial needs the user's own number from
							// ServerClient.getMobileNumber or the "UserPhoneNumber" preference. If
							// both are blank, an alert is shown and nothing is sent.
							if(ServerClient.getInstance().isEmptyIgnoringSpaces(ServerClient.getMobileNumber())&& ServerClient.getInstance().isEmptyIgnoringSpaces(ServerClient.prefs.getString("UserPhoneNumber",""))){
								AlertDialog.Builder builder = new AlertDialog.Builder(CallHistDetail.this);
								builder.setMessage(R.string.noPhoneNumber)
								.setPositiveButton(R.string.OkStr,
										new RemoveDialogClickListener(this));
								AlertDialog alert = builder.create();
								alert.show();
							} else {
								JSONObject userObj = new JSONObject();
								userObj.put("Action", "Dial");
								userObj.put("Via", "Mobile");
								// ServerClient.getMobileNumber takes precedence; the stored
								// preference is used only when it is blank.
								if(!ServerClient.getInstance().isEmptyIgnoringSpaces(ServerClient.getMobileNumber())){
									userObj.put("Mobile", ServerClient.getMobileNumber());
								}
								else if(!ServerClient.getInstance().isEmptyIgnoringSpaces(ServerClient.prefs.getString("UserPhoneNumber",""))){
									userObj.put("Mobile", currentUserPrefs.getString("UserPhoneNumber",""));
								}
								userObj.put("Dial", numberReceived);
								userObj.put("ReqID", ServerClient.generateRandomId());
								StringEntity parms = new StringEntity(userObj.toString());
								Log.v("SetSIP", parms.toString());
								Log.d("userObj.toString()",userObj.toString());
								ServerClient.socket.send(userObj.toString());
							}
						} catch (UnsupportedEncodingException e) {
							Log.e("Error", "" + e);
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else{
						Toast.makeText(this, "Trying connecting websocket", Toast.LENGTH_SHORT).show();
						if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
						} else {
							Message msg = new Message();
							msg.obj = "SUCCESS";
							MasterView.successHandler.sendMessage(msg);
						}
					}
				} else {
					// With no socket, this branch shows no toast, unlike dialViaIpPhone, and only
					// sends the "SUCCESS" message when online.
					if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {

					} else {
						Message msg = new Message();
						msg.obj = "SUCCESS";
						MasterView.successHandler.sendMessage(msg);
					}
				}
			} 
			else {
				DialogUtils.showAlertDialog(this, R.string.InternetConnectionDesc, R.string.InternetConnection);
			}
		}
	}
	
	
	/**
	 * Start Streaming from downloaded temp file
	 */
	final void startPlayback() throws URISyntaxException, IOException {
		// Plays the cached mp3 at the same derived path as downloadRecording; if the file is
		// absent, nothing happens. Any Exception inside is caught and logged, so none reaches the
		// caller despite the throws clause.
		try {
			String fileToPlay="";
			if(direction.equals("Outbound") || direction.equals("Inbound")){
				String mp3File = recordingFile.replace(".wav", ".mp3");
				String removeDashes = mp3File.replaceAll("-", "");
				fileToPlay = StorageFolder.appFolderPath+removeDashes;
			}
			else{
				String mp3File = voicemailFileName.replace(".wav", ".mp3");
				fileToPlay = StorageFolder.appFolderPath+mp3File;
			}
			File file = new File(fileToPlay);
			if(file.exists())
			{
				// reset must come before setDataSource, so that a player that already played can
				// take a new source. prepare() is synchronous and blocks until the file is ready.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(fileToPlay);
				mediaPlayer.prepare();

				mediaPlayer
				.setOnPreparedListener(new PlaybackPreparedListener(this));

				mediaPlayer
				.setOnCompletionListener(new PlaybackCompletionListener(this));

				// The maximum is 100 so that the percentage from calculatePercentage maps straight
				// onto the bar.
				seekBar.setProgress(0);
				seekBar.setMax(100);

				// Display the duration
				long fileLength = mediaPlayer.getDuration();

				streamedKbLabel.setText(""
						+ timeFormatter.formatDuration(fileLength));

				if (seekBar.getProgress() > 0) {
					handler.removeCallbacks(updateProgressTask);
				}

				// Manually start the Runnable:
				updateProgress();
			}
		} catch (Exception e) {
			Log.i("Exception",
					"Exception in streaming mediaplayer e = " + e);
			e.printStackTrace();
		}
	}
	/**
	 * OnDestroy delete recording after activity terminates
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cached file is deleted, playback and updates are stopped and the player is released,
		// only when a player was created in onResume.
		if(mediaPlayer!=null){
			String fileToPlay="";
			// Same path derivation as downloadRecording, so the deleted file is the one that was
			// downloaded or played.
			if(direction.equals("Outbound") || direction.equals("Inbound")){
				String mp3File = recordingFile.replace(".wav", ".mp3");
				String removeDashes = mp3File.replaceAll("-", "");
				fileToPlay = StorageFolder.appFolderPath+removeDashes;
			}
			else{
				String mp3File = voicemailFileName.replace(".wav", ".mp3");
				fileToPlay = StorageFolder.appFolderPath+mp3File;
			}

			File file = new File(fileToPlay);
			if(file.exists())
			{
				boolean deleted = file.delete();
				Log.d("delete", (deleted+""));
			}
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			playButton.setImageResource(R.drawable.player_btn);
			if(seekBar!=null)
				seekBar.setProgress(0);
			handler.removeCallbacks(updateProgressTask);
			mediaPlayer.release();
		}
	}
	/**
	 * onBackPressed: Back button pressed. Deletes local file
	 */
	@Override
	public void onBackPressed() {
		// The cached audio file is deleted here before finishing; the player itself is stopped and
		// released in onDestroy, which follows finish().
		String fileToPlay="";
		if(direction.equals("Outbound") || direction.equals("Inbound")){
			String mp3File = recordingFile.replace(".wav", ".mp3");
			String removeDashes = mp3File.replaceAll("-", "");
			fileToPlay = StorageFolder.appFolderPath+removeDashes;
		}
		else{
			String mp3File = voicemailFileName.replace(".wav", ".mp3");
			fileToPlay = StorageFolder.appFolderPath+mp3File;
		}

		File file = new File(fileToPlay);
		if(file.exists())
		{
			boolean deleted = file.delete();
			Log.d("delete", (deleted+""));
		}

		// Removes pending progress posts so that updateProgress is not run by a queued post after
		// the activity finishes.
		handler.removeCallbacks(updateProgressTask);
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {

		// Stores the interface in the shared AndroVoIP.iax2Service static, where dialViaSip and
		// connectVoipService look for it; nothing is dialled on connect.
		AndroVoIP.iax2Service = IAX2ServiceAPIStub.asInterface(service);

	}
	@Override
	public void onServiceDisconnected(ComponentName name) {


		// Clears the shared reference, so the next SIP dial binds again.
		if (AndroVoIP.iax2Service != null) {
			AndroVoIP.iax2Service = null;
		}

	}
	@Override
	public void onClick(View src) {
		// Matches the clicked view by identity against the views with these ids. The add icon and
		// cancel button both toggle the panel; the add button saves the contact.
		if (src == findViewById(R.id.ipphone_bottom)) {
			handleClick(R.id.ipphone_bottom);
		}
		else if (src == findViewById(R.id.sipDialer_Icon)) {
			handleClick(R.id.sipDialer_Icon);
		}
		else if (src == findViewById(R.id.mobile_phoneIcon)) {
			handleClick(R.id.mobile_phoneIcon);
		}
		else if(src == findViewById(R.id.addToContactImg)){
			slideUpDown(hiddenPanel);
		}
		else if(src == findViewById(R.id.addContact_cancelBtn)){
			slideUpDown(hiddenPanel);
		}
		else if(src == findViewById(R.id.add_to_contactBtn)){
			this.saveNewContact();
		}
	}
	/**
	 * Adds to Android's Phonebook
	 */
	public void addContact(String phoneNumber, String contactName, String company) {
		
		// If any device contact already matches the number, only the "exists" alert is shown.
		Boolean exists = contactExists(CallHistDetail.this, phoneNumber);
		if(!exists) {

			ArrayList<ContentProviderOperation> contentProviderOperation = new ArrayList<ContentProviderOperation>();

			// This is 0, the index of the raw contact insert. The back references below use it, so
			// the later rows get the new raw contact id.
			int contactIndex = contentProviderOperation.size();

			// Raw contact with null account type and name, so the contact is not tied to any
			// account.
			contentProviderOperation.add(ContentProviderOperation
					.newInsert(RawContacts.CONTENT_URI)
					.withValue(RawContacts.ACCOUNT_TYPE, null)
					.withValue(RawContacts.ACCOUNT_NAME, null).build());

			contentProviderOperation
			.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Contacts.Data.RAW_CONTACT_ID,
							contactIndex)
							.withValue(
									ContactsContract.Contacts.Data.MIMETYPE,
									StructuredName.CONTENT_ITEM_TYPE)
									.withValue(StructuredName.DISPLAY_NAME,
											contactName).build());

			// The organization row is added only for a non-empty company; its back reference uses
			// the literal 0, which equals contactIndex.
			if(!company.equals("")){
				contentProviderOperation
				.add(ContentProviderOperation
						.newInsert(Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.Contacts.Data.RAW_CONTACT_ID,0)
								.withValue(
										ContactsContract.Contacts.Data.MIMETYPE,
										Organization.CONTENT_ITEM_TYPE)
										.withValue(Organization.COMPANY,
												company).withValue(Organization.TYPE,
														Organization.TYPE_WORK).build());
			}
			// The number is always stored as a mobile phone row.
			contentProviderOperation
			.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Contacts.Data.RAW_CONTACT_ID,
							contactIndex)
							.withValue(
									ContactsContract.Contacts.Data.MIMETYPE,
									Phone.CONTENT_ITEM_TYPE)
									.withValue(Phone.NUMBER,
											phoneNumber).withValue(Phone.TYPE,
													Phone.TYPE_MOBILE).build());
			try {
				// The name, optional company and phone rows are applied in one batch. On
				// RemoteException or OperationApplicationException, the error is only printed and
				// no dialog is shown.
				ContentProviderResult[] results = getContentResolver().applyBatch(
						ContactsContract.AUTHORITY, contentProviderOperation);

				if(results.length > 0){
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.phoneNumber);
					builder.setMessage(R.string.phoneNumber_successfully_added)
					.setPositiveButton(R.string.OkStr,
							new ContactAddedClickListener(this));
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
			catch (RemoteException e) {
				e.printStackTrace();
			}
			catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		else{
			// Duplicate case: the contact batch is not built.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.phoneNumber);
			builder.setMessage(R.string.phoneNumber_exists)
			.setPositiveButton(R.string.OkStr,
					new ContactExistsClickListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	/**
	 * Checks if contact is in address book
	 */
	public static boolean contactExists(Context context, String phoneNumber) {
		// PhoneLookup matches by phone number rather than exact text; the number is URI-encoded
		// before it is appended to the path.
		Uri lookupUri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		String[] mPhoneNumberProjection = { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME };
		Cursor cur = context.getContentResolver().query(lookupUri,mPhoneNumberProjection, null, null, null);
		try {
			// Returns true if any row matches. The cursor is closed both here and in finally.
			if (cur.moveToFirst()) {
				cur.close();
				return true;
			}
		} finally {
			if (cur != null)
				cur.close();
		}
		return false;
	}

	/**
	 * Saves new contact to server
	 */
	public void saveNewContact(){
		// The network is required even for phonebook-only saves; offline, only the alert is shown.
		if(NetworkUtils.isNetworkAvailable(this)){
			// At least one target must be checked. My Contacts means the server, and Phonebook
			// means the device.
			if(!myContactsCheckBox.isChecked() && !phonebookCheckBox.isChecked()){
				AlertDialog.Builder builder = new AlertDialog.Builder(CallHistDetail.this);
				builder.setTitle(R.string.where_to_save);
				builder.setMessage(R.string.atleast_one_check)
				.setPositiveButton(R.string.OkStr,
						new NoSaveTargetClickListener(this));
				AlertDialog alert = builder.create();
				alert.show();			
			}
			else{
				boolean myContactsChecked = myContactsCheckBox.isChecked();
				boolean phonebookChecked = phonebookCheckBox.isChecked();

				String saveToAccount="";
				// The server receives "on" when My Contacts is checked, otherwise an empty string.
				if(myContactsChecked){
					saveToAccount= "on";
				}
				
				// First name and phone number are required; only the first missing one is
				// reported, checked in that order, and the panel stays open.
				if(ServerClient.getInstance().isEmptyIgnoringSpaces(firstNameField.getText().toString()) || ServerClient.getInstance().isEmptyIgnoringSpaces(addPhoneField.getText().toString())){
					//First name or phone number empty
					
					if(ServerClient.getInstance().isEmptyIgnoringSpaces(firstNameField.getText().toString())){
						//First name empty
						
						AlertDialog.Builder builder = new AlertDialog.Builder(CallHistDetail.this);
						builder.setTitle(R.string.firstname);
						builder.setMessage(R.string.firstname_empty)
						.setPositiveButton(R.string.OkStr,
								new FirstNameEmptyClickListener(this));
						AlertDialog alert = builder.create();
						alert.show();
					}

					else if(ServerClient.getInstance().isEmptyIgnoringSpaces(addPhoneField.getText().toString())){
						//Phone number Empty
						AlertDialog.Builder builder = new AlertDialog.Builder(CallHistDetail.this);
						builder.setTitle(R.string.phoneNumber);
						builder.setMessage(R.string.phoneNumber_empty)
						.setPositiveButton(R.string.OkStr,
								new PhoneNumberEmptyClickListener(this));
						AlertDialog alert = builder.create();
						alert.show();
					}
				}

				else{
					String phoneNumber = addPhoneField.getText().toString();
					
					// A blank mobile label defaults to "Other" and is written back into the field,
					// so the server request reads it from there.
					if(ServerClient.getInstance().isEmptyIgnoringSpaces(addMobileField.getText().toString())){
						addMobileField.setText("Other");
					}
					else{
						String mobileLabel = addMobileField.getText().toString();
						addMobileField.setText(mobileLabel);
					}
					// Routing: Phonebook only saves to the device; My Contacts only saves to the
					// server; both save to the server and then the device. The device name is
					// first and last name joined directly, so "Ann" and "Lee" give "AnnLee".
					if(phonebookChecked && !myContactsChecked){
						//Save to Phone book
						String firstName = firstNameField.getText().toString();
						String lastName = lastNameField.getText().toString();
						String contactName = firstName+lastName;
						String company = companyField.getText().toString();
						addContact(phoneNumber, contactName, company);
					}
					else{
						
						String firstNameValue = firstNameField.getText().toString();
						String lastNameValue = lastNameField.getText().toString();
						String companyValue = companyField.getText().toString();
						String phoneValue = addPhoneField.getText().toString();
						String mobileLabel = addMobileField.getText().toString();
						
						
						// The params carry the activity and the field values. CallDetailsTask runs
						// the server save asynchronously, so it can still be running when
						// addContact below shows its dialog.
						CallDetailParams params = new CallDetailParams(CallHistDetail.this,firstNameValue, lastNameValue, companyValue, 
								phoneValue, mobileLabel, saveToAccount);

						new CallDetailsTask(CallHistDetail.this).execute(params);
						if(phonebookChecked){
							//Save to Phone book
							String firstName = firstNameField.getText().toString();
							String lastName = lastNameField.getText().toString();
							String contactName = firstName+lastName;
							String company = companyField.getText().toString();
							if(company==null){
								company="";
							}
							addContact(phoneNumber, contactName, company);
						}
					}

					// The panel closes after any save attempt that passed validation, whatever the
					// save outcome.
					slideUpDown(hiddenPanel);
				}
			}
		}
		else{
			DialogUtils.showAlertDialog(this, R.string.InternetConnectionDesc, R.string.InternetConnection);
		}
	}

}
