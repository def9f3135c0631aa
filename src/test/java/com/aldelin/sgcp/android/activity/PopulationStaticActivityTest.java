/*
 * Opens population statistics through the first icon of a workbench module group as wangge01. It
 * then expects fixed chart values: five months 0月 to 4月 on the trend and five population kinds on
 * the pie.
 */
package com.aldelin.sgcp.android.activity;

import static org.junit.Assert.assertEquals;

import com.aldelin.sgcp.MainScreenTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.HomeTabFragment;
import com.aldelin.sgcp.android.fragment.WorkBenchFragmentTest;
import com.github.mikephil.charting.charts.Chart;

import org.junit.Test;

import java.util.Arrays;

public class PopulationStaticActivityTest extends MainScreenTestCase {

	@Test
	public void populationGroupOpensTheSampleCharts() throws Exception {
		GuidanceByTabActivity main = mainAs("wangge01", "123456");
		tab(main, 2, HomeTabFragment.class);
		WorkBenchFragmentTest.module(main, 1, 0).findViewById(R.id.moudle_icon1).performClick();
		// The third entry of the dialog the icon opens leads to the statistics list.
		WorkBenchFragmentTest.tapInDialog(2);
		open(BasicDataMoudleStatisticsActivity.class);
		PopulationStaticActivity population = open(PopulationStaticActivity.class);
		assertEquals(Arrays.asList("0月=10", "1月=15", "2月=30", "3月=45", "4月=67"),
				HouseStaticActivityTest.points((Chart<?>) population.findViewById(R.id.lineChartView), "0月"));
		assertEquals(Arrays.asList("常住=20", "流动=10", "境外=30", "特殊=50", "三无=60"),
				HouseStaticActivityTest.points((Chart<?>) population.findViewById(R.id.chart_pie_float), "常住"));
	}
}
