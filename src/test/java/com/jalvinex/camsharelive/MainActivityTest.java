/*
 * Tests the launcher screen's three buttons. The first start button opens LoveAroundActivity with
 * the fixed name and password plus the email field. The second opens AnyShareLiveWellcomActivity
 * with the name and password fields as "name" and "pwd". Exit empties all three fields and shows a
 * goodbye toast.
 */
package com.jalvinex.camsharelive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.LoveAroundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void theStartButtonsOpenTheTwoAppsWithTheFields() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		((EditText) activity.findViewById(R.id.register_editemail)).setText("kid@example.com");
		// Robolectric only records the started intent and opens nothing, so the test reads the
		// intent back and checks its target and extras.
		activity.findViewById(R.id.btn_start).performClick();
		Intent watch = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoveAroundActivity.class.getName(), watch.getComponent().getClassName());
		// The name and password fields were never typed into, yet the intent must carry
		// 13800000000 and 123456.
		assertEquals("13800000000", watch.getStringExtra("username"));
		assertEquals("123456", watch.getStringExtra("password"));
		assertEquals("kid@example.com", watch.getStringExtra("email"));

		((EditText) activity.findViewById(R.id.register_editname)).setText("user2");
		((EditText) activity.findViewById(R.id.register_editpw)).setText("pw2");
		// This button must read the fields typed just above, not the values the first button sent.
		activity.findViewById(R.id.btn_start2).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(AnyShareLiveWellcomActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals("user2", camera.getStringExtra("name"));
		assertEquals("pw2", camera.getStringExtra("pwd"));
	}

	@Test
	public void exitClearsTheFieldsAndSaysGoodbye() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		EditText name = activity.findViewById(R.id.register_editname);
		EditText pw = activity.findViewById(R.id.register_editpw);
		EditText email = activity.findViewById(R.id.register_editemail);
		name.setText("13800000001");
		pw.setText("secret");
		email.setText("a@b.c");
		TextView exit = activity.findViewById(R.id.btn_exit);
		exit.performClick();
		assertEquals("", name.getText().toString());
		assertEquals("", pw.getText().toString());
		assertEquals("", email.getText().toString());
		// The toast text must match this string exactly.
		assertEquals("您已退出爱随行", ShadowToast.getTextOfLatestToast());
	}
}
