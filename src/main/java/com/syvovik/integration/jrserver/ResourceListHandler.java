/*
 * SAX handler for a list of resource descriptors. It forwards every element except the
 * resourceDescriptors wrapper to one shared ResourceXmlHandler, which builds the node tree. After
 * each resourceDescriptor closes, it collects that handler's root. Text is forwarded unchanged,
 * and getResources yields the collected nodes once parsing ends.
 */
package com.syvovik.integration.jrserver;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ResourceListHandler extends DefaultHandler {

	private final List<ResourceNode> resources = new ArrayList<ResourceNode>();

	private final ResourceXmlHandler resourceXmlHandler = new ResourceXmlHandler();

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 * java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement( final String uri, final String localName, final String qName, final Attributes attributes )
	    throws SAXException
	{
		// The wrapper is skipped so the delegate never sees it; element names are matched ignoring
		// case.
		if (! "resourceDescriptors".equalsIgnoreCase(qName)) //$NON-NLS-1$
		{
			resourceXmlHandler.startElement(uri, localName, qName, attributes);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement( final String uri, final String localName, final String qName )
	    throws SAXException
	{
		if ("resourceDescriptors".equalsIgnoreCase(qName)) //$NON-NLS-1$
		{
			return;
		}

		// Delegation must come first, because closing a descriptor in the delegate is what sets
		// the root read just below.
		resourceXmlHandler.endElement(uri, localName, qName);

		if ("resourceDescriptor".equalsIgnoreCase(qName)) { //$NON-NLS-1$
			resources.add(resourceXmlHandler.getRoot());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters( final char[] ch, final int start, final int length )
	    throws SAXException
	{
		resourceXmlHandler.characters(ch, start, length);
	}

	/**
	 * @return the resources
	 */
	public List<ResourceNode> getResources() {
		return resources;
	}

}
