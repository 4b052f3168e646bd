/*
 * Dialog that downloads a resource's content from its server and shows it as text in a scrollable
 * multi-line field. It is titled with the resource type label, shows the URI as its message and
 * has a single OK button. createDialogArea builds the field before loadContent fills it, so the
 * field exists before any text is set.
 */
package com.syvovik.integration.jrserver.view.actions.dialogs;

import com.syvovik.integration.jrserver.JRSPlugin;
import com.syvovik.integration.jrserver.images.BannerImage;
import com.syvovik.integration.jrserver.model.ResourceItem;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TextPreviewDialog extends TitleAreaDialog {
    private ResourceItem model;
    private Text contentText;

    public TextPreviewDialog(Shell shell, ResourceItem model) {
        super(shell);
        this.model = model;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // Placeholder message, replaced below by the resource URI.
        setMessage(labels[1]);
        Composite mainComposite = (Composite) super.createDialogArea(parent);
        Composite panelComposite = new Composite(mainComposite, SWT.BORDER);
        panelComposite.setLayout(new GridLayout(1, false));
        panelComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        contentText = new Text(panelComposite, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL
                                               | SWT.V_SCROLL);

        // Keeps the same font family and style at 11 points; the new Font is owned here, so it is
        // disposed together with the text field.
        FontData[] datas = contentText.getFont().getFontData();
        for (int i = 0; i < datas.length; i++) {
            datas[i].setHeight(11);
        }
        Font font = new Font(Display.getDefault(), datas);
        contentText.setFont(font);
        contentText.addDisposeListener(event -> font.dispose());
        contentText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true,
                                               1, 1));

        setTitle(model.getResourceType().getTypeLabel());
        setMessage(model.getUri());
        setTitleImage(JRSPlugin.getImage(BannerImage.DEFAULT_WIZBAN.name()));
        loadContent();
        return mainComposite;
    }

    private void loadContent() {
        try {
            byte[] content = model.getServer().openConnection().download(
                    model.getUri());
            // Decodes with the platform default charset.
            contentText.setText(new String(content));
        } catch (Exception e) {
            contentText.setText(labels[0] + e.getMessage());
        }
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // OK is the only button and the default one.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
                     true);
    }

    @Override
    protected Point getInitialSize() {
        // Fixed starting size of 740 by 550 pixels.
        return new Point(740, 550);
    }

    private static final String[] labels = new String[] {"Cannot read the file: ", "Text of the resource"};
}
