/*
 * Builds the MBean browser form and gives its parts shared services. A horizontal sash holds the
 * MBean tree section on the left and, on the right, a titled section whose tab folder carries the
 * attributes, operations, notifications and metadata parts; every part is registered with the
 * managed form. The tab also supplies a lazily created clipboard, one value editor factory and one
 * cached context-menu manager per viewer. On save, the document returned by exportToXml is
 * pretty-printed and stored in the plugin preference store.
 */
package com.lansatra.mc.console.ui.mbeanbrowser;

import com.lansatra.mc.console.ui.ConsoleTab;
import com.lansatra.mc.console.ui.mbeanbrowser.attributes.AttributeTreeSectionPart;
import com.lansatra.mc.console.ui.mbeanbrowser.inspect.ValueEditorFactory;
import com.lansatra.mc.console.ui.mbeanbrowser.metadata.MetadataSectionPart;
import com.lansatra.mc.console.ui.mbeanbrowser.notifications.NotificationSectionPart;
import com.lansatra.mc.console.ui.mbeanbrowser.operations.OperationsSectionPart;
import com.lansatra.mc.console.ui.mbeanbrowser.tree.MBeanTreeSectionPart;
import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.rjmx.xml.XmlEnabled;
import com.lansatra.mc.rjmx.xml.XmlToolkit;

import java.io.IOException;
import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is the MBeanBrowserTab. Creates the form used in the MBeanBrowser.
 */
public class MBeanBrowserTab extends ConsoleTab implements XmlEnabled {

    /**
     * Preference key under which doSave stores the pretty-printed XML string.
     */
    public final static String PREFERENCE_KEY_MBEAN_BROWSER = "mbeanBrowser"; //$NON-NLS-1$
    /**
     * Stays null until the first getClipboard call, and is disposed in dispose only if it was
     * created.
     */
    private Clipboard clipboard;

    /**
     * Creates the clipboard on first request and returns the same instance afterwards, so a tab
     * that never copies never allocates one.
     */
    private ClipboardProvider lazyClipboardProvider = new ClipboardProvider() {

        public Clipboard getClipboard() {
            if (clipboard == null) {
                // Display.getCurrent only yields a display on the UI thread, so the first request
                // must come from that thread.
                clipboard = new Clipboard(Display.getCurrent());
            }
            return clipboard;
        }

    };

    public ClipboardProvider getClipboardProvider() {
        return lazyClipboardProvider;
    }

    /**
     * An IOException is handed to the console exception handler and the preference is not updated,
     * but super.doSave still runs in both cases.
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
     * Always reports clean; saving happens only when doSave is called.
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

        // The sash fills the form body both ways through boxData.
        SashForm sash = new SashForm(form.getBody(), SWT.HORIZONTAL);
        toolkit.adapt(sash);

        sash.setLayoutData(boxData);

        // The tree part is created before the features section, so it is the sash's first child
        // and gets the first weight.
        managedForm.addPart(new MBeanTreeSectionPart(sash, toolkit));

        Section featuresSection = toolkit.createSection(sash, Section.TITLE_BAR);
        featuresSection.setText(Messages.MBeanBrowserTab_M_BEAN_FEATURES_TITLE);

        final CTabFolder folder = new CTabFolder(featuresSection, SWT.NONE);
        managedForm.getToolkit().adapt(folder);
        managedForm.getToolkit().paintBordersFor(folder);
        // The folder becomes the section's client, so it sits inside the section's title bar
        // frame.
        featuresSection.setClient(folder);

        folder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        addTab(managedForm, folder, Messages.MBeanBrowserTab_TAB_ATTRIBUTES_TEXT, new AttributeTreeSectionPart(folder,
                toolkit, Section.NO_TITLE, "mbean.tab.attributes")); //$NON-NLS-1$
        addTab(managedForm, folder, Messages.MBeanBrowserTab_TAB_OPERATIONS_TEXT, new OperationsSectionPart(folder,
                toolkit, Section.NO_TITLE, "mbean.tab.operations")); //$NON-NLS-1$
        addTab(managedForm, folder, Messages.MBeanBrowserTab_TAB_NOTIFICATIONS_TEXT, new NotificationSectionPart(
                folder, toolkit, "mbean.tab.notifications")); //$NON-NLS-1$
        addTab(managedForm, folder, Messages.MBeanBrowserTab_TAB_METADATA_TEXT, new MetadataSectionPart(folder,
                toolkit, "mbean.tab.metadata")); //$NON-NLS-1$

        // select the initially selected tab
        folder.setSelection(0);

        // SashForm needs one weight per child, here two: 25 for the tree and 75 for the features
        // section. This call must therefore come after both children exist.
        sash.setWeights(new int[] { 25, 75 });

    }

    /**
     * Each part fills one tab of the folder and is added to the managed form, which hands it the
     * MBean tree's selection.
     */
    private void addTab(IManagedForm managedForm, CTabFolder folder, String text, SectionPart part) {
        CTabItem item = new CTabItem(folder, SWT.NONE);
        item.setText(text);
        // The part's section becomes the tab's content, so each part must be created with this
        // folder as its parent; all four calls do this.
        item.setControl(part.getSection());
        managedForm.addPart(part);
    }

    public void dispose() {
        if (clipboard != null) {
            clipboard.dispose();
        }
        super.dispose();
    }

    /**
     * Adds nothing to the element, so doSave stores only the bare new document.
     */
    public void exportToXml(Element parentNode) {
    }

    public String getComponentTag() {
        return "MBrowserTab"; //$NON-NLS-1$
    }

    /**
     * Ignores the element, so nothing is restored from XML.
     */
    public void initializeFromXml(Element node) {
    }

    /**
     * The value editor factory is used to create editors for various
     * attributes.
     * 
     * @see ValueEditorFactory
     */
    private ValueEditorFactory factory = new ValueEditorFactory();

    /**
     * Every call returns the same factory instance.
     */
    public ValueEditorFactory getValueEditorFactory() {
        return factory;
    }

    /**
     * Keyed by viewer, so each viewer gets one menu manager that is built once and then reused.
     */
    private HashMap viewerToMenuMgrMap = new HashMap();

    /**
     * The first call for a viewer builds the manager, puts its menu on the viewer's control,
     * registers it with the editor site and caches it. Later calls return the cached manager and
     * skip all of this setup.
     */
    public MenuManager getMenuManager(StructuredViewer viewer) {
        MenuManager menuManager = (MenuManager)viewerToMenuMgrMap.get(viewer);
        if (menuManager == null) {
            final MenuManager menuMgr = new MenuManager();
            // All items are removed before each show, so the listener has to add the MB_ADDITIONS
            // separator again on every show.
            menuMgr.setRemoveAllWhenShown(true);

            menuMgr.addMenuListener(new IMenuListener() {
                public void menuAboutToShow(IMenuManager mgr) {
                    menuMgr.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
                }
            });

            Menu menu = menuMgr.createContextMenu(viewer.getControl());
            viewer.getControl().setMenu(menu);
            // Registering with the editor site lets the workbench add contributed actions to this
            // menu.
            getEditorSite().registerContextMenu(menuMgr, viewer);
            viewerToMenuMgrMap.put(viewer, menuMgr);
            menuManager = menuMgr;
        }
        return menuManager;
    }
}
