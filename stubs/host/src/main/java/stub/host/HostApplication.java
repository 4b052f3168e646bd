package stub.host;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Stand-in for the host designer's RCP application: a workbench whose perspective shows the report server view.
 * With -Dhost.autoclose=N the workbench closes itself after N seconds.
 */
public class HostApplication implements IApplication {

	static final String PERSPECTIVE_ID = "com.syvovik.host.stub.perspective";
	static final String SERVERS_VIEW_ID = "com.syvovik.integration.jrserver.view";

	@Override
	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		try {
			int rc = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				@Override
				public String getInitialWindowPerspectiveId() {
					return PERSPECTIVE_ID;
				}

				@Override
				public void initialize(IWorkbenchConfigurer configurer) {
					configurer.setSaveAndRestore(false);
				}

				@Override
				public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
					return new WorkbenchWindowAdvisor(configurer) {
						@Override
						public void preWindowOpen() {
							configurer.setInitialSize(new Point(1200, 760));
							configurer.setShowCoolBar(false);
							configurer.setTitle("Report designer (stand-in)");
						}

						@Override
						public void postWindowOpen() {
							System.out.println("workbench window open");
							String seconds = System.getProperty("host.autoclose");
							if (seconds != null) {
								display.timerExec(Integer.parseInt(seconds) * 1000, () -> PlatformUI.getWorkbench().close());
							}
						}
					};
				}
			});
			return rc == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	@Override
	public void stop() {
		if (PlatformUI.isWorkbenchRunning()) {
			Display display = PlatformUI.getWorkbench().getDisplay();
			display.syncExec(() -> PlatformUI.getWorkbench().close());
		}
	}

	/** The perspective: the report server view beside the editor area. */
	public static class Perspective implements IPerspectiveFactory {
		@Override
		public void createInitialLayout(IPageLayout layout) {
			layout.setEditorAreaVisible(true);
			layout.addView(SERVERS_VIEW_ID, IPageLayout.LEFT, 0.3f, layout.getEditorArea());
		}
	}
}
