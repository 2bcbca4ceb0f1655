/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.tomcat.core.internal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.ServerPort;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A Tomcat server's configuration, its server.xml: the shutdown port (id server, protocol TCPIP)
 * and each connector's port (id service/connector, protocol HTTP or AJP).
 */
public class TomcatConfiguration {

	private final File serverXml;
	private final Document document;

	public TomcatConfiguration(File serverXml) throws CoreException {
		this.serverXml = serverXml;
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(serverXml);
		} catch (Exception e) {
			throw new CoreException(Status.error("Cannot read " + serverXml, e));
		}
	}

	public List<ServerPort> getServerPorts() {
		List<ServerPort> ports = new ArrayList<ServerPort>();
		Element server = document.getDocumentElement();
		ports.add(new ServerPort("server", "Tomcat admin port", Integer.parseInt(server.getAttribute("port")), "TCPIP"));
		NodeList services = server.getElementsByTagName("Service");
		for (int i = 0; i < services.getLength(); i++) {
			NodeList connectors = ((Element) services.item(i)).getElementsByTagName("Connector");
			for (int j = 0; j < connectors.getLength(); j++) {
				Element connector = (Element) connectors.item(j);
				String protocol = connector.getAttribute("protocol").startsWith("AJP") ? "AJP" : "HTTP";
				ports.add(new ServerPort(i + "/" + j, protocol, Integer.parseInt(connector.getAttribute("port")), protocol));
			}
		}
		return ports;
	}

	/**
	 * Sets the port of that id and writes server.xml.
	 */
	public void modifyServerPort(String id, int port) {
		Element server = document.getDocumentElement();
		if ("server".equals(id)) {
			server.setAttribute("port", String.valueOf(port));
		} else {
			String[] index = id.split("/");
			Element service = (Element) server.getElementsByTagName("Service").item(Integer.parseInt(index[0]));
			((Element) service.getElementsByTagName("Connector").item(Integer.parseInt(index[1]))).setAttribute("port", String.valueOf(port));
		}
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(serverXml));
		} catch (Exception e) {
			throw new IllegalStateException("Cannot write " + serverXml, e);
		}
	}
}
