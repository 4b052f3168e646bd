package com.syvovik.integration.jrserver;

import com.syvovik.integration.jrserver.images.ActionIcons;
import com.syvovik.integration.jrserver.images.BannerImage;
import com.syvovik.integration.jrserver.images.IconsObj16;
import com.syvovik.integration.jrserver.model.AbstractServerItem;
import com.syvovik.integration.jrserver.model.ServersRegistry;

import java.util.Hashtable;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.service.url.URLStreamHandlerService;

public class JRSPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID;

	// The shared instance
	private static JRSPlugin defaultPlugin;

	// Registry to hold/track Server Items
	private static ServersRegistry serversRegistry;

	public static boolean toggled;

	private static final String[] decodedStrings;

	// The string constants are stored XOR-encoded and decoded once at class load
	static {
		PLUGIN_ID = decode("\u0001\u000ech$\u001b\u0017a0>\u0009Og(#\u0007\u0006|'#\u000b\u000e`h=\u0010\u0012k4!\u0007\u0013");
		String[] strings = new String[5];
		strings[0] = decode("\u0017\u0013bh?\u0003\u000fj*2\u0010O~48\u0016\u000em);");
		strings[1] = decode("\u0008\u0013}");
		strings[2] = decode("\u000b\u0002a($M\u0000m2>\r\u000f}i");
		strings[3] = decode("\u000b\u0002a($M\u000el,fTN");
		strings[4] = decode("\u000b\u0002a($M\u0016g<5\u0003\u000f!");
		decodedStrings = strings;
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 98;
				break;
			case 1:
				key = 97;
				break;
			case 2:
				key = 14;
				break;
			case 3:
				key = 70;
				break;
			default:
				key = 87;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	//
	//	The constructor.
	//
	public JRSPlugin() {
		super();
	}

	//
	//	This method is called upon plug-in activation
	//
	@Override
	public void start(BundleContext context) throws Exception {
		boolean currentValue = toggled;
		super.start(context);
		defaultPlugin = this;
		registerImages();
		registerUrlHandler(context);
		if (currentValue) {
			AbstractServerItem.flipped = !AbstractServerItem.flipped;
		}
	}

	//
	//	This method is called when the plug-in is stopped
	//
	@Override
	public void stop(BundleContext context) throws Exception {
		boolean currentValue = toggled;
		defaultPlugin = null;
		super.stop(context);
		if (serversRegistry != null) {
			serversRegistry.detachListeners();
		}
		if (AbstractServerItem.flipped) {
			toggled = !currentValue;
		}
	}

	/**
	 * Returns the shared instance.
	 * 
	 * @return the shared instance
	 */
	public static JRSPlugin getDefault() {
		return defaultPlugin;
	}

	private void registerImages() {
		for(IconsObj16 c : IconsObj16.values()) {
			registerImage(c.name(),decodedStrings[3], c.file());
		}
		for(ActionIcons s : ActionIcons.values()) {
			registerImage(s.name(),decodedStrings[2], s.file());
		}
		for(BannerImage b : BannerImage.values()) {
			registerImage(b.name(),decodedStrings[4], b.file());
		}
	}

	/**
	 * This method registers the URL Handler service for the plugin.
	 */	
	private void registerUrlHandler(BundleContext context) {
		Hashtable<String, String[]> properties = new Hashtable<String, String[]>(1);
		properties.put(decodedStrings[0], new String[] {decodedStrings[1]});
		context.registerService(URLStreamHandlerService.class.getName(), new ResourceUrlStreamHandler(), properties);
	}

	public static Image getImage(String key) {
		return getDefault().getImageRegistry().get(key);
	}
	
	public static ImageDescriptor getImageDescriptor(String key) {
		return getDefault().getImageRegistry().getDescriptor(key);
	}

	private void registerImage(String key, String folder, String fileName) {
		getDefault().getImageRegistry().put(
				key,
				AbstractUIPlugin
						.imageDescriptorFromPlugin(PLUGIN_ID, folder + fileName));
	}

	/**
	 * This method provides access to a Servers Registry
	 * 
	 * @return Servers registry
	 */
	public ServersRegistry getServersRegistry() {
		if (serversRegistry == null) {
			serversRegistry = new ServersRegistry();
			serversRegistry.load();
		}
		return serversRegistry;
	}
}
