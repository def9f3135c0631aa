/*
 * Builds three TQProgressView types from attribute sets: line, arc and water_wave. One shared
 * listener checks that setProgress reports current over a max of 100. The test then checks the
 * line view's full state and that the arc view measures square. Last, starting the water view
 * counts progress up to 100 over two seconds of main looper time.
 */
package com.calvimex.android.widget.progress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import com.calvimex.android.design.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TQProgressViewTest {

	@Test
	public void lineArcAndWaterViewsTellTheirListenerAndCountUp() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout content = new LinearLayout(host);
		host.setContentView(content);
		final List<String> seen = new ArrayList<String>();
		IProgressListener listener = new IProgressListener() {
			@Override
			public void onProgressChange(int current, int max) {
				seen.add(current + "/" + max);
			}
		};
		TQProgressView line = progress(host, "line");
		TQProgressView arc = progress(host, "arc");
		TQProgressView water = progress(host, "water_wave");
		for (TQProgressView view : new TQProgressView[]{line, arc, water}) {
			content.addView(view);
			view.addOnProgressListener(listener);
			// Max is never set, so the 100 in each entry is the widget's own default.
			view.setProgress(40);
		}
		assertEquals("[40/100, 40/100, 40/100]", seen.toString());
		// the line bar shows the success icon in place of the number when full
		line.setProgress(100);
		assertEquals(View.VISIBLE, line.findViewById(R.id.iv_status).getVisibility());
		assertEquals(View.GONE, line.findViewById(R.id.tv_progress_number).getVisibility());
		// arc and water views are square: the shorter side wins
		arc.getProgressView().measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
		assertEquals(200, arc.getProgressView().getMeasuredWidth());
		seen.clear();
		water.getProgressView().start();
		// Two seconds of looper time give 60 callbacks ending at 100/100; any change to the
		// animation's length or step changes these numbers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(60, seen.size());
		assertEquals("100/100", seen.get(59));
	}

	/**
	 * Each type gets the same 100dp arc diameter; only the type attribute differs.
	 */
	private static TQProgressView progress(Activity host, String type) {
		return new TQProgressView(host, Robolectric.buildAttributeSet().addAttribute(R.attr.tq_progress_type, type)
				.addAttribute(R.attr.tq_progress_arc_diameter, "100dp").build());
	}
}
