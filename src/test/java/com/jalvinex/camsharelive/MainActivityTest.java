package com.jalvinex.camsharelive;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.teldalia.kt.loc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
		assertEquals("您已退出爱随行", ShadowToast.getTextOfLatestToast());
	}
}
