/*
 * Drives VoiceChatActivity, opened from the home map of a watch whose profile names product t1506.
 * Each test checks both the chat list on screen and what the WatchChat and WatchPlatform servers
 * received. The tests cover sent voice, text, emoticons, locations and photo requests, received
 * voice and photos, deleting entries, and the SDK's broadcasts. setUp gives the watch a position,
 * and openChat waits for its time to show before tapping the watch marker and opening the chat.
 * Messages arrive asynchronously, so tests count them with awaitMessages, which relies on
 * Host.await running services and the main looper.
 */
package com.teldalia.kt.loc.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.teldalia.kt.LoveAroundSDK;
import com.teldalia.kt.SignInTest;
import com.teldalia.kt.Watches;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.MyMediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import start.Host;
import stubs.servers.StandInServers;
import stubs.servers.WatchChat;
import stubs.servers.WatchLocation;
import stubs.servers.WatchPlatform;

/** Voice chat with a watch, from the home screen's chat button, against the stand-in platform. */
@RunWith(RobolectricTestRunner.class)
public class VoiceChatTest {

	/**
	 * Shorthand for the signed-in watch's IMEI, the key for the WatchChat lookups and pushes.
	 */
	private static final String IMEI = Watches.IMEI;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		StandInServers.reset();
		StandInServers.pointApp(RuntimeEnvironment.getApplication());
		// The time in this position is what openChat waits to see on the home screen before it
		// opens the chat.
		WatchLocation.setPosition(IMEI, 22.543, 114.057, 0, "240321120956", "Kid Street 1");
	}

	@After
	public void tearDown() {
		Watches.endSocket();
		// isConnected is a static flag on SocketManager, so it is cleared here rather than left
		// set for the next test.
		SocketManager.isConnected.set(false);
	}

	/** Signs in with a T1506 watch and opens the chat from the watch's toolbar on the home screen. */
	static VoiceChatActivity openChat(String phone) throws Exception {
		LocationAMapActivity home = Watches.signedInWithWatch(phone, "productId", "t1506");
		return openChat(home);
	}

	static VoiceChatActivity openChat(LocationAMapActivity home) throws Exception {
		// Waits for the time from setUp's position to appear in the location line before the watch
		// marker is tapped.
		Host.await(() -> HomeMapTest.text(home, R.id.loc_loctype_name).contains("12:09:56"));
		HomeMapTest.tapWatchMarker(home);
		// Clicking the view with id 102 starts the chat screen, which Host.next builds and the
		// cast requires to be a VoiceChatActivity.
		home.findViewById(102).performClick();
		VoiceChatActivity chat = (VoiceChatActivity) Host.next(home);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the face panel is built 100 ms later
		return chat;
	}

	static List<JsonObject> awaitMessages(int n) throws InterruptedException {
		// Waits for at least n stored messages, then asserts exactly n, so an unexpected extra
		// message fails the test instead of being ignored.
		Host.await(() -> WatchChat.messages(IMEI).size() >= n);
		List<JsonObject> list = WatchChat.messages(IMEI);
		assertEquals(n, list.size());
		return list;
	}

	/** Press to talk: the microphone (the recorder shadow's output file) fills while the button is held. */
	static void talk(VoiceChatActivity chat, byte[] voice) throws Exception {
		// Passes if the long click was handled or a recording is pending. In either case the
		// button must then read record_stoptalk.
		assertTrue(chat.talkButton.performLongClick() || chat.hasPendingRecord);
		assertEquals(chat.getString(R.string.record_stoptalk), chat.talkButton.getText().toString());
		// The bytes are written into the recorder's last output file, the one the chat sends. With
		// null nothing is written, as when the microphone gave nothing.
		File out = MyMediaPlayer.getInstance(chat).getLastRecordFile();
		if (voice != null) {
			try (FileOutputStream o = new FileOutputStream(out)) {
				o.write(voice);
			}
		}
		// The short sleep puts time between press and release before the ACTION_UP event ends the
		// recording.
		Thread.sleep(20);
		chat.talkButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Whether the platform received, after its first n commands, one that starts and ends so. */
	static boolean sentSince(int n, String start, String end) {
		// Skipping the first n entries limits the check to commands received after the count was
		// taken. An empty end matches any command, since every string ends with the empty string.
		return WatchPlatform.received().stream().skip(n).anyMatch(t -> t.startsWith(start) && t.endsWith(end));
	}

	static byte[] bytes(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			// A repeatable pattern, so stored data can be compared byte for byte with a fresh
			// call. The product wraps on the cast: i = 40 gives 280, stored as 24.
			b[i] = (byte) (i * 7);
		}
		return b;
	}

	@Test
	public void sendVoice() throws Exception {
		VoiceChatActivity chat = openChat("13800000901");
		byte[] voice = bytes(25000); // three chunks
		talk(chat, voice);

		// The voice spans several chunks, so the stored data equalling the whole array shows that
		// the chunks were joined in order and none was lost.
		JsonObject sent = awaitMessages(1).get(0);
		assertEquals("DF", sent.get("type").getAsString());
		assertArrayEquals(voice, WatchChat.data(sent.get("audioId").getAsString()));
		ChatBean bean = chat.chatList.get(chat.chatList.size() - 1);
		// The list's last entry is the one just recorded; the test waits until its send state
		// reaches 2, then checks that its record time equals the recordTime the server stored.
		Host.await(() -> bean.getSendState() == 2);
		assertEquals(2, bean.getSendState());
		assertTrue(bean.getRecordeTime() > 0);
		assertEquals(sent.get("recordTime").getAsLong(), bean.getRecordeTime());
		// After the send the button must be back to press_and_talk.
		assertEquals(chat.getString(R.string.press_and_talk), chat.talkButton.getText().toString());
	}

	@Test
	public void tooShortPressSendsNothing() throws Exception {
		VoiceChatActivity chat = openChat("13800000902");
		// Counts taken before the presses. Afterwards neither a new list entry nor any RAU command
		// received since may appear.
		int before = chat.chatList.size();
		int received = WatchPlatform.received().size();
		// a tap: released before the long press starts a recording
		chat.talkButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// held, but released before the microphone gave anything
		talk(chat, null);
		Thread.sleep(500); // what would be sent reaches the platform in this time
		// One more round of services and main-looper work handles anything queued during the 500
		// ms before the checks.
		Host.runServices();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(sentSince(received, "RAU", ""));
		assertEquals(before, chat.chatList.size());
		assertEquals(chat.getString(R.string.press_and_talk), chat.talkButton.getText().toString());
	}

	@Test
	public void sendTextAndEmoticon() throws Exception {
		VoiceChatActivity chat = openChat("13800000903");
		// Switches the input area to text, so the edit field can send with the IME send action.
		chat.findViewById(R.id.btn_chat_voice_text).performClick();
		chat.inputEditText.setText("home at six");
		chat.inputEditText.onEditorAction(EditorInfo.IME_ACTION_SEND);
		JsonObject text = awaitMessages(1).get(0);
		assertEquals("PO", text.get("type").getAsString());
		// The server keeps a text message as data under its audioId; decoded as UTF-8, it must
		// contain the typed words.
		assertTrue(new String(WatchChat.data(text.get("audioId").getAsString()), "UTF-8").contains("home at six"));

		chat.findViewById(R.id.btn_chat_add_express).performClick();
		// The face panel's first page is a GridView; clicking its first item sends that emoticon,
		// stored as an EI message.
		GridView faces = (GridView) chat.faceViewPager.getChildAt(0);
		assertTrue(faces.getAdapter().getCount() > 0);
		faces.performItemClick(null, 0, 0);
		JsonObject face = awaitMessages(2).get(1);
		assertEquals("EI", face.get("type").getAsString());
		// The adapter item is a path. Replacing every mobile with tracker and every png with gif
		// gives the gif file, whose length must equal the fileLength the server stored.
		File gif = new File(((String) chat.faceAdapters.get(0).getItem(0)).replace("mobile", "tracker").replace("png", "gif"));
		assertEquals(gif.length(), face.get("fileLength").getAsLong());
		Host.await(() -> chat.chatList.get(chat.chatList.size() - 1).getSendState() == 2);
		assertEquals(1, chat.chatList.get(chat.chatList.size() - 1).getFileType());
	}

	@Test
	public void receiveVoice() throws Exception {
		LocationAMapActivity home = Watches.signedInWithWatch("13800000904", "productId", "t1506");
		byte[] voice = bytes(12000);
		// The pushed voice is 12000 bytes with a record time of 4000; pushVoice must return 1
		// before the test waits for the stored message.
		assertEquals(1, WatchChat.pushVoice(IMEI, voice, 4000));
		awaitMessages(1);
		// stored and notified while the chat is not open
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// With the chat screen not open, the received voice must raise exactly one notification.
		Host.await(() -> shadowOf(nm).size() > 0);
		assertEquals(1, shadowOf(nm).size());

		VoiceChatActivity chat = openChat(home);
		ChatBean got = chat.chatList.get(chat.chatList.size() - 1);
		// The newest entry must carry the pushed record time and a file holding exactly the pushed
		// bytes.
		assertEquals(0, got.getSourceSend());
		assertEquals(4000, got.getRecordeTime());
		File file = got.getRecordeFile(chat);
		assertArrayEquals(voice, java.nio.file.Files.readAllBytes(file.toPath()));

		// The player shadow is given media info for this file path, with a 4000 ms duration equal
		// to the pushed record time, before the entry is clicked to play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(4000, 0));
		chat.chatListView.performItemClick(null, chat.chatList.size() - 1, 0);
		Host.await(() -> MyMediaPlayer.getInstance(chat).isPlaying());
		assertTrue(MyMediaPlayer.getInstance(chat).isPlaying());
		String audioId = WatchChat.messages(IMEI).get(0).get("audioId").getAsString();
		// Playing the received voice must send an ARD command whose second field is its audioId.
		// Both the server's message and the list entry must end with read set to 1.
		Host.await(() -> WatchChat.messages(IMEI).get(0).get("read").getAsInt() == 1);
		assertEquals(audioId, WatchPlatform.lastReceived("ARD")[1]);
		assertEquals(1, WatchChat.messages(IMEI).get(0).get("read").getAsInt());
		assertEquals(1, got.getHasRead());
	}

	@Test
	public void askForAPhotoAndViewIt() throws Exception {
		VoiceChatActivity chat = openChat("13800000905");
		int before = WatchPlatform.received().size();
		// Requesting a photo asks for confirmation; after OK the platform must receive a command
		// starting CMD& and ending in &kt*updi*up*, the IMEI and *.
		chat.findViewById(R.id.btn_chat_get_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dcon_ok).performClick();
		Host.await(() -> sentSince(before, "CMD&", "&kt*updi*up*" + IMEI + "*"));
		assertTrue(sentSince(before, "CMD&", "&kt*updi*up*" + IMEI + "*"));

		// A 40 by 30 JPEG is pushed as the watch's photo; its width is checked again in the photo
		// viewer.
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff3366cc);
		java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
		bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpg);
		int shown = chat.chatList.size();
		WatchChat.pushPhoto(IMEI, jpg.toByteArray());
		Host.await(() -> chat.chatList.size() > shown);
		ChatBean photo = chat.chatList.get(chat.chatList.size() - 1);
		// The new entry must be a photo entry with file type 2, where the emoticon test expects 1.
		assertEquals(2, photo.getFileType());

		// Clicking the photo entry starts PhotoViewActivity, and the image it shows must keep the
		// pushed bitmap's 40-pixel width.
		chat.chatListView.performItemClick(null, chat.chatList.size() - 1, 0);
		Activity view = Host.next(chat);
		assertTrue(view instanceof PhotoViewActivity);
		android.widget.ImageView image = view.findViewById(R.id.photoview);
		assertNotNull(image.getDrawable());
		assertEquals(40, image.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void shareALocation() throws Exception {
		VoiceChatActivity chat = openChat("13800000906");
		chat.findViewById(R.id.btn_chat_send_loc).performClick();
		// The location button starts LocationAlertAmapActivity for a result. The test answers that
		// request directly with address, lat and lon extras instead of driving the picker screen.
		Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(LocationAlertAmapActivity.class.getName(), picker.getComponent().getClassName());
		Intent picked = new Intent().putExtra("address", "1 Park Road").putExtra("lat", 22.5).putExtra("lon", 114.1);
		shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, picked);
		JsonObject sent = awaitMessages(1).get(0);
		assertEquals("PO", sent.get("type").getAsString());
		String body = new String(WatchChat.data(sent.get("audioId").getAsString()), "UTF-8");
		// The location goes out as a PO text message whose data must mention the address and both
		// coordinates.
		assertTrue(body, body.contains("1 Park Road") && body.contains("22.5") && body.contains("114.1"));
	}

	/** Long-presses a row and presses a button of its menu. */
	static void itemMenu(VoiceChatActivity chat, int position, int button) {
		// The long-click listener is called directly with a null view, and itemDialog is then
		// expected to hold the pressed button.
		chat.chatListView.getOnItemLongClickListener().onItemLongClick(chat.chatListView, null, position, 0);
		chat.itemDialog.findViewById(button).performClick();
	}

	@Test
	public void deleteOneAndSeveralAndHistorySurvives() throws Exception {
		VoiceChatActivity chat = openChat("13800000907");
		chat.findViewById(R.id.btn_chat_voice_text).performClick();
		for (String t : new String[] { "one", "two", "three", "four" }) {
			chat.inputEditText.setText(t);
			// Each text is sent as soon as it is set, giving four entries in send order.
			chat.inputEditText.onEditorAction(EditorInfo.IME_ACTION_SEND);
		}
		awaitMessages(4);
		assertEquals(4, chat.chatList.size());

		// one
		itemMenu(chat, 0, R.id.tv_edit_chat_time_dialog_delete);
		// The single delete asks for confirmation; afterwards the first remaining entry must be
		// two.
		ShadowDialog.getLatestDialog().findViewById(R.id.dcon_ok).performClick();
		Host.await(() -> chat.chatList.size() == 3);
		assertEquals("two", chat.chatList.get(0).getContent());

		// several
		itemMenu(chat, 0, R.id.tv_edit_chat_time_dialog_delete_multi);
		// In multi-select mode item clicks mark entries. Positions 0 and 2 hold two and four, so
		// once the title button deletes them only three remains.
		chat.chatListView.performItemClick(null, 0, 0);
		chat.chatListView.performItemClick(null, 2, 0);
		chat.findViewById(R.id.ivTitleBtnRightText).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dcon_ok).performClick();
		Host.await(() -> chat.chatList.size() == 1);
		assertEquals("three", chat.chatList.get(0).getContent());

		// leave and come back: what is left is read from the database
		Intent again = chat.getIntent();
		chat.finish();
		VoiceChatActivity reopened = Robolectric.buildActivity(VoiceChatActivity.class, again).setup().get();
		assertEquals(1, reopened.chatList.size());
		assertEquals("three", reopened.chatList.get(0).getContent());
		assertEquals(1, LoveAroundDataBase.getInstance(reopened).getChatBeans(reopened.userName, IMEI).size());
	}

	@Test
	public void sdkCallsBroadcast() throws Exception {
		LocationAMapActivity home = Watches.signedInWithWatch("13800000908", "productId", "t1506");
		LoveAroundSDK sdk = LoveAroundSDK.getSdk();
		// The SDK is logged in with SignInTest's caller before any of its voice calls.
		sdk.startLogin(home, "13800000908", "", "kid@example.com", new SignInTest.SdkCaller());
		File voice = new File(home.getCacheDir(), System.currentTimeMillis() + ".amr");
		try (FileOutputStream o = new FileOutputStream(voice)) {
			o.write(bytes(3000));
		}
		// sendVoiceMsg sends the file's 3000 bytes with a record time of 2000, and both must reach
		// the server unchanged.
		sdk.sendVoiceMsg(IMEI, voice, 2000);
		JsonObject sent = awaitMessages(1).get(0);
		assertEquals(2000, sent.get("recordTime").getAsLong());
		assertArrayEquals(bytes(3000), WatchChat.data(sent.get("audioId").getAsString()));

		sdk.sendVoiceMsgRes(IMEI);
		// Broadcasts are read back with last, so each check sees the newest intent of its action.
		Intent res = last("com.teldalia.kt.sdk.voicesendres");
		assertTrue(res.getStringExtra("msg").contains(IMEI));

		// A bean built by hand is passed to sendNewVoiceMsgToSDK, which must broadcast a
		// voicereceive intent with status 0 and JSON whose recordtime is 3000.
		ChatBean bean = new ChatBean(0, IMEI, sdk.toString(), 0, 3000, 1500000000000L, 0, "9");
		sdk.sendNewVoiceMsgToSDK(bean);
		Intent got = last("com.teldalia.kt.sdk.voicereceive");
		assertEquals("0", got.getStringExtra("status"));
		assertTrue(got.getStringExtra("msg").contains("\"recordtime\":3000"));
	}

	static Intent last(String action) {
		// Walks the broadcasts from newest to oldest and returns the first with the action; if
		// none matches, it throws an AssertionError.
		List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (action.equals(all.get(i).getAction())) {
				return all.get(i);
			}
		}
		throw new AssertionError("no broadcast " + action);
	}
}
