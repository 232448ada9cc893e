/*
 * Robolectric tests drive the call detail screen, CallHistDetail, opened from a row of the
 * call-history list, against a StandIn server that is created before each test and stopped after
 * it. Each test opens the list through CallHistoryTest.openTab and taps a row's info button. It
 * then builds the activity from the intent the list recorded and checks what the screen shows,
 * downloads, dials or saves. Many checks read static fields of CallHistDetail, such as labels,
 * icon groups and the progress dialog, so they describe the screen built last. Lookups and
 * downloads finish off the main thread, so the tests poll with StandIn.waitFor and then idle the
 * main looper to run the UI updates posted from there.
 */
package com.velmeria.fonb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeria.fonb.R;
import com.velmeria.fonb.StandIn;
import com.velmeria.fonb.database.StorageFolder;
import com.velmeria.fonb.iax2.IAX2Service;
import com.velmeria.fonb.singleton.ServerClient;

import iax2engine.Registration;

/** The call detail screen (J42 to J45), opened from the call-history tab. */
@RunWith(RobolectricTestRunner.class)
public class CallHistDetailTest {
	/**
	 * A new StandIn for every test, so calls placed or phone-book entries saved in one test never
	 * reach another.
	 */
	StandIn standIn;
	CallHistory history;
	/**
	 * Controller of the detail screen opened last, kept so a test can drive its lifecycle, as the
	 * recording test does when it destroys the screen to check the player.
	 */
	ActivityController<CallHistDetail> shown;

	@Before
	public void startServer() throws Exception {
		standIn = new StandIn();
	}

	@After
	public void stop() {
		standIn.stop();
	}

	void openTab() throws Exception {
		// These statics outlive a test; clearing them means no IAX2 service is bound and no mobile
		// number is set before the tab opens.
		AndroVoIP.iax2Service = null;
		ServerClient.setMobileNumber("");
		history = CallHistoryTest.openTab(standIn);
	}

	/** The row's info button opens the detail screen. */
	CallHistDetail open(int row) {
		// getRefreshableView returns the ListView inside the pull-to-refresh wrapper; getView with
		// a null convert view builds the row fresh, so the click reaches the info button's own
		// listener.
		ListView list = history.refreshList.getRefreshableView();
		list.getAdapter().getView(row, null, list).findViewById(R.id.moveToNextBtn).performClick();
		// Under Robolectric the list only records the started intent; building the activity from
		// it and calling setup runs create, start and resume, as the system would.
		shown = Robolectric.buildActivity(CallHistDetail.class, shadowOf(history).getNextStartedActivity()).setup();
		return shown.get();
	}

	/** Opens the row and waits for both number lookups. */
	CallHistDetail looked(int row) throws Exception {
		CallHistDetail detail = open(row);
		// Each label fills only when its lookup answers, so a wait on non-empty text replaces a
		// fixed sleep; the idle afterwards runs the posted updates that add the source icons.
		StandIn.waitFor(() -> CallHistDetail.fromPhoneNumberLabel.getText().length() > 0 && CallHistDetail.phoneNumberLabel.getText().length() > 0);
		shadowOf(Looper.getMainLooper()).idle();
		return detail;
	}

	static String text(CallHistDetail detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	static String alert() {
		// Reads only the newest alert dialog, so each check must come right after the tap that
		// raised it and before another dialog opens.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** J42, after a search: the tapped call's date, duration and direction; the two numbers as the stand-in looks them up, with their source icons. */
	@Test
	public void infoButtonShowsTheCallAndItsLookups() throws Exception {
		openTab();
		// Typing filters the list, so row 0 is the first call that matches "henry", not the newest
		// call overall.
		history.searchBar.setText("henry");
		CallHistDetail detail = looked(0);
		// Only the time suffix is asserted, which leaves the date part free.
		assertTrue(text(detail, R.id.dateLblText).endsWith(" 16:45:00"));
		assertEquals("01:02", text(detail, R.id.timerLbl));
		assertEquals("Outbound", text(detail, R.id.directionLbl));
		assertEquals("01614960002", text(detail, R.id.phoneNumber));
		assertEquals("201", text(detail, R.id.fromPhoneNumber));
		// The names reach the screen as intent extras from the list, while the labels above show
		// the numbers.
		assertEquals("Henry Ford", detail.getIntent().getStringExtra("CallDestName"));
		assertEquals("Alice Smith", detail.getIntent().getStringExtra("CallOwnerName"));
		// Each source icon view carries its drawable id as its tag, which lets the test tell the
		// sources apart without comparing images.
		assertEquals(R.drawable.gcontacts, CallHistDetail.ownerSourceIcons.getChildAt(0).getTag());
		assertEquals(R.drawable.internal, CallHistDetail.destSourceIcons.getChildAt(0).getTag());
		// The icon is hidden here, where both numbers were found; saveCallerAsContact shows it
		// visible for a caller with no match.
		assertEquals(View.GONE, CallHistDetail.addToContactIcon.getVisibility());
	}

	/**
	 * J43: the recording downloads into the app's folder and plays, again once it has run to its end, and leaving the
	 * screen releases the player; a voicemail downloads too; an unreachable server gives the error toast; a cancel
	 * ends the download.
	 */
	@Test
	public void recordingAndVoicemailDownloadAndPlay() throws Exception {
		openTab();
		CallHistDetail detail = open(0);
		File recording = new File(StorageFolder.appFolderPath, "rec020794600012010002.mp3");
		// Opening the row starts the download with no tap, and the success toast marks its end;
		// the file length is read only after that toast.
		StandIn.waitFor(() -> "File downloaded".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(recording.length() > 0);
		// The shadow player knows no media until told; registering 1500 ms for this path lets
		// prepare succeed and lets playback finish after that time.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
		// As on a phone, a call that the player's state does not allow fails.
		shadowOf(detail.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		// Play sets the data source and prepares the player; the prepared event is then fired by
		// hand below.
		detail.findViewById(R.id.button_play).performClick();
		assertEquals(DataSource.toDataSource(recording.getPath()), shadowOf(detail.mediaPlayer).getDataSource());
		shadowOf(detail.mediaPlayer).invokePreparedListener(); // the framework's prepared event
		assertTrue(detail.mediaPlayer.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600)); // the seek bar moved on, the track ended
		assertFalse(detail.mediaPlayer.isPlaying());
		// Positive progress shows that the screen's seek-bar updater ran while the track played.
		assertTrue(detail.seekBar.getProgress() > 0);
		// Playing again after completion must bring the player back through prepare; with ASSERT
		// set above, a start from a state that does not allow it would fail the test.
		detail.findViewById(R.id.button_play).performClick();
		shadowOf(detail.mediaPlayer).invokePreparedListener();
		assertTrue(detail.mediaPlayer.isPlaying());
		// Destroying the screen must release the player, and a released shadow player reports END.
		shown.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(detail.mediaPlayer).getState());

		// The screen of row 2 downloads a voicemail, and its toast is the second, after the
		// recording's.
		open(2);
		StandIn.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertTrue(new File(StorageFolder.appFolderPath, "msg0003.mp3").length() > 0);

		// With the server stopped, the next download cannot connect, so the third toast is the
		// error toast, whose text is given as the assertion message to show it if it differs.
		standIn.server.stop();
		open(1);
		StandIn.waitFor(() -> ShadowToast.shownToastCount() == 3);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Download error: "));

		// A download cancelled from its dialog (here before its work starts) lets go of its wake lock.
		ShadowPausedAsyncTask.overrideExecutor(task -> {});
		open(1);
		// progressDialog is static, so here it is the dialog of the screen just opened.
		CallHistDetail.progressDialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// getLatestWakeLock returns the lock this download took, and it must be released even
		// though the task never ran.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/** J44: the desk-phone, mobile (once a callback number is set) and IAX buttons dial the shown number. */
	@Test
	public void dialButtonsDialTheNumber() throws Exception {
		openTab();
		CallHistDetail detail = looked(3);
		// The desk-phone tap needs no stored number and sends its Dial frame straight away.
		detail.findViewById(R.id.ipphone_bottom).performClick();
		detail.findViewById(R.id.mobile_phoneIcon).performClick();
		// No callback number is stored yet, so the mobile button shows this alert and sends
		// nothing.
		assertEquals(detail.getString(R.string.noPhoneNumber), alert());
		// commit writes synchronously, so the very next tap reads the number.
		ServerClient.prefs.edit().putString("UserPhoneNumber", "07700900201").commit();
		detail.findViewById(R.id.mobile_phoneIcon).performClick();
		// Frames arrive over the socket asynchronously; the last two are the two dials, checked by
		// prefix because further fields follow the Dial field.
		StandIn.waitFor(() -> standIn.server.getFrames().size() >= 3);
		List<String> frames = standIn.server.getFrames();
		assertTrue(frames.get(frames.size() - 2).startsWith("{\"Action\":\"Dial\",\"Via\":\"Phone\",\"Dial\":\"01614960002\""));
		assertTrue(frames.get(frames.size() - 1).startsWith("{\"Action\":\"Dial\",\"Via\":\"Mobile\",\"Mobile\":\"07700900201\",\"Dial\":\"01614960002\""));

		// The system binds the IAX2 service: the first tap binds, the second registers, the third dials.
		Intent service = new Intent().setClassName("com.velmeria.fonb", "com.velmeria.fonb.iax2.IAX2Service");
		// Robolectric binds no services on its own; this maps the service intent to a real
		// IAX2Service binder, so bindService connects on the next looper idle.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(service,
				new ComponentName("com.velmeria.fonb", IAX2Service.class.getName()),
				Robolectric.buildService(IAX2Service.class).create().get().onBind(service));
		// An idle after each tap lets the bind callback and the registration run before the next
		// tap.
		for (int tap = 0; tap < 3; tap++) {
			detail.findViewById(R.id.sipDialer_Icon).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Registration.last is the most recent registration, and the first call it holds carries
		// the dialled number.
		assertEquals("01614960002", Registration.last.calls.get(0).number);
	}

	/** J45: an unknown caller saved to My Contacts on the stand-in and to the phone's contacts; no box ticked, no first name. */
	@Test
	public void saveCallerAsContact() throws Exception {
		// Placing and hanging up a call from an unmatched number puts that call at the top of the
		// history as row 0.
		standIn.server.hangup(standIn.server.placeCall("02079460999", "201"));
		// rows is static and shared, so clearing it keeps inserts from earlier runs from matching
		// this number.
		PhoneContacts.rows.clear();
		// Registers the provider under the contacts authority, so the screen's inserts and number
		// lookups land in this class.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		openTab();
		CallHistDetail detail = looked(0);
		assertEquals(View.VISIBLE, CallHistDetail.addToContactIcon.getVisibility());
		// Opening the form copies the caller's number into the phone field.
		CallHistDetail.addToContactIcon.performClick();
		assertEquals("02079460999", text(detail, R.id.addphone_txt));

		detail.findViewById(R.id.add_to_contactBtn).performClick();
		// With nothing ticked, the screen asks for a target before it checks the name.
		assertEquals(detail.getString(R.string.atleast_one_check), alert());
		((CheckBox) detail.findViewById(R.id.my_contacts_chk)).setChecked(true);
		((CheckBox) detail.findViewById(R.id.phonebook_chk)).setChecked(true);
		detail.findViewById(R.id.add_to_contactBtn).performClick();
		// With both boxes ticked, the empty first name is the next check, so targets are validated
		// before the name.
		assertEquals(detail.getString(R.string.firstname_empty), alert());

		((TextView) detail.findViewById(R.id.firstname_txt)).setText("Nina");
		((TextView) detail.findViewById(R.id.lastname_txt)).setText("Park");
		detail.findViewById(R.id.add_to_contactBtn).performClick();
		assertEquals(detail.getString(R.string.phoneNumber_successfully_added), alert());
		// DATA1 holds the first and last name joined with no space, while another inserted row
		// holds the number.
		assertTrue(PhoneContacts.rows.stream().anyMatch(row -> "NinaPark".equals(row.getAsString(ContactsContract.Data.DATA1))));
		assertTrue(PhoneContacts.rows.stream().anyMatch(row -> "02079460999".equals(row.getAsString(Phone.NUMBER))));
		// After the save, the owner lookup runs again and now finds the caller in My Contacts,
		// replacing the earlier icons with one.
		StandIn.waitFor(() -> CallHistDetail.ownerSourceIcons.getChildCount() == 1);
		assertEquals(R.drawable.my_contacts, CallHistDetail.ownerSourceIcons.getChildAt(0).getTag());
		JSONArray book = standIn.server.getPhoneBook();
		// The new entry is the last one in the phone book.
		JSONObject saved = book.getJSONObject(book.length() - 1);
		assertEquals("Nina Park 02079460999 mycontacts", saved.getString("FirstName") + " " + saved.getString("LastName") + " "
				+ saved.getString("PhoneNumber") + " " + saved.getString("Source"));
	}

	/** The phone's contacts provider, which on a phone the system supplies: keeps the inserted rows and finds a number. */
	public static class PhoneContacts extends ContentProvider {
		/**
		 * Static, because Robolectric creates the provider instance itself; the test clears the
		 * list and reads it directly.
		 */
		static final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// The id is the row count after the add, starting at 1; rows are never removed, so
			// every insert gets a distinct URI.
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Adds one all-null row for each stored row whose number equals the URI's last path
			// segment, so only the row count carries meaning and an empty cursor means the number
			// is unknown.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues row : rows)
				if (uri.getLastPathSegment().equals(row.getAsString(Phone.NUMBER)))
					cursor.addRow(new Object[projection.length]);
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// No MIME type is reported for any URI.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Nothing is ever deleted, and the method reports zero rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Nothing is ever updated, and the method reports zero rows.
			return 0;
		}
	}
}
