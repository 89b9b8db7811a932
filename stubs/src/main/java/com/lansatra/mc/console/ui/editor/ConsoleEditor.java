// Stand-in for the console's editor: holds the connection handle, the toolkit, the opened tabs and the chart pages.
package com.lansatra.mc.console.ui.editor;

import com.lansatra.mc.console.ui.ConsoleTab;
import com.lansatra.mc.console.ui.charts.ChartSectionPartManager;
import com.lansatra.mc.rjmx.IConnectionHandle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ConsoleEditor extends FormEditor {
	private final IConnectionHandle m_connectionHandle;
	private final FormToolkit m_toolkit;
	private final List<ConsoleTab> m_tabs = new ArrayList<ConsoleTab>();
	private final List<ChartSectionPartManager> m_chartPages = new ArrayList<ChartSectionPartManager>();

	public ConsoleEditor(IConnectionHandle connectionHandle, FormToolkit toolkit) {
		m_connectionHandle = connectionHandle;
		m_toolkit = toolkit;
		m_chartPages.add(new ChartSectionPartManager("Charts")); //$NON-NLS-1$
	}

	public IConnectionHandle getConnectionHandle() {
		return m_connectionHandle;
	}

	/**
	 * There is no workbench to call createPages, so the given toolkit is returned.
	 */
	@Override
	public FormToolkit getToolkit() {
		return m_toolkit;
	}

	public void openTab(ConsoleTab tab, Composite parent) {
		tab.initialize(this);
		tab.createPartControl(parent);
		m_tabs.add(tab);
	}

	public List<ChartSectionPartManager> getSectionPartManagers() {
		return m_chartPages;
	}

	@Override
	protected void addPages() {
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		for (ConsoleTab tab : m_tabs) {
			tab.doSave(monitor);
		}
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
