package com.zalrezo.pay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** Real-name verification sends only an identity card number that passes the national check. */
public class IDCardCheckUtilsTest {

	@Test
	public void acceptsAValidNumberAndRefusesBrokenOnes() throws Exception {
		assertEquals("", IDCardCheckUtils.IDCardValidate("11010519491231002X"));
		assertEquals("", IDCardCheckUtils.IDCardValidate("11010519491231002x"));
		// wrong check character, impossible birthday, unknown region, wrong length
		assertNotEquals("", IDCardCheckUtils.IDCardValidate("110105194912310021"));
		assertNotEquals("", IDCardCheckUtils.IDCardValidate("110105194902300026"));
		assertNotEquals("", IDCardCheckUtils.IDCardValidate("99010519491231002X"));
		assertNotEquals("", IDCardCheckUtils.IDCardValidate("1101051949123100"));
	}
}
