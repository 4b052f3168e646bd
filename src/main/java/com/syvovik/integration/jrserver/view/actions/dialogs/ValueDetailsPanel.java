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
	private InputControlItem dataItem;
	private Text valueText;
	private Text detailText;
	private Text helpText;
	private Button firstCheckbox;
	private Button secondCheckbox;
	private Button thirdCheckbox;
	private TreeViewer optionsViewer;
	private final static String[] labels = new String[] { "Read-only", "Input control", "Visible", "Type",
			"Mandatory", "List of values", "Query" };

	public ValueDetailsPanel(Shell shell, ResourceItem model) {
		super(shell, model);
		dataItem = (InputControlItem) model;
	}

	@Override
	protected void createExtraControls(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(labels[1]);
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		new Label(group, SWT.NONE).setText(labels[3]);
		valueText = new Text(group, SWT.BORDER);
		valueText.setEditable(false);
		valueText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1));
		addTypeSpecificWidgets(group);

		new Label(group, SWT.NONE);
		new Label(group, SWT.NONE);
		new Label(group, SWT.NONE).setText(labels[2]);
		firstCheckbox = new Button(group, SWT.CHECK);
		firstCheckbox.setEnabled(false);
		new Label(group, SWT.NONE).setText(labels[4]);
		secondCheckbox = new Button(group, SWT.CHECK);
		secondCheckbox.setEnabled(false);
		new Label(group, SWT.NONE).setText(labels[0]);
		thirdCheckbox = new Button(group, SWT.CHECK);
		thirdCheckbox.setEnabled(false);
	}

	private void addTypeSpecificWidgets(Group group) {
		switch (dataItem.getDataType()) {
		case SINGLE_SELECT_QUERY:
		case MULTI_SELECT_QUERY:
		case SINGLE_SELECT_QUERY_RADIO:
		case MULTI_SELECT_QUERY_CHECKBOX:
			addHelpField(group);
			break;
		case SINGLE_SELECT_LOV:
		case MULTI_SELECT_LOV:
		case SINGLE_SELECT_LOV_RADIO:
		case MULTI_SELECT_LOV_CHECKBOX:
			addOptionsTree(group);
			break;
		default:
			break;
		}
	}

	private void addHelpField(Group group) {
		new Label(group, SWT.NONE).setText(labels[6]);
		helpText = new Text(group, SWT.BORDER);
		helpText.setEditable(false);
		helpText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1));
	}

	private void addOptionsTree(Group parent) {
		new Label(parent, SWT.NONE).setText(labels[5]);
		detailText = new Text(parent, SWT.BORDER);
		detailText.setEditable(false);
		detailText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1));
		new Label(parent, SWT.NONE);
		optionsViewer = new TreeViewer(parent, SWT.BORDER | SWT.FULL_SELECTION);
		optionsViewer.getTree().setLinesVisible(true);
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
		valueText.setText(dataItem.getDataType().getLabel());
		switch (dataItem.getDataType()) {
		case SINGLE_SELECT_QUERY:
		case MULTI_SELECT_QUERY:
		case SINGLE_SELECT_QUERY_RADIO:
		case MULTI_SELECT_QUERY_CHECKBOX:
			helpText.setText(dataItem.getQueryPath());
			break;
		case SINGLE_SELECT_LOV:
		case MULTI_SELECT_LOV:
		case SINGLE_SELECT_LOV_RADIO:
		case MULTI_SELECT_LOV_CHECKBOX:
			detailText.setText(dataItem.getLovPath());
			optionsViewer.setInput(dataItem.getListOfValues());
			break;
		default:
			break;
		}
		firstCheckbox.setSelection(dataItem.isVisible());
		secondCheckbox.setSelection(dataItem.isMandatory());
		thirdCheckbox.setSelection(dataItem.isReadOnly());
	}
}
