/*
 * Static helpers the catalog tests use to read adapter-backed lists and popups. column builds
 * every row the adapter can produce and collects one view's text; clickInPopup acts on the most
 * recently shown PopupWindow, so call it right after the click that opens it.
 */
package com.fentadex.crazygo.catalog;

import static com.fentadex.crazygo.TestUtil.row;
import static com.fentadex.crazygo.TestUtil.text;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Shared by the catalog tests. */
final class CatalogTestSupport {
	private CatalogTestSupport() {
	}

	/** The text of view id in every row the list's adapter makes. */
	static List<String> column(AdapterView<?> list, int id) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View r = row(list, i);
			// Rows lacking the id are skipped, so the result can be shorter than the adapter
			// count.
			if (r.findViewById(id) != null)
				l.add(text(r, id));
		}
		return l;
	}

	/** Clicks the view id in the latest popup window. */
	static void clickInPopup(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}
}
