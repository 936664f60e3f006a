package com.obnevel.recommend.activities.personcenter;

import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;
import com.obnevel.recommend.activities.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeT9Test extends ServerTestBase {
	@Test
	public void a() { long t = System.currentTimeMillis(); MyCustomersTest.personTab("13800000000"); System.out.println("personTab ms " + (System.currentTimeMillis() - t)); }
	@Test
	public void b() { long t = System.currentTimeMillis(); MainTabActivity m = MyCustomersTest.personTab("13800000000"); System.out.println("personTab ms " + (System.currentTimeMillis() - t));
		t = System.currentTimeMillis(); MyGuestNActivity a = MyCustomersTest.open(m, R.id.guest_item3_ll); MyCustomersTest.rows(view(a, R.id.guest_list), 10); System.out.println("list ms " + (System.currentTimeMillis() - t)); }
}
