package com.jasperassistant.designer.viewer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Stand-in for the SWT report viewer: shows every page of a JasperPrint, drawn by JasperReports itself.
 */
public class ViewerComposite extends Composite {

	private final ScrolledComposite scroller;
	private Composite pages;

	public ViewerComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		scroller = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL);
		scroller.setExpandHorizontal(true);
		scroller.setExpandVertical(true);
	}

	/**
	 * Returns this composite, while the library's getReportViewer gives a separate IReportViewer
	 * object.
	 */
	public ViewerComposite getReportViewer() {
		return this;
	}

	public void setDocument(JasperPrint print) {
		if (pages != null) {
			pages.dispose();
		}
		pages = new Composite(scroller, SWT.NONE);
		pages.setLayout(new GridLayout(1, false));
		// Renders every page at zoom 1 into stacked labels, without the library viewer's toolbar,
		// page navigation or zoom.
		for (int i = 0; i < print.getPages().size(); i++) {
			Label page = new Label(pages, SWT.BORDER);
			Image image = drawPage(print, i);
			page.setImage(image);
			page.addDisposeListener(e -> image.dispose());
		}
		scroller.setContent(pages);
		scroller.setMinSize(pages.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		layout(true, true);
	}

	private Image drawPage(JasperPrint print, int index) {
		try {
			BufferedImage page = (BufferedImage) JasperPrintManager.printPageToImage(print, index, 1f);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(page, "png", png);
			return new Image(getDisplay(), new ByteArrayInputStream(png.toByteArray()));
		} catch (JRException | IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
