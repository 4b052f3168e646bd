/*
 * OSGi URL handler service that opens a new ResourceUrlConnection for each URL, all sharing one
 * statically held ServerModel.
 */
package com.syvovik.integration.jrserver;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.eclipse.core.runtime.Assert;
import org.osgi.service.url.AbstractURLStreamHandlerService;

import com.syvovik.integration.jrserver.model.ServerModel;

public class ResourceUrlStreamHandler extends
															AbstractURLStreamHandlerService {
	/**
	 * Static and shared, so setModel must run before any openConnection; otherwise the assertion
	 * there fails.
	 */
	private static ServerModel model;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.service.url.AbstractURLStreamHandlerService#openConnection(java.net.URL)
	 */
	@Override
	public URLConnection openConnection(final URL url) throws IOException {
		Assert.isNotNull(model);
		return new ResourceUrlConnection(url, model);
	}

	public static void setModel(ServerModel model) {
		ResourceUrlStreamHandler.model = model;
	}
}
