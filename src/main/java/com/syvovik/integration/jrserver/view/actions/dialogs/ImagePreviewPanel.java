/*
 * Shows a resource's details plus, for image resources, a preview on a canvas. createExtraControls
 * builds a 200 pixel high group holding the canvas and hands its paint events to a PaintRelay
 * built with this panel. afterFieldsFilled downloads and decodes the image, then asks for a
 * redraw, and paintImage shrinks it to fit and draws it centered.
 */
package com.syvovik.integration.jrserver.view.actions.dialogs;

import com.syvovik.integration.jrserver.JRSException;
import com.syvovik.integration.jrserver.ResourceType;
import com.syvovik.integration.jrserver.model.ResourceItem;

import java.io.ByteArrayInputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public class ImagePreviewPanel extends ResourceInfoDialog {
    private Image image;
    private Canvas canvas;
    private static final String groupTitle = "Image";

    public ImagePreviewPanel(Shell shell, ResourceItem model) {
        super(shell, model);
    }

    @Override
    protected void createExtraControls(Composite parent) {
        Group imgGroup = new Group(parent, SWT.NONE);
        imgGroup.setLayout(new GridLayout(1, false));
        GridData gridData = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1);
        gridData.heightHint = 200;
        imgGroup.setLayoutData(gridData);
        imgGroup.setText(groupTitle);

        canvas = new Canvas(imgGroup, SWT.NONE);
        canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        canvas.addPaintListener(new PaintRelay(this));
        // The decoded image lives across paints, so it is released only here, together with the
        // canvas.
        canvas.addDisposeListener(event -> {
            if (image != null) {
                image.dispose();
            }
        });
    }

    @Override
    protected void afterFieldsFilled() {
        // Needs the canvas from createExtraControls. If the download fails, image stays null and
        // the canvas stays blank.
        if (resource.getResourceType() == ResourceType.IMG) {
            try {
                byte[] content = resource.getServer().openConnection().download(resource.getUri());
                image = new Image(null, new ByteArrayInputStream(content));
                canvas.redraw();
            } catch (JRSException e) {
                e.printStackTrace();
                setErrorMessage(e.getMessage());
            }
        }
    }

    final void paintImage(Canvas composite, GC gc) {
        if (image == null) {
            return;
        }
        ImageData imageData = image.getImageData();
        int canvasWidth = canvas.getClientArea().width;
        int canvasHeight = canvas.getClientArea().height;
        //shrinking the image if necessary
        int maxWidth = canvasWidth - 5;
        // A 5 pixel margin on each axis; images that already fit are drawn at natural size and are
        // never enlarged.
        int maxHeight = canvasHeight - 5;

        if (imageData.width > maxWidth || imageData.height > maxHeight) {
            double ratio = (double) imageData.width / (double) imageData.height;
            // Fit the tighter side. Example: a 400x300 image in a 205x205 canvas gives limits of
            // 200x200 and a ratio of 1.33, which is above 1.0, so the height becomes 150 and the
            // image is scaled to 200x150.
            if (ratio > ((double) maxWidth / (double) maxHeight)) {
                maxHeight = (int) (maxWidth / ratio);
            } else {
                maxWidth = (int) (maxHeight * ratio);
            }
            imageData = imageData.scaledTo(maxWidth, maxHeight);
        }
        // A new copy is made for each paint and disposed right after drawing; centering places the
        // example image at 2,27.
        Image newImage = new Image(null, imageData);
        gc.drawImage(newImage, canvasWidth / 2 - newImage.getBounds().width / 2,
                     canvasHeight / 2 - newImage.getBounds().height / 2);
        newImage.dispose();
    }
}
