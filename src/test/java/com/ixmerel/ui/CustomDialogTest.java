/*
 * Checks CustomDialog's button modes. BUTTON_ACTION hides the cancel button and its separator.
 * With BUTTON_BOTH, a cancel click closes the dialog without running the callback, while an action
 * click runs it once and closes it.
 */
package com.ixmerel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.ixmerel.fastfollowandroid.AppTest;
import com.ixmerel.fastfollowandroid.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CustomDialogTest extends AppTest {

	@Test
	public void oneButtonHidesCancelAndBothButtonsRunTheActionOnlyOnAction() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AtomicInteger actions = new AtomicInteger();

		// This single-button dialog is never shown; visibility is read straight after setButtons.
		CustomDialog single = new CustomDialog(activity);
		single.setButtons(CustomDialog.Buttons.BUTTON_ACTION);
		assertEquals(View.GONE, single.findViewById(R.id.btnCancel).getVisibility());
		assertEquals(View.GONE, single.findViewById(R.id.view_vertical_separator).getVisibility());
		assertEquals(View.VISIBLE, single.findViewById(R.id.btnAction).getVisibility());

		CustomDialog both = new CustomDialog(activity);
		both.setButtons(CustomDialog.Buttons.BUTTON_BOTH);
		both.setDialogCallback(actions::incrementAndGet);
		both.show();
		assertEquals(View.VISIBLE, both.findViewById(R.id.btnCancel).getVisibility());
		both.findViewById(R.id.btnCancel).performClick();
		assertEquals(0, actions.get());
		assertFalse(both.isShowing());

		// The same dialog is reused, so a count of 1 proves that only the action click ran the
		// callback.
		both.show();
		both.findViewById(R.id.btnAction).performClick();
		assertEquals(1, actions.get());
		assertFalse(both.isShowing());
	}
}
