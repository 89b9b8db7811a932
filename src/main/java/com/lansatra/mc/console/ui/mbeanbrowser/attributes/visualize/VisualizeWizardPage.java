/*
 * Builds a snapshot map from each chart to its page when constructed, then shows its keys in a
 * check list beside a create button. Every change of check state, and every chart the user
 * creates, runs updatePageComplete, so the page is complete exactly while one row is checked.
 * performFinish checks that count again before it touches the chart. m_viewer exists only after
 * createControl, so the other methods must be called after it.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.attributes.visualize;

import com.lansatra.mc.console.ui.charts.ChartSectionPart;
import com.lansatra.mc.console.ui.charts.ChartSectionPartManager;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.ui.wizards.IPerformFinishable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Lists every chart of the console's chart pages with a check box, and lets the user create a new
 * chart on the first page. Finishing adds the numerical attributes to the one checked chart.
 */
public final class VisualizeWizardPage extends WizardPage implements IPerformFinishable {
	/**
	 * Order matters: a chart created on this page always goes to the first manager.
	 */
	private final List<ChartSectionPartManager> m_sectionPartManagers;
	/**
	 * Added to the chosen chart in list order when the wizard finishes.
	 */
	private final List<AttributeDescriptor> m_numericalDescriptors;
	/** Each listed chart, in page order, with the page that holds it. */
	private final Map<ChartSectionPart, ChartSectionPartManager> m_charts = new LinkedHashMap<ChartSectionPart, ChartSectionPartManager>();
	private CheckboxTableViewer m_viewer;

	/**
	 * Charts are collected once, here. For example, managers holding [A, B] and [C] give rows A,
	 * B, C, because the LinkedHashMap keeps insertion order.
	 */
	public VisualizeWizardPage(List<ChartSectionPartManager> sectionPartManagers, List<AttributeDescriptor> numericalDescriptors) {
		super("VisualizeWizardPage"); //$NON-NLS-1$
		setTitle(Messages.VisualizeWizardPage_SELECT_CHART_TEXT);
		m_sectionPartManagers = sectionPartManagers;
		m_numericalDescriptors = numericalDescriptors;
		for (ChartSectionPartManager manager : sectionPartManagers) {
			for (ChartSectionPart chart : manager.getCharts()) {
				m_charts.put(chart, manager);
			}
		}
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(2, false));

		m_viewer = CheckboxTableViewer.newCheckList(container, SWT.BORDER | SWT.V_SCROLL);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.widthHint = 300;
		gd.heightHint = 150;
		m_viewer.getControl().setLayoutData(gd);
		m_viewer.setContentProvider(ArrayContentProvider.getInstance());
		m_viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				ChartSectionPart chart = (ChartSectionPart) element;
				// Each row reads "chart title [page title]", so every element shown must have an
				// entry in m_charts.
				return String.format("%s [%s]", chart.getTitle(), m_charts.get(chart).getTitle()); //$NON-NLS-1$
			}
		});
		m_viewer.setInput(m_charts.keySet());
		m_viewer.addCheckStateListener(event -> updatePageComplete());

		Button createButton = new Button(container, SWT.PUSH);
		createButton.setText(Messages.VisualizeWizardPage_CREATE_CHART_BUTTON_TEXT);
		createButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		// createChart takes the manager at index 0, so with no managers the button stays disabled.
		createButton.setEnabled(!m_sectionPartManagers.isEmpty());
		createButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				createChart();
			}
		});

		// Nothing is checked at first, so the page opens incomplete and shows the error.
		updatePageComplete();
		setControl(container);
	}

	private void createChart() {
		// With a null validator, OK accepts whatever text was typed.
		InputDialog dialog = new InputDialog(getShell(), Messages.VisualizeWizardPage_CREATE_CHART_TITLE_TEXT, null, "", null); //$NON-NLS-1$
		if (dialog.open() == Window.OK) {
			ChartSectionPartManager manager = m_sectionPartManagers.get(0);
			ChartSectionPart chart = manager.createChart(dialog.getValue());
			// The map entry must exist before m_viewer.add, because adding the row asks the label
			// provider, which looks the chart up in m_charts.
			m_charts.put(chart, manager);
			m_viewer.add(chart);
			// Setting the check in code fires no check-state event, so completeness is updated by
			// hand. If one chart was already checked, two are now checked and the page becomes
			// incomplete.
			m_viewer.setChecked(chart, true);
			updatePageComplete();
		}
	}

	private void updatePageComplete() {
		// Zero checked rows fail this test, and so do two or more.
		boolean oneChart = m_viewer.getCheckedElements().length == 1;
		setErrorMessage(oneChart ? null : Messages.VisualizeWizardPage_ERROR_TEXT_ONE_CHART_MUST_BE_SELECTED_TEXT);
		setPageComplete(oneChart);
	}

	public boolean performFinish() {
		Object[] checked = m_viewer.getCheckedElements();
		// Returning false keeps the wizard open.
		if (checked.length != 1) {
			return false;
		}
		ChartSectionPart chart = (ChartSectionPart) checked[0];
		// An empty descriptor list adds nothing but still finishes.
		for (AttributeDescriptor descriptor : m_numericalDescriptors) {
			chart.addAttribute(descriptor);
		}
		return true;
	}
}
