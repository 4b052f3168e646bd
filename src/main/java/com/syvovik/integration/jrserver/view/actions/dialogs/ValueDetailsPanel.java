/*
 * Shows a resource's details plus a read-only view of an input control: its data type, a query
 * path or a list-of-values path with its options, and disabled checkboxes for the visible,
 * mandatory and read-only flags. createExtraControls lays the widgets out in a two-column grid of
 * labels and values, adding type-specific rows by data type. afterFieldsFilled then copies the
 * item's values into them.
 */
package com.syvovik.integration.jrserver.view.actions.dialogs;

import com.syvovik.integration.jrserver.model.InputControlItem;
import com.syvovik.integration.jrserver.model.ResourceItem;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ValueDetailsPanel extends ResourceInfoDialog {
	private InputControlItem inputControl;
	private Text typeText;
	private Text lovText;
	private Text queryText;
	private Button visibleCheckbox;
	private Button mandatoryCheckbox;
	private Button readOnlyCheckbox;
	private TreeViewer optionsViewer;
	private final static String[] labels = new String[] { "Read-only", "Input control", "Visible", "Type",
			"Mandatory", "List of values", "Query" };

	public ValueDetailsPanel(Shell shell, ResourceItem model) {
		super(shell, model);
		// The model must be an InputControlItem; any other resource fails this cast when the panel
		// is constructed.
		inputControl = (InputControlItem) model;
	}

	@Override
	protected void createExtraControls(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(labels[1]);
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		new Label(group, SWT.NONE).setText(labels[3]);
		typeText = new Text(group, SWT.BORDER);
		typeText.setEditable(false);
		typeText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1));
		addTypeSpecificWidgets(group);

		// Two empty labels fill one whole row of the two-column grid as a spacer before the
		// checkboxes.
		new Label(group, SWT.NONE);
		new Label(group, SWT.NONE);
		new Label(group, SWT.NONE).setText(labels[2]);
		visibleCheckbox = new Button(group, SWT.CHECK);
		// The checkboxes are disabled so they only display the flags.
		visibleCheckbox.setEnabled(false);
		new Label(group, SWT.NONE).setText(labels[4]);
		mandatoryCheckbox = new Button(group, SWT.CHECK);
		mandatoryCheckbox.setEnabled(false);
		new Label(group, SWT.NONE).setText(labels[0]);
		readOnlyCheckbox = new Button(group, SWT.CHECK);
		readOnlyCheckbox.setEnabled(false);
	}

	private void addTypeSpecificWidgets(Group group) {
		// Query types get a query row, and list-of-values types get a path row plus an options
		// tree; other types add nothing, which leaves queryText, lovText and optionsViewer null.
		switch (inputControl.getDataType()) {
		case SINGLE_SELECT_QUERY:
		case MULTI_SELECT_QUERY:
		case SINGLE_SELECT_QUERY_RADIO:
		case MULTI_SELECT_QUERY_CHECKBOX:
			addQueryField(group);
			break;
		case SINGLE_SELECT_LOV:
		case MULTI_SELECT_LOV:
		case SINGLE_SELECT_LOV_RADIO:
		case MULTI_SELECT_LOV_CHECKBOX:
			addListOfValues(group);
			break;
		default:
			break;
		}
	}

	private void addQueryField(Group group) {
		new Label(group, SWT.NONE).setText(labels[6]);
		queryText = new Text(group, SWT.BORDER);
		queryText.setEditable(false);
		queryText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1));
	}

	private void addListOfValues(Group parent) {
		new Label(parent, SWT.NONE).setText(labels[5]);
		lovText = new Text(parent, SWT.BORDER);
		lovText.setEditable(false);
		lovText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1));
		// The empty label takes the left column so the options tree sits under the path field.
		new Label(parent, SWT.NONE);
		optionsViewer = new TreeViewer(parent, SWT.BORDER | SWT.FULL_SELECTION);
		optionsViewer.getTree().setLinesVisible(true);
		// One MapEntryProvider serves as both content and label provider, showing each map entry
		// by its value.
		MapEntryProvider provider = new MapEntryProvider(this);
		optionsViewer.setContentProvider(provider);
		optionsViewer.setLabelProvider(provider);
		GridData treeGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1,
				1);
		treeGridData.heightHint = 80;
		optionsViewer.getTree().setLayoutData(treeGridData);
	}

	@Override
	protected void afterFieldsFilled() {
		typeText.setText(inputControl.getDataType().getLabel());
		// Must match the switch in addTypeSpecificWidgets case for case, since each branch writes
		// only to widgets created for that data type.
		switch (inputControl.getDataType()) {
		case SINGLE_SELECT_QUERY:
		case MULTI_SELECT_QUERY:
		case SINGLE_SELECT_QUERY_RADIO:
		case MULTI_SELECT_QUERY_CHECKBOX:
			queryText.setText(inputControl.getQueryPath());
			break;
		case SINGLE_SELECT_LOV:
		case MULTI_SELECT_LOV:
		case SINGLE_SELECT_LOV_RADIO:
		case MULTI_SELECT_LOV_CHECKBOX:
			lovText.setText(inputControl.getLovPath());
			// The options tree lists entries only when this input is a Map.
			optionsViewer.setInput(inputControl.getListOfValues());
			break;
		default:
			break;
		}
		visibleCheckbox.setSelection(inputControl.isVisible());
		mandatoryCheckbox.setSelection(inputControl.isMandatory());
		readOnlyCheckbox.setSelection(inputControl.isReadOnly());
	}
}
