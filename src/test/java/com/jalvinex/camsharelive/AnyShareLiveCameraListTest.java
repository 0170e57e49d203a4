/*
 * Robolectric tests of the main camera list, driven by an in-process session whose user server can
 * be scripted. setUp registers a neighbour account, gives the signed-in account its own camera
 * Porch and the neighbour's camera Garden shared with it, signs in and waits until Garden's row
 * appears. Each test then changes server state or clicks views and uses Await until the toast,
 * dialog or model change that shows the app reacted; tearDown closes the session after each test.
 */
package com.jalvinex.camsharelive;

import static com.jalvinex.camsharelive.CamShareSession.Await;
import static com.jalvinex.camsharelive.CamShareSession.LatestDialog;
import static com.jalvinex.camsharelive.CamShareSession.PickOption;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.smarlova.skylove.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The camera list: what the user server lists and pushes, and what the user does with a camera. */
@RunWith(RobolectricTestRunner.class)
public class AnyShareLiveCameraListTest
{
	private CamShareSession session;
	private CamShareUserServer.Camera porch;
	private CamShareUserServer.Camera garden;
	private AnyShareLiveMainActivity list;

	@Before
	public void setUp() throws Exception
	{
		session = new CamShareSession(true);
		session.userServer.AddUser("13900000000", "654321", "Neighbour");
		porch = session.userServer.AddCamera("13800000000", "Porch", "front door");
		garden = session.userServer.AddCamera("13900000000", "Garden", "behind the house");
		// Sharing Garden with the Porch owner puts it in the second group of that owner's list.
		session.userServer.ShareCamera(garden.id, "13800000000");
		list = session.SignIn();
		// Row(1, 0) is null until the shared camera has reached the adapter, so every test starts
		// with it listed.
		Await(() -> Row(1, 0) != null);
	}

	@After
	public void tearDown()
	{
		session.close();
	}

	private ExpandableListView ListView()
	{
		return (ExpandableListView) list.findViewById(R.id.asl_mainactivity_device_expandablelistview);
	}

	/** The row that the list's adapter shows for a camera, or null when the group has no such row. */
	private View Row(int group, int child)
	{
		// Each call asks the adapter for a fresh child view, so it reflects current data; a view
		// taken before a change is stale, which is why tests call Row again after each Await.
		ExpandableListAdapter adapter = ListView().getExpandableListAdapter();
		if (child >= adapter.getChildrenCount(group))
			return null;
		return adapter.getChildView(group, child, false, null, ListView());
	}

	private String Text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private boolean Toasted(String text)
	{
		// Only the latest toast counts, so an earlier matching toast followed by another one does
		// not satisfy it.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	private String Label(CamShareUserServer.Camera camera, int textId)
	{
		// Expected text is the camera label, a space, then the resource string, the form the app's
		// toasts and confirm messages must use.
		return camera.label + " " + list.getString(textId);
	}

	@Test
	public void theListShowsMyAndMyAuthorisedCamerasAndFollowsTheServer() throws Exception
	{
		ExpandableListAdapter adapter = ListView().getExpandableListAdapter();
		// Group 0 lists cameras the user created and group 1 those shared with them.
		assertEquals(2, adapter.getGroupCount());
		assertEquals(list.getString(R.string.My_Created_Camera), adapter.getGroup(0));
		assertEquals(list.getString(R.string.My_Authorized_Camera), adapter.getGroup(1));
		View own = Row(0, 0);
		assertEquals("Porch", Text(own, R.id.asl_mainactivity_deviceitem_devicelabel_textview));
		assertEquals("front door", Text(own, R.id.asl_mainactivity_deviceitem_devicedescription_textview));
		assertEquals(View.VISIBLE, own.findViewById(R.id.asl_mainactivity_deviceitem_devicelock_imageview).getVisibility());
		assertEquals(View.VISIBLE, own.findViewById(R.id.asl_mainactivity_deviceitem_deviceplay_imageview).getVisibility());
		View shared = Row(1, 0);
		assertEquals("Garden", Text(shared, R.id.asl_mainactivity_deviceitem_devicelabel_textview));
		// Only the own camera shows the lock icon; the shared row's lock is GONE, while play is
		// visible on both online cameras.
		assertEquals(View.GONE, shared.findViewById(R.id.asl_mainactivity_deviceitem_devicelock_imageview).getVisibility());
		assertEquals(View.VISIBLE, shared.findViewById(R.id.asl_mainactivity_deviceitem_deviceplay_imageview).getVisibility());

		// the garden camera goes offline: no play icon, and the list says so
		session.userServer.SetCameraOnline(garden.id, false);
		Await(() -> Toasted(Label(garden, R.string.State_Updated)));
		// Going offline makes play INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, Row(1, 0).findViewById(R.id.asl_mainactivity_deviceitem_deviceplay_imageview).getVisibility());

		// its capabilities change: no video the user may watch is left
		session.userServer.SetCameraOnline(garden.id, true);
		// Back online, the camera gets new capability values; the first must reach the model
		// unchanged as GetMediaDeviceMRegister and play must stay hidden.
		session.userServer.UpdateCamera(garden.id, 0x30L, 0x01L);
		Await(() -> Toasted(Label(garden, R.string.Capability_Updated)));
		assertEquals(0x30L, session.application.GetMediaDevices().GetMediaDevice(garden.id).GetMediaDeviceMRegister());
		assertEquals(View.INVISIBLE, Row(1, 0).findViewById(R.id.asl_mainactivity_deviceitem_deviceplay_imageview).getVisibility());

		// the neighbour removes the camera from the system: it leaves the list
		session.userServer.DeleteCamera(garden.id);
		Await(() -> Toasted(Label(garden, R.string.Been_Removed)));
		// Deleting the shared camera empties group 1 and the model, while Porch in group 0 is
		// untouched.
		assertNull(Row(1, 0));
		assertFalse(session.application.GetMediaDevices().ContainsMediaDevice(garden.id));
		assertEquals("Porch", Text(Row(0, 0), R.id.asl_mainactivity_deviceitem_devicelabel_textview));
	}

	@Test
	public void lockAndUnlockMyCamera() throws Exception
	{
		// Locking goes through a confirm dialog; after the positive button both the server's
		// camera and the app's model must be disabled.
		Row(0, 0).findViewById(R.id.asl_mainactivity_deviceitem_devicelock_imageview).performClick();
		AlertDialog confirm = LatestDialog();
		assertEquals(Label(porch, R.string.Camera_Will_Be_Locked), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await(() -> Toasted(Label(porch, R.string.State_Updated)));
		assertEquals(MediaDeviceEnableState.ES_DISABLED, porch.enableState);
		assertEquals(MediaDeviceEnableState.ES_DISABLED, session.application.GetMediaDevices().GetMediaDevice(porch.id).GetMediaDeviceEnableState());

		// the locked camera offers to unlock
		Row(0, 0).findViewById(R.id.asl_mainactivity_deviceitem_devicelock_imageview).performClick();
		confirm = LatestDialog();
		assertEquals(Label(porch, R.string.Camera_Will_Be_Unlocked), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Unlocking asserts no toast, so the wait polls the server and model states directly.
		Await(() -> porch.enableState == MediaDeviceEnableState.ES_ENABLED
				&& session.application.GetMediaDevices().GetMediaDevice(porch.id).GetMediaDeviceEnableState() == MediaDeviceEnableState.ES_ENABLED);
		assertEquals(MediaDeviceEnableState.ES_ENABLED, session.application.GetMediaDevices().GetMediaDevice(porch.id).GetMediaDeviceEnableState());
	}

	@Test
	public void removeMyCameraFromTheContextMenu() throws Exception
	{
		View row = Row(0, 0);
		// The context menu is built by hand with the packed position of child (0, 0) and the
		// camera id as row id; item 13 must then open the remove confirmation.
		ContextMenuBuilder menu = new ContextMenuBuilder(list);
		ExpandableListContextMenuInfo info = new ExpandableListContextMenuInfo(row, ExpandableListView.getPackedPositionForChild(0, 0), porch.id);
		menu.setCurrentMenuInfo(info);
		list.onCreateContextMenu(menu, ListView(), info);
		assertTrue(list.onContextItemSelected(menu.findItem(13)));
		AlertDialog confirm = LatestDialog();
		assertEquals(Label(porch, R.string.Camera_Will_Be_Removed), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await(() -> Toasted(Label(porch, R.string.Remove_Camera_Ok)));
		// Confirmed removal deletes the camera on the server, from group 0 and from the
		// own-devices model.
		assertNull(session.userServer.GetCamera(porch.id));
		assertNull(Row(0, 0));
		assertFalse(session.application.GetOwnMediaDevices().ContainsMediaDevice(porch.id));
	}

	@Test
	public void aCameraThatTheServerRemovesIsDroppedAndAcknowledged() throws Exception
	{
		// A removal pushed by the server must be answered with exactly one message of type 18011
		// and the camera dropped from own devices.
		session.userServer.Push("13800000000", new DAS_MD_MediaDeviceRemoveMsg(99, porch.id));
		Await(() -> session.Received(18011) == 1);
		assertEquals(1, session.Received(18011));
		assertFalse(session.application.GetOwnMediaDevices().ContainsMediaDevice(porch.id));
	}

	@Test
	public void feedbackIsSentButEmptyTextIsNot() throws Exception
	{
		assertTrue(PickOption(list, R.id.asl_mainactivity_om_ur_fdback));
		AlertDialog dialog = LatestDialog();
		EditText text = (EditText) dialog.findViewById(R.id.asl_feedbackdialog_edittext);
		text.setText("   ");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A negative check cannot Await, so it sleeps and calls Idle before asserting that no
		// 21085 message reached the server for whitespace-only text.
		Thread.sleep(300);
		CamShareSession.Idle();
		assertEquals(0, session.Received(21085));

		// The option is picked again, but the earlier dialog and text field objects are reused;
		// surrounding spaces must be trimmed before the server stores the feedback.
		assertTrue(PickOption(list, R.id.asl_mainactivity_om_ur_fdback));
		text.setText("  Clear picture  ");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await(() -> Toasted(list.getString(R.string.Feedback_Submitted_Thanks_Support)));
		assertEquals("Clear picture", session.userServer.Feedback().get(0));
	}

	@Test
	public void aboutShowsTheVersion()
	{
		assertTrue(PickOption(list, R.id.asl_mainactivity_om_ur_abtapp));
		AlertDialog dialog = LatestDialog();
		assertEquals(AnyShareLiveVersion.GetVersion(), ((TextView) dialog.findViewById(R.id.asl_aboutappdialog_version_textview)).getText().toString());
	}

	@Test
	public void storageServiceExpiryAndMotionAreNoticed() throws Exception
	{
		long day = 24L * 3600 * 1000;
		// An expiry three days ahead must give the to-expire toast and one a day past the
		// has-expired toast; the storage record stays in the model afterwards.
		session.userServer.StorageServiceExpires(porch.id, System.currentTimeMillis() + 3 * day);
		Await(() -> Toasted(Label(porch, R.string.Cloud_Service_Is_To_Expire)));
		assertTrue(Toasted(Label(porch, R.string.Cloud_Service_Is_To_Expire)));
		session.userServer.StorageServiceExpires(porch.id, System.currentTimeMillis() - day);
		Await(() -> Toasted(Label(porch, R.string.Cloud_Service_Has_Expired)));
		assertTrue(Toasted(Label(porch, R.string.Cloud_Service_Has_Expired)));
		assertNotNull(session.application.GetMediaDeviceCStorageService().GetMediaDeviceCStorageService(porch.id));
		// motion at a camera the user may watch
		session.userServer.MotionDetected(garden.id);
		Await(() -> Toasted(Label(garden, R.string.Motion_Activity_Detected)));
		assertTrue(Toasted(Label(garden, R.string.Motion_Activity_Detected)));
	}

	@Test
	public void aMessageBoxMessageRaisesTheNewMessageMark() throws Exception
	{
		// A neighbour's message to the signed-in account must raise the message box's new-message
		// flag.
		session.userServer.SendMessageBoxMessage("13900000000", "13800000000", "Parcel at the door");
		Await(() -> session.application.GetMessageBox().GetHasNewMessage());
		assertTrue(session.application.GetMessageBox().GetHasNewMessage());
	}
}
