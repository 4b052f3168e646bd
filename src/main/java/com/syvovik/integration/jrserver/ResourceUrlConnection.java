/*
 * URLConnection whose input stream holds the bytes returned by ServerModel.readFile. The URL path
 * is swapped for a descriptor's qualifier when an IMG or JRTX descriptor is found.
 */
package com.syvovik.integration.jrserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import com.syvovik.integration.jrserver.model.ServerModel;

public class ResourceUrlConnection extends URLConnection {
	private final ServerModel model;

	protected ResourceUrlConnection(final URL url, final ServerModel model) {
		super(url);
		this.model = model;
	}
	
	@Override
	public void connect() throws IOException {
	}

	@Override
	public InputStream getInputStream() throws IOException {
		try {
			ResourceNode node = model.findDescriptor(url.getPath(), ResourceType.IMG, ResourceType.JRTX);
			// Without a matching descriptor, the raw URL path is read instead.
			String path = node != null ? node.getQualifier() : url.getPath();
			final byte[] bytes = model.readFile(path);
			return new ByteArrayInputStream(bytes);
		}
		catch (JRSException ex) {
			// JRSException is wrapped because getInputStream may only throw IOException.
			throw new IOException(""); //$NON-NLS-1$
		}
	}

}
