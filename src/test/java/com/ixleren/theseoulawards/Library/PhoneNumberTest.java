package com.ixleren.theseoulawards.Library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.ixleren.theseoulawards.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone-number rules that ActivityPhoneAuth builds the number it sends from (job 8). */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void everyCountryEntryGivesAKnownCountryNumber() {
		String[] entries = context.getResources().getStringArray(R.array.arrays_country_code);
		Spinner spinner = new Spinner(context);
		spinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, entries));
		funcPhoneNumber fpn = new funcPhoneNumber(context);
		for (int i = 0; i < entries.length; i++) {
			spinner.setSelection(i);
			int number = fpn.getCountryNumberOnSpinner(spinner);
			assertTrue(entries[i], entries[i].contains("(+" + number + ")"));
			assertNotEquals(entries[i], "ZZ", PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(number));
		}
	}

	@Test
	public void numberIsSentWithCountryAndWithoutTrunkZeroAndAFailedParseKeepsNoCountry() {
		funcPhoneNumber fpn = new funcPhoneNumber(context);
		fpn.setPhoneNumber("+82" + "010-1234-5678");
		assertTrue(fpn.isPossible_SetAfter());
		assertEquals("821012345678", fpn.getPhoneNumber_with_CountryNumber_SetAfter());
		assertEquals("82", fpn.getCountryNumber_SetAfter());
		assertEquals("KR", fpn.getCountryCode_SetAfter());

		fpn.setPhoneNumber("+82" + "12");
		assertFalse(fpn.isPossible_SetAfter());
		assertNull(fpn.getCountryNumber_SetAfter());
		assertNull(fpn.getCountryCode_SetAfter());

		fpn.setPhoneNumber("+86" + "abc");
		assertFalse(fpn.isPossible_SetAfter());
	}
}
