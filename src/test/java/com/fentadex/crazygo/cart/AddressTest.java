/*
 * Exercises the address screens against a StubServer with a logged-in user: adding, editing and
 * deleting through the manager list, the form's checks, and how the province, city and area popups
 * cascade. Each check compares what a screen shows with the Address records CartApi holds for the
 * user. The manager list is reloaded by pausing and resuming its controller. Screens that save
 * finish only after the server replies, so tests wait on isFinishing before reading the records.
 */
package com.fentadex.crazygo.cart;

import static com.fentadex.crazygo.TestUtil.login;
import static com.fentadex.crazygo.TestUtil.started;
import static com.fentadex.crazygo.TestUtil.text;
import static com.fentadex.crazygo.TestUtil.type;
import static com.fentadex.crazygo.cart.Fixture.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.TestUtil;
import com.fentadex.crazygo.server.CartApi;
import com.fentadex.crazygo.server.CartApi.Address;
import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.server.StubServer.User;
import com.fentadex.crazygo.ui.AddressFomitActivity;
import com.fentadex.crazygo.ui.AddressManagerActivity;
import com.fentadex.crazygo.ui.NewAddressActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	private StubServer s;
	private User u;

	@Before
	public void setUp() {
		s = StubServer.start();
		u = login(s);
	}

	/**
	 * First row of the address list, found from the activity's content root.
	 */
	private static View row(Activity a) {
		return Fixture.row(a.findViewById(android.R.id.content), R.id.myListView, 0);
	}

	@Test
	public void addEditAndDeleteShowInTheList() {
		// The controller is kept so the manager can later be paused and resumed to reload its
		// list.
		ActivityController<AddressManagerActivity> c = Robolectric.buildActivity(AddressManagerActivity.class).setup();
		AddressManagerActivity m = c.get();
		ListView list = (ListView) m.findViewById(R.id.myListView);
		m.findViewById(R.id.btn_add).performClick();
		Intent next = started(m, NewAddressActivity.class);

		NewAddressActivity n = Robolectric.buildActivity(NewAddressActivity.class, next).setup().get();
		type(n, R.id.txt_name, "张三");
		type(n, R.id.txt_tel, "13912345678");
		// Tapping the time field opens a popup; choosing its first option and committing sets the
		// receiving time checked after the save.
		n.findViewById(R.id.txt_time).performClick();
		View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		sheet.findViewById(R.id.txt1).performClick();
		sheet.findViewById(R.id.btn_commit).performClick();
		// The first province brings its default city and area, which the save records as streetId
		// 110105.
		pick(n, R.id.txt_province, 0);
		type(n, R.id.txt_email, "100020");
		type(n, R.id.txt_detail_address, "建国路1号");
		n.findViewById(R.id.btn_add).performClick();
		TestUtil.waitFor(n::isFinishing);
		Address a = CartApi.addresses(u).get(0);
		assertEquals("110105", a.streetId);
		assertEquals("收货时间不限", a.receivingDingesteds);

		// The new address shows in the list only after a pause and resume.
		c.pause().resume();
		TestUtil.waitFor(() -> list.getAdapter().getCount() == 1);
		// The row joins province, city, area and detail with no separators, e.g. 北京市 + 北京市 + 朝阳区 +
		// 建国路1号.
		assertEquals("北京市北京市朝阳区建国路1号", text(row(m), R.id.txt_address));

		row(m).findViewById(R.id.btn_fomit).performClick();
		Intent edit = shadowOf(m).getNextStartedActivity();
		// The edit screen opens with the saved address filled in, so changing only the name leaves
		// the rest as it was.
		AddressFomitActivity f = Robolectric.buildActivity(AddressFomitActivity.class, edit).setup().get();
		assertEquals("建国路1号", text(f, R.id.txt_detail_address));
		type(f, R.id.txt_name, "李四");
		f.findViewById(R.id.btn_add).performClick();
		TestUtil.waitFor(f::isFinishing);
		c.pause().resume();
		TestUtil.waitFor(() -> text(row(m), R.id.txt_username).equals("李四"));
		assertEquals("北京市北京市朝阳区建国路1号", text(row(m), R.id.txt_address));

		// Delete removes the row once the server replies and leaves the user with no records.
		row(m).findViewById(R.id.btn_delete).performClick();
		TestUtil.waitFor(() -> list.getAdapter().getCount() == 0);
		assertTrue(CartApi.addresses(u).isEmpty());
	}

	@Test
	public void emptyNameAndBadPhoneStopTheSave() {
		NewAddressActivity n = Robolectric.buildActivity(NewAddressActivity.class).setup().get();
		type(n, R.id.txt_tel, "13912345678");
		// The name is checked before the phone, so an empty name is refused even with a valid
		// number.
		n.findViewById(R.id.btn_add).performClick();
		assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
		type(n, R.id.txt_name, "张三");
		// A seven-digit number fails the phone check.
		type(n, R.id.txt_tel, "1391234");
		n.findViewById(R.id.btn_add).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// Neither refused save reached the server.
		assertTrue(CartApi.addresses(u).isEmpty());
	}

	@Test
	public void streetFollowsTheNewProvincesFirstCity() {
		NewAddressActivity n = Robolectric.buildActivity(NewAddressActivity.class).setup().get();
		// Picking a province resets the city to that province's first city and the area to that
		// city's first area.
		pick(n, R.id.txt_province, 0);
		assertEquals("朝阳区", text(n, R.id.txt_area));
		pick(n, R.id.txt_province, 2);
		assertEquals("三沙市", text(n, R.id.txt_city));
		// Province 2's first city, 三沙市, has no areas, so the area is left empty.
		assertEquals("", text(n, R.id.txt_area));
		pick(n, R.id.txt_province, 1);
		assertEquals("天河区", text(n, R.id.txt_area));
		// The area list belongs to the current city, so its second entry replaces the first.
		pick(n, R.id.txt_area, 1);
		assertEquals("越秀区", text(n, R.id.txt_area));

		type(n, R.id.txt_name, "张三");
		type(n, R.id.txt_tel, "13912345678");
		// Committing the time popup without choosing an option is enough for the save to go
		// through.
		n.findViewById(R.id.txt_time).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_commit).performClick();
		type(n, R.id.txt_detail_address, "体育西路2号");
		n.findViewById(R.id.btn_add).performClick();
		TestUtil.waitFor(n::isFinishing);
		List<Address> l = CartApi.addresses(u);
		// The saved ids follow the last picks, not the first province.
		assertEquals("440100/440104", l.get(0).cityId + "/" + l.get(0).streetId);
	}

	@Test
	public void editedAddressTakesTheStreetsOfTheNewProvince() {
		// The fixture puts the address straight into the server list and returns that same object,
		// so the edit can be checked on a afterwards.
		Address a = Fixture.address(u, "901");
		AddressManagerActivity m = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
		TestUtil.waitFor(() -> ((ListView) m.findViewById(R.id.myListView)).getAdapter().getCount() == 1);
		row(m).findViewById(R.id.btn_fomit).performClick();
		AddressFomitActivity f = Robolectric.buildActivity(AddressFomitActivity.class,
				started(m, AddressFomitActivity.class)).setup().get();
		pick(f, R.id.txt_province, 0);
		pick(f, R.id.txt_city, 0);
		pick(f, R.id.txt_province, 1);
		pick(f, R.id.txt_area, 1);
		assertEquals("越秀区", text(f, R.id.txt_area));
		// 三沙市 has no streets
		pick(f, R.id.txt_province, 2);
		assertEquals("", text(f, R.id.txt_area));
		f.findViewById(R.id.btn_add).performClick();
		TestUtil.waitFor(f::isFinishing);
		// The edit keeps only the last province and its first city, with an empty streetId,
		// dropping the earlier picks.
		assertEquals("460000/460300/", a.proviceId + "/" + a.cityId + "/" + a.streetId);
	}
}
