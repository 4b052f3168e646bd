package com.syvovik.integration.jrserver;

import com.syvovik.integration.jrserver.model.InputControlItem;
import com.syvovik.integration.jrserver.model.JRServer;
import com.syvovik.integration.jrserver.model.ResourceFactory;
import com.syvovik.integration.jrserver.model.ServerModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xml.sax.SAXException;

public class JRServerClient {

	private final JRServer server;
	private HttpClient httpClient = new DefaultHttpClient();

	// XOR-encoded strings, decoded once when the class is loaded
	private static final String[] STRINGS = decodeAll(new String[] {
			"\u001ax|0\u0008\u0002xk-\u0004\u001e", "\u0018m{0W_6c/\u000e\u0011ug/\u001e\u0004#7pU@6e!\u001e\u0000|}3\u0008\u0002oj2", "_kj0\u0002\u0002m|o\u001e\u0011t\u007f,\u0008\u0003", "_kj3\u0002\u0005kl%", "3xa.\u0002\u00049j.\u000e\u001f}j`\u0019\u0018|/2\u0008\u0003vz2\u000e\u00159k%\u001e\u0013kf0\u0019\u001fk", "3xa.\u0002\u00049}%\u000c\u0013q/4\u0005\u00159|%\u001f\u0006|}", "\"||/\u0018\u0002zj\u0004\u0008\u0003z})\u001d\u0004v}", "%ic/\u000c\u00149i!\u0004\u001c|k", "3xa.\u0002\u00049}%\u000c\u00149{(\u0008Pjj2\u001b\u0015k(3M\u0011w|7\u0008\u0002", "9ZP\u0007($F^\u0015(\"@P\u0004,$X",
			"3xa.\u0002\u00049l2\u0008\u0011mj`\u0019\u0018|/\u0018 <9\u007f!\u001f\u0003|}", "3xa.\u0002\u00049i%\u0019\u0013q/4\u0005\u00159}%\u001e\u001fl}#\u0008", "_kj3\u0002\u0005kl%\u001e", "3xa.\u0002\u00049c)\u001e\u00049{(\u0008P\u007f`,\u0009\u0015k", "3xa.\u0002\u00049i%\u0019\u0013q/4\u0005\u00159}%\u001d\u001fk{`\u0002\u0005m\u007f5\u0019", "\"LA\u001f\"%M_\u00159/_@\u0012 1M", "\u0016pc%", "_kj0\u0002\u0002m ", "_kj0\u0002\u0002m", ":K_\u0012$>M",
			"3xa.\u0002\u00049}5\u0003Pmg%M\u0002|\u007f/\u001f\u0004", "\\9h/\u0019P", "J9j8\u001d\u0015z{%\u0009Pj{!\u0019\u0005j/", "_kj3\u0019", "%MImU", "2xk`\u001e\u0015ky%\u001fPxk$\u001f\u0015j|", "_u`'\u0004\u001e", "\u001aFz3\u0008\u0002wn-\u0008", "3xa.\u0002\u00049j.\u000e\u001f}j`\u0019\u0018|/,\u0002\u0017pa", "<vh)\u0003P\u007fn)\u0001\u0015}",
			"\u001aF\u007f!\u001e\u0003n`2\u0009", "3xa.\u0002\u00049k%\u001e\u0013kf\"\u0008Pmg%M\u0002||/\u0018\u0002zj", "Lin2\u000c\u001d|{%\u001fPwn-\u0008M;*3ON%.\u001b.4X[\u00016", "Lkj3\u0002\u0005kl%)\u0015jl2\u0004\u0000m`2M\u001exb%PR<|bM\u0007j[9\u001d\u0015$-e\u001eR9z2\u0004#m})\u0003\u0017$-e\u001eR'", "L6}%\u001e\u001fl}#\u00084||#\u001f\u0019i{/\u001fN", "Lin2\u000c\u001d|{%\u001fPwn-\u0008M;*3OPp|\u000c\u0004\u0003mF4\u0008\u001d$-4\u001f\u0005|-~QQBL\u0004,$XT", "-D1|B\u0000x}!\u0000\u0015mj2S", "4vx.\u0001\u001fxk`\u000b\u0011pc%\u0009", "\u0004kz%", "\u0016pc%)\u0011mn"
	});

	private static String[] decodeAll(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		return decoded;
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 25;
				break;
			case 2:
				key = 15;
				break;
			case 3:
				key = 64;
				break;
			default:
				key = 109;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public JRServerClient(JRServer server) {
		this.server = server;
	}
	
	/**
	 * Logs into the server.
	 */
	public void login() throws JRSException {
		// build parameter list
		List<NameValuePair> parameters = new ArrayList<>();		
		parameters.add(new BasicNameValuePair(STRINGS[27], server.getUserName()));
		parameters.add(new BasicNameValuePair(STRINGS[30], server.getPassword()));
		
		// format uri		
		URI uri = buildUri(STRINGS[26], Collections.<NameValuePair>emptyList());

		// build request
		HttpPost post = new HttpPost(uri);
		HttpResponse response = null;

		try {
			post.setEntity(new UrlEncodedFormEntity(parameters, STRINGS[24]));
			response = httpClient.execute(post);
			checkStatus(response, HttpStatus.SC_OK, STRINGS[29]);
			
			EntityUtils.consume(response.getEntity());
		} catch (UnsupportedEncodingException e) {
			throw new JRSException(STRINGS[28], e);
		} catch (IOException e) {
			throw new JRSException(STRINGS[5], e);
		} finally {
			closeResponse(response);
		}
	}
	
	public List<ResourceNode> list(String uri) throws JRSException {
		URI requestUri = buildUri(STRINGS[12] + uri, Collections.<NameValuePair>emptyList());
		HttpGet get = new HttpGet(requestUri);
		HttpResponse response = null;
		
		try {
			response = httpClient.execute(get);
			checkStatus(response, HttpStatus.SC_OK, STRINGS[13]);
			ResourceListHandler handler = new ResourceListHandler();
			newParser().parse(response.getEntity().getContent(), handler);
	
			return handler.getResources();
		} catch (IOException e) {
			throw new JRSException(STRINGS[5], e);
		} catch (ParserConfigurationException e) {
			throw new JRSException(STRINGS[10], e);
		} catch (SAXException e) {
			throw new JRSException(STRINGS[8], e);
		} finally {
			closeResponse(response);
		}
	}
	
	public ResourceNode fetch(ResourceNode resourceNode) throws JRSException {
		List<NameValuePair> parameters = new ArrayList<>();
		parameters.add(new BasicNameValuePair(STRINGS[9], ""));
		URI uri = buildUri(STRINGS[3] + resourceNode.getQualifier(), parameters);		
		HttpGet get = new HttpGet(uri);
		HttpResponse response = null;
		
		try {
			response = httpClient.execute(get);
			System.out.println(response.toString());
			checkStatus(response, HttpStatus.SC_OK, STRINGS[11]);
			ResourceXmlHandler handler = new ResourceXmlHandler();
			newParser().parse(response.getEntity().getContent(), handler);
	
			return handler.getRoot();
		} catch (IOException e) {
			throw new JRSException(STRINGS[5], e);
		} catch (ParserConfigurationException e) {
			throw new JRSException(STRINGS[10], e);
		} catch (SAXException e) {
			throw new JRSException(STRINGS[8], e);
		} finally {
			closeResponse(response);
		}
	}
	
	public ResourceNode fetchInfo(ResourceNode resourceNode) throws JRSException {
		URI uri = buildUri(STRINGS[3] + resourceNode.getQualifier(), Collections.<NameValuePair>emptyList());		
		HttpGet get = new HttpGet(uri);
		HttpResponse response = null;
		
		try {
			response = httpClient.execute(get);
			System.out.println(response.toString());
			checkStatus(response, HttpStatus.SC_OK, STRINGS[31]);
			ResourceXmlHandler handler = new ResourceXmlHandler();
			newParser().parse(response.getEntity().getContent(), handler);
	
			return handler.getRoot();
		} catch (IOException e) {
			throw new JRSException(STRINGS[5], e);
		} catch (ParserConfigurationException e) {
			throw new JRSException(STRINGS[10], e);
		} catch (SAXException e) {
			throw new JRSException(STRINGS[8], e);
		} finally {
			closeResponse(response);
		}
	}

	public byte[] download(String qualifier) throws JRSException {
		List<NameValuePair> parameters = new ArrayList<>();
		parameters.add(new BasicNameValuePair(STRINGS[39], STRINGS[38]));
		URI uri = buildUri(STRINGS[3] + qualifier, parameters);		
		HttpGet get = new HttpGet(uri);
		HttpResponse response = null;
		
		try {
			response = httpClient.execute(get);
			System.out.println(response.toString());
			checkStatus(response, HttpStatus.SC_OK, STRINGS[37]);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			response.getEntity().writeTo(baos);
	
			return baos.toByteArray();
		} catch (IOException e) {
			throw new JRSException(STRINGS[5], e);
		} finally {
			closeResponse(response);
		}
	}
	
	public void upload(ResourceNode resource, byte[] bytes) throws JRSException {
		StringBody descriptorBody;
		
		try {
			descriptorBody = new StringBody(resource.getLabel());
		} catch (UnsupportedEncodingException e) {
			throw new JRSException(STRINGS[4], e);
		}
		
		MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		multipartEntity.addPart(STRINGS[6], descriptorBody);	
		multipartEntity.addPart(resource.getQualifier(), new ByteArrayBody(bytes, resource.getName()));
		URI uri = buildUri(STRINGS[3] + resource.getQualifier(), Collections.<NameValuePair>emptyList());		
		HttpPost post = new HttpPost(uri);		
		post.setEntity(multipartEntity);
		
		HttpResponse response = null;		
		
		try {
			response = httpClient.execute(post);
			System.out.println(response.toString());
	
			checkStatus(response, HttpStatus.SC_OK, STRINGS[7]);
			
			EntityUtils.consume(response.getEntity());
		} catch (IOException e) {
			throw new JRSException(STRINGS[5], e);
		} finally {
			closeResponse(response);
		}
	}
	
	public byte[] render(ResourceNode reportUnit, Map<InputControlItem, Object> parameters) throws JRSException {
		String body = buildBody(reportUnit, parameters);		
		List<NameValuePair> urlParameters = new ArrayList<>();
		urlParameters.add(new BasicNameValuePair(STRINGS[15], STRINGS[19]));
		URI uri = buildUri(STRINGS[18] + reportUnit.getQualifier(), urlParameters);		
		HttpPut put = new HttpPut(uri);
		HttpResponse response = null;
		
		try {		
			put.setEntity(new StringEntity(body, STRINGS[24]));
			response = httpClient.execute(put);
			System.out.println(response.toString());
			checkStatus(response, HttpStatus.SC_CREATED, STRINGS[20]);
			ReportXmlTextHandler handler = new ReportXmlTextHandler();
			newParser().parse(response.getEntity().getContent(), handler);
			closeResponse(response);			
			
			urlParameters.clear();
			urlParameters.add(new BasicNameValuePair(STRINGS[16], handler.getFile()));
			URI outputUri = buildUri(STRINGS[17] + handler.getUuid(), urlParameters);		
			HttpGet get = new HttpGet(outputUri);
			response = httpClient.execute(get);
	
			checkStatus(response, HttpStatus.SC_OK, STRINGS[14]);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			response.getEntity().writeTo(baos);
	
			return baos.toByteArray();
		} catch (IOException e) {
			throw new JRSException(STRINGS[5], e);
		} catch (ParserConfigurationException e) {
			throw new JRSException(STRINGS[10], e);
		} catch (SAXException e) {
			throw new JRSException(STRINGS[8], e);
		} finally {
			closeResponse(response);
		}
	}

	private String buildBody(ResourceNode reportUnit, Map<InputControlItem, Object> parameters) {
		StringBuilder sb = new StringBuilder();
		
		sb.append(String.format(STRINGS[33], reportUnit.getName(), reportUnit.getType().getTypeName(), reportUnit.getQualifier()));
		
		for (Map.Entry<InputControlItem, Object> entry : parameters.entrySet()) {
			String key = entry.getKey().getName();
			
			if (entry.getValue() instanceof Iterable<?>) {
				for (Object value : (Iterable<?>) entry.getValue()) {
					sb.append(String.format(STRINGS[35], key));
					sb.append(value);
					sb.append(STRINGS[36]);
				}
			} else {
				sb.append(String.format(STRINGS[32], key));
				sb.append(entry.getValue());
				sb.append(STRINGS[36]);
			}
		}
		
		sb.append(STRINGS[34]);
		
		return sb.toString();
	}

	private void checkStatus(HttpResponse response, int expectedStatus, String exceptionMessage) throws JRSException {
		StatusLine status = response.getStatusLine();

		if (status.getStatusCode() != expectedStatus) {
			throw new JRSException(exceptionMessage + STRINGS[22] + expectedStatus + STRINGS[21] + status.getStatusCode());
		}
	}

	private void closeResponse(HttpResponse response) {
		if (null != response) {
			try {
				EntityUtils.consume(response.getEntity());
			} catch (IOException e) {
				// do nothing.
			}
		}
	}

	// parser that does not resolve external entities
	private static SAXParser newParser() throws ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return factory.newSAXParser();
	}

	/**
	 * Builds URI from host (already defined during creation of the client) and specified parameters.
	 * 
	 * @throws JRSException if the URI cannot be created
	 */
	private URI buildUri(String context, List<NameValuePair> parameters) throws JRSException {
		// parse host URI
		URI hostUri = URI.create(server.getHost());
		
		try {
			return URIUtils.createURI(hostUri.getScheme(), hostUri.getHost(), hostUri.getPort(), hostUri.getPath() + STRINGS[23] + context, URLEncodedUtils.format(parameters, STRINGS[24]), null);
		} catch (URISyntaxException e) {
			throw new JRSException(STRINGS[25], e);
		}
	}

	public static void main(String[] args) throws JRSException {
		JRServer server = new JRServer();
		server.setUserName(STRINGS[0]);
		server.setPassword(STRINGS[0]);
		server.setHost(STRINGS[1]);
		JRServerClient client = server.openConnection();
		List<ResourceNode> resources = client.list(STRINGS[2]);
		
		ServerModel reportUnit = (ServerModel) ResourceFactory.createServerItem(server, resources.get(5));
		InputControlItem parameter = (InputControlItem) ResourceFactory.loadChildren(reportUnit)[2];
		parameter.getQueryParameters();
	}
}
