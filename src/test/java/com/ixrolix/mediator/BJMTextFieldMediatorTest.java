/*
 * Tests BJMTextFieldMediator, the native-driven edit box. Creation hands the new EditText and its
 * pointer back through nativeOnAfterCreateEditText, and later position, show, text, keyboard and
 * remove requests act on that EditText once the main looper runs. The file also covers input-type
 * and alignment mapping, and a create that races the making of the handler.
 */
package com.ixrolix.mediator;

import static com.ixrolix.mediator.BJMTextFieldMediator.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.TorriTro.MainActivity;
import com.TorriTro.TestApp;

import game.natives.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BJMTextFieldMediatorTest {
	private MainActivity activity;
	private BJMTextFieldMediator mediator;

	@Before
	public void start() {
		activity = TestApp.start();
		mediator = BJMTextFieldMediator.getTextFieldMediatorInstance();
		TestApp.idle();
	}

	/**
	 * The pointer comes back as the second argument of the native call, which ties the new
	 * EditText to the native object that asked for it.
	 */
	private EditText create(int ptr, boolean password, int horizontal, int vertical, String inputType) {
		mediator.InvokeSetTextFieldMessage(SETTEXTFIELD, ptr, 200, 40, 20, 255, 0, 0, password,
				horizontal, vertical, inputType);
		TestApp.idle();
		Object[] created = NativeGame.last("nativeOnAfterCreateEditText");
		assertEquals(ptr, created[1]);
		return (EditText) created[0];
	}

	@Test
	public void textFieldFromCreateToRemove() {
		// A password box is created invisible; the colour 255,0,0 becomes opaque red, 0xFFFF0000.
		EditText edit = create(77, true, ALIGNMENTCENTER, ALIGNMENTVERCENTER, "de");
		assertEquals(View.INVISIBLE, edit.getVisibility());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
		assertEquals(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, edit.getGravity());
		// Vertical centring puts 9 on the top padding, half the 18 that bottom alignment uses in
		// inputTypeAndAlignmentRules.
		assertEquals(9, edit.getPaddingTop());
		assertEquals(200, edit.getLayoutParams().width);
		assertEquals(0xFFFF0000, edit.getCurrentTextColor());

		mediator.InvokeSetPositionMessage(SETPOSITION, 50, 300, edit);
		mediator.InvokeShowMessage(SHOW, true, edit);
		mediator.InvokeSetStringMessage(SETSTRING, 77, "hello", edit);
		TestApp.idle();
		assertEquals(50, ((LinearLayout.LayoutParams) edit.getLayoutParams()).leftMargin);
		assertEquals(View.VISIBLE, edit.getVisibility());
		assertEquals("hello", mediator.GetString(edit));
		// The caret is placed after the 5 characters of hello, and nativeOnAfterSetString receives
		// only the pointer.
		assertEquals(5, edit.getSelectionStart());
		assertArrayEquals(new Object[] { 77 }, NativeGame.last("nativeOnAfterSetString"));

		mediator.InvokeOpenKeyboardMessage(OPENKEYBOARD, edit);
		TestApp.idle();
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(edit.hasFocus());
		assertTrue(shadowOf(keyboard).isSoftInputVisible());

		mediator.InvokeCloseKeyboardMessage(CLOSEKEYBOARD, edit);
		TestApp.idle();
		assertFalse(shadowOf(keyboard).isSoftInputVisible());

		// The EditText sits inside a wrapper view, and removal detaches both, so the wrapper must
		// be read before the remove.
		View wrapper = (View) edit.getParent();
		mediator.InvokeRemoveEditTextMessage(REMOVEEDITTEXT, edit);
		TestApp.idle();
		assertNull(edit.getParent());
		assertNull(wrapper.getParent());
	}

	@Test
	public void createWaitsForAHandlerMadeAfterItsCheck() throws InterruptedException {
		// Clearing the static handler and fetching the instance again leaves the handler's
		// creation pending. callWhileLocked lets the looper create it while the create call is
		// held at the mediator's lock, so the call passes only if it does not wait for a notify
		// that has already gone by.
		ReflectionHelpers.setStaticField(BJMTextFieldMediator.class, "sTextFieldHandler", null);
		mediator = BJMTextFieldMediator.getTextFieldMediatorInstance();
		TestApp.callWhileLocked(mediator, () -> mediator.InvokeSetTextFieldMessage(SETTEXTFIELD, 5, 200,
				40, 20, 0, 0, 0, false, ALIGNMENTLEFT, ALIGNMENTVERTOP, "de"));
		TestApp.idle();
		assertEquals(5, NativeGame.last("nativeOnAfterCreateEditText")[1]);
	}

	@Test
	public void inputTypeAndAlignmentRules() {
		// Type nu gives a number field. Bottom alignment puts 18 on the top padding and none on
		// the bottom, and top alignment puts 18 on the bottom; type em gives an email field.
		EditText number = create(1, false, ALIGNMENTRIGHT, ALIGNMENTVERBOTTOM, "nu");
		assertEquals(InputType.TYPE_CLASS_NUMBER, number.getInputType());
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, number.getGravity());
		assertEquals(18, number.getPaddingTop());
		assertEquals(0, number.getPaddingBottom());

		EditText email = create(2, false, ALIGNMENTLEFT, ALIGNMENTVERTOP, "em");
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
				email.getInputType());
		assertEquals(Gravity.TOP | Gravity.LEFT, email.getGravity());
		assertEquals(18, email.getPaddingBottom());
	}
}
