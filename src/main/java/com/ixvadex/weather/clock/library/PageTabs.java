package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.view.View;

/**
 * A row of tab buttons, each showing its page and hiding the others. The first page shows at
 * the start.
 */
final class PageTabs implements View.OnClickListener {

	private final Activity activity;
	private final int[] buttonIds;
	private final int[] pageIds;

	PageTabs(Activity activity, int[] buttonIds, int[] pageIds) {
		this.activity = activity;
		this.buttonIds = buttonIds;
		this.pageIds = pageIds;
		for (int buttonId : buttonIds) {
			activity.findViewById(buttonId).setOnClickListener(this);
		}
		show(0);
	}

	@Override
	public void onClick(View button) {
		for (int i = 0; i < buttonIds.length; i++) {
			if (buttonIds[i] == button.getId()) {
				show(i);
			}
		}
	}

	private void show(int tab) {
		for (int i = 0; i < pageIds.length; i++) {
			activity.findViewById(pageIds[i]).setVisibility(i == tab ? View.VISIBLE : View.GONE);
			activity.findViewById(buttonIds[i]).setSelected(i == tab);
		}
	}
}
