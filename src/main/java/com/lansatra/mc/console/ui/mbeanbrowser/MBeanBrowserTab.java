package com.lansatra.mc.console.ui.mbeanbrowser;

import com.lansatra.mc.console.ui.ConsoleTab;
import com.lansatra.mc.console.ui.attributes.AttributeTreeContentProvider;
import com.lansatra.mc.console.ui.attributes.AttributeTreeLabelProvider;
import com.lansatra.mc.console.ui.attributes.AttributeTreeSorter;
import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.rjmx.xml.XmlEnabled;
import com.lansatra.mc.rjmx.xml.XmlToolkit;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import javax.management.ObjectName;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is the MBeanBrowserTab. Creates the form used in the MBeanBrowser.
 */
public class MBeanBrowserTab extends ConsoleTab implements XmlEnabled {

    public final static String PREFERENCE_KEY_MBEAN_BROWSER = "mbeanBrowser"; //$NON-NLS-1$
    private Clipboard clipboard;

    /**
     * The clipboard is created lazily on the current display, so the first call must come from the
     * UI thread. dispose releases it.
     */
    private ClipboardProvider lazyClipboardProvider = new ClipboardProvider() {

        public Clipboard getClipboard() {
            if (clipboard == null) {
                clipboard = new Clipboard(Display.getCurrent());
            }
            return clipboard;
        }

    };

    public ClipboardProvider getClipboardProvider() {
        return lazyClipboardProvider;
    }

    /**
     * Writes this tab's state as XML into the plug-in preferences. exportToXml adds nothing, so
     * only the bare document is stored. An IOException goes to the console exception handler, and
     * super.doSave runs either way.
     */
    public void doSave(IProgressMonitor monitor) {
        IPreferenceStore store = MBeanBrowserPlugin.getDefault().getPreferenceStore();

        try {
            Document doc = XmlToolkit.createNewDocument();
            exportToXml(doc.getDocumentElement());

            String xml = XmlToolkit.prettyPrint(doc.getDocumentElement());

            store.setValue(PREFERENCE_KEY_MBEAN_BROWSER, xml);

        } catch (IOException e) {
            CorePlugin.getDefault().getConsoleModel().getExceptionHandler().handleException(this, e);
        }
        super.doSave(monitor);
    }

    /**
     * Always false, so the editor never reports unsaved changes from this tab.
     */
    public boolean isDirty() {
        return false;
    }

    protected void createFormContent(final IManagedForm managedForm) {
        super.createFormContent(managedForm);

        final ScrolledForm form = managedForm.getForm();
        GridLayout boxLayout = new GridLayout();
        boxLayout.marginWidth = 6;
        boxLayout.marginHeight = 6;
        form.getBody().setLayout(boxLayout);
        final FormToolkit toolkit = managedForm.getToolkit();

        GridData boxData = new GridData(SWT.FILL, SWT.FILL, true, true);

        SashForm sash = new SashForm(form.getBody(), SWT.HORIZONTAL);
        toolkit.adapt(sash);

        sash.setLayoutData(boxData);

        Section section = toolkit.createSection(sash, Section.TITLE_BAR | Section.EXPANDED);

        section.setText(Messages.MBeanBrowserTab_MBEAN_TREE_TITLE);
        section.setDescription(Messages.MBeanBrowserTab_MBEAN_TREE_DESCRIPTION_TEXT);

        GridLayout sectionLayout = new GridLayout();
        section.setLayout(sectionLayout);

        final Composite client = toolkit.createComposite(section);
        GridData clientData = new GridData(SWT.FILL, SWT.FILL, true, true);
        client.setLayoutData(clientData);
        client.setLayout(new GridLayout());

        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // SWT.NONE without SWT.MULTI makes the tree single-selection.
        Tree tree = managedForm.getToolkit().createTree(client, SWT.NONE);

        tree.setLayoutData(gridData);

        final TreeViewer mbeanTreeViewer = new TreeViewer(tree);
        mbeanTreeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        AttributeTreeContentProvider mbeanTreeProvider = new AttributeTreeContentProvider(
                mbeanTreeViewer);
        // The tree lists only MBeans, not their attributes.
        mbeanTreeProvider.setShowOnlyBeans(true);
        mbeanTreeViewer.setContentProvider(mbeanTreeProvider);
        mbeanTreeViewer.setSorter(new AttributeTreeSorter());
        mbeanTreeViewer.setLabelProvider(new AttributeTreeLabelProvider(mbeanTreeViewer));
        mbeanTreeViewer.setInput(getConnectorModel());
        section.setClient(client);

        toolkit.paintBordersFor(client);

        mbeanTreeViewer.addDoubleClickListener(new IDoubleClickListener() {

            public void doubleClick(DoubleClickEvent event) {
                IStructuredSelection selection = (IStructuredSelection)event.getSelection();

                Object element = selection.getFirstElement();
                if (!(element instanceof ObjectName)) {
                    // implements alternate functionality for double click for
                    // all items which is not mbeans. expands the tree.
                    mbeanTreeViewer.setExpandedState(element, !mbeanTreeViewer
                            .getExpandedState(element));
                }
            }
        });

        Section featuresSection = toolkit.createSection(sash, Section.TITLE_BAR);
        featuresSection.setText(Messages.MBeanBrowserTab_M_BEAN_FEATURES_TITLE);

        final CTabFolder folder = new CTabFolder(featuresSection, SWT.NONE);
        managedForm.getToolkit().adapt(folder);
        managedForm.getToolkit().paintBordersFor(folder);
        featuresSection.setClient(folder);

        folder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Index 0 must stay the attributes page, because the filter and the initial selection both
        // refer to tabs[0].
        final MBeanFeatureTabPage[] tabs = new MBeanFeatureTabPage[3];
        tabs[0] = new AttributesTabPage(folder, getConnectorModel(), managedForm.getToolkit(), this);
        tabs[1] = new OperationsTabPage(folder, getConnectorModel(), managedForm.getToolkit(), this);
        tabs[2] = new NotificationsTabPage(folder, getConnectorModel(), managedForm.getToolkit());

        // select the initially selected tab
        folder.setSelection(tabs[0].getWrappedTab());

        // Only MBean nodes are filtered. On the attributes tab all are shown. On other tabs only
        // names the connector reports right now are kept, and an IOException hides the MBean. The
        // result depends on the selected tab, so a tab change refreshes the tree.
        mbeanTreeViewer.addFilter(new ViewerFilter() {
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                if (element instanceof ObjectName) {
                    CTabItem selection = folder.getSelection();
                    boolean showingAttributesTab = selection != null
                            && selection.equals(tabs[0].getWrappedTab());
                    if (showingAttributesTab) {
                        return true;
                    }

                    try {
                        // if not attributes tab only return mbeans actually
                        // represented in the connection; kinda slow since it
                        // is performed for each element
                        return Arrays.asList(getConnectorModel().getMBeanNames()).contains(element);
                    } catch (IOException e) {
                        return false;
                    }
                } else {
                    return true;
                }
            }
        });

        // Each selected MBean becomes input of the visible page. The tree is single-selection, so
        // there is at most one.
        mbeanTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            public void selectionChanged(SelectionChangedEvent event) {
                for (Iterator iter = ((IStructuredSelection)event.getSelection()).iterator(); iter
                        .hasNext();) {
                    Object selectedElement = iter.next();
                    if (selectedElement instanceof ObjectName) {
                        setMBeanAsInputToActiveTabPage((ObjectName)selectedElement, folder, tabs);
                    }
                }
            }
        });

        folder.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Refresh of tree to get the correct mbeans in the tree, but
                // postpone adding of the mbean as input because we want it last
                // in the async queue.
                mbeanTreeViewer.refresh();
                Display.getCurrent().asyncExec(new Runnable() {
                    public void run() {
                        IStructuredSelection selection = (IStructuredSelection)mbeanTreeViewer
                                .getSelection();
                        // The selection is read again after the refresh, since the filter may have
                        // removed the MBean. An empty or non-MBean selection leaves the page's
                        // input as it was.
                        if (selection != null && selection.size() > 0
                                && selection.getFirstElement() instanceof ObjectName) {
                            setMBeanAsInputToActiveTabPage((ObjectName)selection.getFirstElement(), folder, tabs);
                        }
                    }
                });

            }
        });

        // The MBean tree takes 25% of the width and the features folder 75%.
        sash.setWeights(new int[] { 25, 75 });

    }

    /**
     * Only the page whose wrapped tab is currently selected receives the MBean. With no tab
     * selected, nothing happens.
     */
    private void setMBeanAsInputToActiveTabPage(ObjectName mbean, CTabFolder folder,
            MBeanFeatureTabPage[] tabs) {
        CTabItem selected = folder.getSelection();

        if (selected != null) {
            for (int i = 0; i < tabs.length; i++) {
                if (tabs[i] != null && selected.equals(tabs[i].getWrappedTab())) {
                    tabs[i].setInput(mbean);
                }
            }
        }
    }

    public void dispose() {
        // The clipboard exists only if something requested it.
        if (clipboard != null) {
            clipboard.dispose();
        }
        super.dispose();
    }

    /**
     * Writes nothing, so the saved XML holds no tab state.
     */
    public void exportToXml(Element parentNode) {
    }

    public String getComponentTag() {
        return "MBrowserTab"; //$NON-NLS-1$
    }

    /**
     * Reads nothing back from the XML.
     */
    public void initializeFromXml(Element node) {
    }

    /**
     * The value editor factory is used to create editors for various
     * attributes.
     * 
     * @see ValueEditorFactory
     */
    private ValueEditorFactory factory = new ValueEditorFactory(this);

    public ValueEditorFactory getValueEditorFactory() {
        return factory;
    }

    /**
     * Each viewer gets one menu manager, created on first request and reused afterwards.
     */
    private HashMap viewerToMenuMgrMap = new HashMap();

    public MenuManager getMenuManager(StructuredViewer viewer) {
        MenuManager menuManager = (MenuManager)viewerToMenuMgrMap.get(viewer);
        if (menuManager == null) {
            final MenuManager menuMgr = new MenuManager();
            // The menu is emptied before each show, so contributions are added again every time.
            // This listener is registered first, which means it adds the MB_ADDITIONS group before
            // later listeners prepend to it.
            menuMgr.setRemoveAllWhenShown(true);

            menuMgr.addMenuListener(new IMenuListener() {
                public void menuAboutToShow(IMenuManager mgr) {
                    menuMgr.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
                }
            });

            Menu menu = menuMgr.createContextMenu(viewer.getControl());
            viewer.getControl().setMenu(menu);
            // Registering the menu with the viewer as selection provider lets other plug-ins
            // contribute items to it.
            getEditorSite().registerContextMenu(menuMgr, viewer);
            viewerToMenuMgrMap.put(viewer, menuMgr);
            menuManager = menuMgr;
        }
        return menuManager;
    }
}
