/*
 * Builds a titled, expanded form section whose client holds a tree viewer of domains and their
 * MBeans. The viewer gets its input only in initialize, which the managed form calls when the part
 * is added, so the tree stays empty until then. Both listeners are set up in the constructor. The
 * selection listener reaches the rest of the page only through the managed form that initialize
 * stores.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.tree;

import com.lansatra.mc.console.ui.attributes.AttributeTreeContentProvider;
import com.lansatra.mc.console.ui.attributes.AttributeTreeLabelProvider;
import com.lansatra.mc.console.ui.attributes.AttributeTreeSorter;
import com.lansatra.mc.console.ui.mbeanbrowser.Messages;

import javax.management.ObjectName;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The MBean tree of the browser (domain -> MBean). A selected MBean is fired through the managed
 * form, so the feature parts take it as IPartSelectionListeners.
 */
public class MBeanTreeSectionPart extends SectionPart {
	/**
	 * Kept as a field because both anonymous listeners and initialize use it after the constructor
	 * returns.
	 */
	private final TreeViewer mbeanTreeViewer;

	public MBeanTreeSectionPart(Composite parent, FormToolkit toolkit) {
		super(parent, toolkit, Section.TITLE_BAR | Section.EXPANDED);
		Section section = getSection();

		section.setText(Messages.MBeanBrowserTab_MBEAN_TREE_TITLE);
		section.setDescription(Messages.MBeanBrowserTab_MBEAN_TREE_DESCRIPTION_TEXT);

		GridLayout sectionLayout = new GridLayout();
		section.setLayout(sectionLayout);

		final Composite client = toolkit.createComposite(section);
		GridData clientData = new GridData(SWT.FILL, SWT.FILL, true, true);
		client.setLayoutData(clientData);
		client.setLayout(new GridLayout());

		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		Tree tree = toolkit.createTree(client, SWT.NONE);

		tree.setLayoutData(gridData);

		mbeanTreeViewer = new TreeViewer(tree);
		mbeanTreeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		AttributeTreeContentProvider mbeanTreeProvider = new AttributeTreeContentProvider(
				mbeanTreeViewer);
		// Leaves attributes out, so the rows are only the domains and MBeans that the listeners
		// below tell apart.
		mbeanTreeProvider.setShowOnlyBeans(true);
		mbeanTreeViewer.setContentProvider(mbeanTreeProvider);
		mbeanTreeViewer.setSorter(new AttributeTreeSorter());
		mbeanTreeViewer.setLabelProvider(new AttributeTreeLabelProvider(mbeanTreeViewer));
		// A Section takes as client only a control that is its own child, as the client created
		// above is.
		section.setClient(client);

		// Has the toolkit paint its flat borders around the client's children, here the tree.
		toolkit.paintBordersFor(client);

		mbeanTreeViewer.addDoubleClickListener(new IDoubleClickListener() {

			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();

				// The tree is made without SWT.MULTI, so it is single-select and the first element
				// is the double-clicked row.
				Object element = selection.getFirstElement();
				if (!(element instanceof ObjectName)) {
					// implements alternate functionality for double click for
					// all items which is not mbeans. expands the tree.
					mbeanTreeViewer.setExpandedState(element, !mbeanTreeViewer
							.getExpandedState(element));
				}
			}
		});

		mbeanTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				// Only a selected MBean is handed on; a domain leaves the parts' input as it was.
				if (((IStructuredSelection)event.getSelection()).getFirstElement() instanceof ObjectName) {
					// With a single-select tree, the fired selection holds just this one MBean.
					getManagedForm().fireSelectionChanged(MBeanTreeSectionPart.this, event.getSelection());
				}
			}
		});
	}

	/**
	 * The tree's input is the managed form's input, the connection handle.
	 */
	@Override
	public void initialize(IManagedForm form) {
		// Must run first, since it stores the form that getManagedForm later returns to the
		// selection listener.
		super.initialize(form);
		// Setting the input hands the handle to the content provider and has the viewer fill its
		// top rows.
		mbeanTreeViewer.setInput(form.getInput());
	}
}
