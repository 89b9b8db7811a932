// Stand-in for the console's chart page (the renderer is not rebuilt): a title and its charts.
package com.lansatra.mc.console.ui.charts;

import java.util.ArrayList;
import java.util.List;

public class ChartSectionPartManager {
	private final String m_title;
	private final List<ChartSectionPart> m_charts = new ArrayList<ChartSectionPart>();

	public ChartSectionPartManager(String title) {
		m_title = title;
	}

	public String getTitle() {
		return m_title;
	}

	public List<ChartSectionPart> getCharts() {
		return m_charts;
	}

	public ChartSectionPart createChart(String title) {
		ChartSectionPart chart = new ChartSectionPart(title);
		m_charts.add(chart);
		return chart;
	}
}
