/*
 * Drives the live viewer from end to end under Robolectric. setUp signs in, taps the camera's play
 * icon in the camera list, and builds the viewer from the intent that tap starts. It then waits
 * until the play service's current frame is the bitmap on screen. Each test acts on the viewer's
 * buttons, menu, gestures or back key. It then idles the main looper until the effect shows in the
 * view, in toasts, in the audio written, in the content resolver or in the messages the user
 * server received. Frames are compared by object identity, so a new Bitmap instance counts as a
 * new frame.
 */
package com.jalvinex.camsharelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.smarlova.skylove.R;

/** Watching a camera live: from the camera list's play icon, against the stand-in user and media servers. */
@RunWith(RobolectricTestRunner.class)
public class AnyShareLiveMediaPlayTest
{
	private CamShareSession session;
	private CamShareMediaServer mediaServer;
	private AnyShareLiveApplication application;
	private AnyShareLiveMediaPlayService playService;
	private AnyShareLiveMediaPlayActivity activity;
	private CamShareUserServer.Camera camera;

	@Before
	public void setUp() throws Exception
	{
		// The session supplies the application and user server for every later step. The media
		// server is attached to the user server before sign-in, so the play request can reach it.
		session = new CamShareSession(true);
		application = session.application;
		mediaServer = new CamShareMediaServer();
		session.userServer.SetMediaServer(mediaServer);
		// The service instance made here is registered as the binder returned for its intent. The
		// viewer therefore binds to this same object, and the tests read its frame and socket
		// directly.
		playService = Robolectric.setupService(AnyShareLiveMediaPlayService.class);
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(new Intent(application, AnyShareLiveMediaPlayService.class),
				new ComponentName(application, AnyShareLiveMediaPlayService.class), playService.onBind(null));
		// 640x480 with sound, and it moves
		camera = session.userServer.AddCamera("13800000000", "Door", "front door");
		// The camera must exist with these capabilities before Watch runs, because Watch waits for
		// this id to appear among the signed-in user's devices.
		camera.mediaCapability = 0x09L;
		camera.operateCapability = 0x02L;
		activity = Watch();
	}

	@After
	public void tearDown()
	{
		// The play service is stopped first, then the media server and the session are closed.
		playService.StopService();
		mediaServer.close();
		session.close();
	}

	/** CamShareSession.Await, then the condition must hold. */
	private static void Await(BooleanSupplier condition) throws InterruptedException
	{
		CamShareSession.Await(condition);
		assertTrue(condition.getAsBoolean());
	}

	private static void Run(long millis) throws InterruptedException
	{
		// Idles the main looper about every 20 ms for the whole span, even when nothing is
		// pending, so a test can check that something does not change over that time.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; )
		{
			CamShareSession.Idle();
			Thread.sleep(20);
		}
	}

	/** Signs in and taps the camera's play icon in the camera list; the viewer shows the first frame. */
	private AnyShareLiveMediaPlayActivity Watch() throws Exception
	{
		AnyShareLiveMainActivity main = session.SignIn();
		// Group 0, child 0 is read only once the camera is among the user's devices. The row is
		// built fresh from the adapter with no convert view.
		Await(() -> application.GetOwnMediaDevices().ContainsMediaDevice(camera.id));
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.asl_mainactivity_device_expandablelistview);
		View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		row.findViewById(R.id.asl_mainactivity_deviceitem_deviceplay_imageview).performClick();
		// The tap only records the started intent. The test takes it from the shadow and builds
		// and sets up the activity itself with that intent, extras included.
		Await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(AnyShareLiveMediaPlayActivity.class.getName(), play.getComponent().getClassName());
		AnyShareLiveMediaPlayActivity player = Robolectric.buildActivity(AnyShareLiveMediaPlayActivity.class, play).setup().get();
		// This holds only when the view shows the very Bitmap object the service currently holds,
		// not just any frame.
		Await(() -> playService.GetVideoFrameBitmap() != null && Shown(player) == playService.GetVideoFrameBitmap());
		return player;
	}

	private static Bitmap Shown(AnyShareLiveMediaPlayActivity player)
	{
		ImageView frame = (ImageView) player.findViewById(R.id.asl_mediaplayactivity_videoframe_imageview);
		// Null when nothing, or a drawable that is not a bitmap, is shown.
		return frame.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) frame.getDrawable()).getBitmap() : null;
	}

	private static String Text(AnyShareLiveMediaPlayActivity player, int id)
	{
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	/** The camera operations that reached the user server, as "type,parameter", each once. */
	private List<String> Operations()
	{
		List<String> operations = new ArrayList<String>();
		List<Long> ids = new ArrayList<Long>();
		// A message seen again under the same id counts once. ids.add always returns true on a
		// list, so it only records the id after the contains check has passed.
		for (AnyShareLiveMessage message : session.userServer.Received())
			if (message instanceof MU_UAS_OperateMediaDeviceMsg && !ids.contains(message.GetMsgId()) && ids.add(message.GetMsgId()))
				operations.add(((MU_UAS_OperateMediaDeviceMsg) message).GetOperateT() + "," + ((MU_UAS_OperateMediaDeviceMsg) message).GetOperateP());
		return operations;
	}

	@Test
	public void watchingShowsFramesWithBitRateAndBytes() throws Exception
	{
		Bitmap first = Shown(activity);
		// Checks the frame size that the capability set in setUp describes.
		assertEquals(640, first.getWidth());
		assertEquals(480, first.getHeight());
		// A different Bitmap object on screen shows that a later frame was drawn.
		Await(() -> Shown(activity) != first);
		// Both counters start at these texts and change once bytes arrive.
		Await(() -> !Text(activity, R.id.asl_mediaplayactivity_bpersecond_textview).equals("0KB/S")
				&& !Text(activity, R.id.asl_mediaplayactivity_breceived_textview).equals("0.000MB"));
		// The 9L matches camera.mediaCapability. The service's channel must be the one the
		// application keeps for this camera and capability.
		assertEquals(playService.GetSocketChannel(), application.GetMediaClientConnects().GetMediaConnect(new MediaProducerId(camera.id, 9L)).socketChannel);
	}

	@Test
	public void aLostStreamIsRetriedThenReported() throws Exception
	{
		// Closing the media server mid-stream makes the stream fail. The viewer reports this with
		// the camera name before the failure text, then finishes.
		mediaServer.close();
		String failed = "Door " + application.getString(R.string.Media_Creation_Failed);
		Await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		// The count is one first send plus three more of message 21010 before the failure is
		// shown.
		assertEquals(1 + 3, session.Received(21010));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theCameraMoves() throws Exception
	{
		// The head control must be pressed first; only then is the left arrow visible to click.
		activity.findViewById(R.id.asl_mediaplayactivity_theadcontrol_linearlayout).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.asl_mediaplayactivity_moveleft_linearlayout).getVisibility());
		activity.findViewById(R.id.asl_mediaplayactivity_moveleft_linearlayout).performClick();
		long now = SystemClock.uptimeMillis();
		// onFling and onLongPress are called directly: a 200-pixel drag to the right at 2000 px/s,
		// then a long press that the click on the frame below ends.
		activity.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0), MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 100, 0), 2000, 0);
		activity.onLongPress(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		activity.findViewById(R.id.asl_mediaplayactivity_videoframe_imageview).performClick();
		shadowOf(activity).clickMenuItem(R.id.asl_mediaplayactivity_om_tripodheadauto);
		// left arrow, right fling, long press, the click that ends it, the tripod menu (in any order: datagrams)
		List<String> expected = List.of("2,4", "2,6", "2,8", "2,8", "2,9");
		// Waits for at least five distinct operations before comparing. The two 2,8 entries are
		// separate messages with different ids.
		Await(() -> Operations().size() >= expected.size());
		assertEquals(expected, Operations().stream().sorted().toList());
	}

	@Test
	public void theTripodMenuSwitchesAutoModeOnThenOff() throws Exception
	{
		shadowOf(activity).clickMenuItem(R.id.asl_mediaplayactivity_om_tripodheadauto);
		// The second click is made only after the first operation has arrived, so the list can be
		// compared in order.
		Await(() -> Operations().equals(List.of("2,8")));
		shadowOf(activity).clickMenuItem(R.id.asl_mediaplayactivity_om_tripodheadauto);
		Await(() -> Operations().size() >= 2);
		assertEquals(List.of("2,8", "2,9"), Operations());
	}

	@Test
	public void pauseAndResume() throws Exception
	{
		// The play control toggles: the first click pauses, and a toast with the camera name
		// confirms it.
		activity.findViewById(R.id.asl_mediaplayactivity_playcontrol_linearlayout).performClick();
		String paused = "Door " + application.getString(R.string.Media_Suspend_Ok);
		Await(() -> paused.equals(ShadowToast.getTextOfLatestToast()));
		// The 300 ms lets frames already under way land before the sample. The next 500 ms without
		// a new Bitmap object shows that the pause holds.
		Run(300);
		Bitmap still = Shown(activity);
		Run(500);
		assertSame(still, Shown(activity));

		// A second click resumes, confirmed first by the toast and then by a new frame object.
		activity.findViewById(R.id.asl_mediaplayactivity_playcontrol_linearlayout).performClick();
		String resumed = "Door " + application.getString(R.string.Media_Resume_Ok);
		Await(() -> resumed.equals(ShadowToast.getTextOfLatestToast()));
		Await(() -> Shown(activity) != still);
	}

	@Test
	public void muteStopsTheSound() throws Exception
	{
		AtomicLong sound = new AtomicLong();
		// Counts every byte written to any shadowed AudioTrack. The listener is static, so the
		// finally block removes it before later tests.
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, audioData, format) -> sound.addAndGet(audioData.length);
		ShadowAudioTrack.addAudioDataListener(listener);
		try
		{
			Await(() -> sound.get() > 0);
			activity.findViewById(R.id.asl_mediaplayactivity_audiocontrol_linearlayout).performClick();
			// After the mute click, 200 ms lets writes in flight finish before the count becomes
			// the muted baseline. The count must then stay flat for 500 ms.
			Run(200);
			long muted = sound.get();
			Run(500);
			assertEquals(muted, sound.get());
			activity.findViewById(R.id.asl_mediaplayactivity_audiocontrol_linearlayout).performClick();
			// Unmuting must make the count grow again.
			Await(() -> sound.get() > muted);
		}
		finally
		{
			ShadowAudioTrack.removeAudioDataListener(listener);
		}
	}

	@Test
	public void aSnapshotIsSavedToThePictures() throws Exception
	{
		// Storage is reported mounted and the next insert gets id 1. The snapshot's insert URI is
		// then the images URI with id 1, and its bytes go to picture.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		shadowOf(application.getContentResolver()).setNextDatabaseIdForInserts(1);
		shadowOf(application.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), picture);
		activity.findViewById(R.id.asl_mediaplayactivity_snapshot_linearlayout).performClick();
		String saved = application.getString(R.string.Video_Snapshot_OK);
		Await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
		// The first insert must be typed image/jpeg, and the written bytes must begin with FF D8,
		// the JPEG start-of-image marker.
		assertEquals("image/jpeg", shadowOf(application.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString("mime_type"));
		assertEquals((byte) 0xFF, picture.toByteArray()[0]);
		assertEquals((byte) 0xD8, picture.toByteArray()[1]);
	}

	@Test
	public void flipTurnsThePicture() throws Exception
	{
		// The flip option makes the service hold a new frame object.
		shadowOf(activity).clickMenuItem(R.id.asl_mediaplayactivity_om_overturnbitmap);
		Bitmap before = playService.GetVideoFrameBitmap();
		Await(() -> playService.GetVideoFrameBitmap() != before);
		// After 300 ms the view shows a bitmap other than the service's own. Its width stays 640,
		// where a quarter turn would have made it 480.
		Run(300);
		Bitmap shown = Shown(activity);
		assertNotSame(playService.GetVideoFrameBitmap(), shown);
		assertEquals(640, shown.getWidth());
	}

	@Test
	public void backConfirmReleasesTheMedia() throws Exception
	{
		// Bytes must have arrived first, so the received total that back saves can be non-zero.
		Await(() -> !Text(activity, R.id.asl_mediaplayactivity_breceived_textview).equals("0.000MB"));
		// Back does not close the viewer directly. It opens a confirm dialog, and the dialog's
		// positive button releases the media.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(confirm);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Exactly one 21013 must reach the user server. The viewer then finishes, the service
		// drops its channel, and the received byte total is kept under BRECEIVED in
		// AnyShareLive.DAT.
		Await(() -> session.Received(21013) == 1);
		assertTrue(activity.isFinishing());
		assertEquals(null, playService.GetSocketChannel());
		assertNotEquals(0, application.getSharedPreferences("AnyShareLive.DAT", 0).getLong("BRECEIVED", 0L));
	}
}
