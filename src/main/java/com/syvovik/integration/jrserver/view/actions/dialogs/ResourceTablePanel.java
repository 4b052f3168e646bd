/*
 * Shows a resource's details plus a two-column tree of the keys and values of the resource bundle
 * that belongs to it. createExtraControls builds the Bundle group with Key and Value columns.
 * afterFieldsFilled looks up the bundle through the wrapped item's owner and, if it finds one,
 * feeds a key-sorted map of its entries to a BundleTableProvider that serves as both content and
 * label provider.
 */
package com.syvovik.integration.jrserver.view.actions.dialogs;

import com.syvovik.integration.jrserver.model.ItemWrapper;
import com.syvovik.integration.jrserver.model.ResourceItem;

import java.util.Enumeration;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeColumn;

public class ResourceTablePanel extends ResourceInfoDialog {
    private TreeViewer listViewer;
    /**
     * Indexed out of display order: index 2 titles the group, 1 the first column and 0 the second.
     */
    private static final String[] labels = new String[] {"Value", "Key","Bundle"};

    public ResourceTablePanel(Shell shell, ResourceItem model) {
        super(shell, model);
    }

    @Override
    protected void createExtraControls(Composite parent) {
        Group tableGroup = new Group(parent, SWT.NONE);
        tableGroup.setLayout(new GridLayout(2, false));
        tableGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        tableGroup.setText(labels[2]);
        listViewer = new TreeViewer(tableGroup,
                SWT.BORDER | SWT.FULL_SELECTION
        );

        listViewer.getTree().setLinesVisible(true);
        listViewer.getTree().setHeaderVisible(true);
        GridData treeGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        treeGridData.heightHint = 150;
        listViewer.getTree().setLayoutData(treeGridData);

        TreeColumn keyColumn = new TreeColumn(listViewer.getTree(), SWT.NONE);
        keyColumn.setWidth(120);
        keyColumn.setText(labels[1]);

        TreeColumn valColumn = new TreeColumn(listViewer.getTree(), SWT.NONE);
        valColumn.setWidth(250);
        valColumn.setText(labels[0]);
    }

    @Override
    protected void afterFieldsFilled() {
        // Only wrapped items can reach an owner that holds bundles; for any other resource, or
        // when no bundle is found under the resource's name, the tree is left without input.
        if (resource instanceof ItemWrapper) {
            ResourceBundle bundle = ((ItemWrapper) resource).getOwner().getBundle(resource.getName());
            if (bundle != null) {
                BundleTableProvider provider = new BundleTableProvider(this);
                listViewer.setLabelProvider(provider);
                listViewer.setContentProvider(provider);
                listViewer.setInput(bundleEntries(bundle));
            }
        }
    }

    private Map<String, String> bundleEntries(ResourceBundle bundle) {
        // TreeMap orders the rows by key; for example, if keys b then a arrive, the rows show a
        // then b. getKeys also yields keys from parent bundles.
        Map<String, String> map = new TreeMap<String, String>();
        Enumeration<String> keys = bundle.getKeys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            map.put(key, bundle.getString(key));
        }
        return map;
    }
}
