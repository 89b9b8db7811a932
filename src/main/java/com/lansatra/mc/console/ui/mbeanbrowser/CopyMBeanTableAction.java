package com.lansatra.mc.console.ui.mbeanbrowser;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;

/**
 * This action is used to copy the content of a table in the mbean browser and
 * paste it into the clipboard.
 * 
 */
public class CopyMBeanTableAction extends RetargetAction {
    /**
     * Label of the workbench's standard copy action. It is shared by all instances and filled on
     * the first construction.
     */
    private static String COPY_ACTION_TEXT;
    
    private MBeanBrowserTab mbeanBrowserTab;
    private StructuredViewer viewer;

    /**
     * Creates the copy action.
     * 
     * @param tab
     *            the tab to work on.
     * @param viewerToCopy
     *            the viewer to copy content from.
     */
    public CopyMBeanTableAction(MBeanBrowserTab tab, StructuredViewer viewerToCopy) {
        // The COPY id ties this action to the global Copy command. The text is borrowed from the
        // standard copy action so the menu label matches the workbench.
        super(ActionFactory.COPY.getId(), getCopyActionText(tab.getEditorSite().getWorkbenchWindow()));
        mbeanBrowserTab = tab;
        viewer = viewerToCopy;
        setEnabled(true);
    }
    
    private static String getCopyActionText(IWorkbenchWindow workbenchWindow) {
        if (COPY_ACTION_TEXT == null) {
            // A temporary workbench copy action is created only to read its text, and it is
            // disposed right away.
            ActionFactory.IWorkbenchAction cpyAction = ActionFactory.COPY.create(workbenchWindow);
            COPY_ACTION_TEXT = cpyAction.getText();
            cpyAction.dispose();
        }
        return COPY_ACTION_TEXT;
    }

    /**
     * Add the copy action to the list of actions in the viewers menu.
     * 
     * @param site
     *            the editors site.
     */
    public void createContextMenuWithAction(IEditorSite site) {
        final MenuManager menuMgr = mbeanBrowserTab.getMenuManager(viewer);

        // The tab's menu manager removes all items each time the menu is shown, so the action has
        // to be added again on every show. The MB_ADDITIONS group exists by then because the tab's
        // own listener was registered first.
        menuMgr.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager mgr) {
                menuMgr.prependToGroup(IWorkbenchActionConstants.MB_ADDITIONS, CopyMBeanTableAction.this);
            }
        });
    }

    /**
     * Run the copy action.
     */
    public void run() {
        // The viewer's label provider must implement ITableLabelProvider, or this cast fails.
        ITableLabelProvider labelProvider = (ITableLabelProvider)viewer.getLabelProvider();

        ArrayList textData = new ArrayList();
        StringBuffer textRep = new StringBuffer();

        Iterator iter = ((IStructuredSelection)viewer.getSelection()).iterator();
        while (iter.hasNext()) {
            Object rowElement = iter.next();

            // Any control that is not a Table is taken to be a Tree.
            int numberOfColumns;
            if (viewer.getControl() instanceof Table) {
                numberOfColumns = ((Table)viewer.getControl()).getColumnCount();
            } else {
                numberOfColumns = ((Tree)viewer.getControl()).getColumnCount();

            }
            // Cells are joined with tabs and rows with newlines, with no trailing newline. For
            // example, two rows of two columns give "a\tb\nc\td".
            for (int columnIndex = 0; columnIndex < numberOfColumns; columnIndex++) {
                if (columnIndex > 0) {
                    textRep.append("\t"); //$NON-NLS-1$
                }
                textRep.append(labelProvider.getColumnText(rowElement, columnIndex));
            }
            if (iter.hasNext()) {
                textRep.append("\n"); //$NON-NLS-1$
            }
       }
       // An empty selection still puts one empty string on the clipboard.
       textData.add(textRep.toString());

       // setContents needs one Transfer per data entry, so both arrays must have the same length.
       Transfer[] transferTypes = new Transfer[textData.size()];
       for (int i = 0; i < textData.size(); i++) {
           transferTypes[i] = TextTransfer.getInstance();
       }
       mbeanBrowserTab.getClipboardProvider().getClipboard().setContents(textData.toArray(), transferTypes);   
    }

    public void runWithEvent(Event e) {
        run();
    }
    
}
