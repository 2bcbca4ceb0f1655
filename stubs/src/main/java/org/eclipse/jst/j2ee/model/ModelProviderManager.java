/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.j2ee.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.jst.javaee.core.UrlPatternType;
import org.eclipse.jst.javaee.web.Servlet;
import org.eclipse.jst.javaee.web.ServletMapping;
import org.eclipse.jst.javaee.web.WebApp;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.internal.VirtualComponent;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Gives a web project's WebApp, read from the WEB-INF/web.xml of its component.
 */
public final class ModelProviderManager {

	private ModelProviderManager() {
	}

	public static IModelProvider getModelProvider(final IProject project) {
		// In this stub, each getModelObject call reads web.xml again and builds a new WebApp
		// holding only servlets and servlet mappings. A parse error gives null. The Java EE tools
		// instead keep one shared model per project.
		return () -> {
			VirtualComponent component = (VirtualComponent) ComponentCore.createComponent(project);
			File webXml = component == null ? null : component.getFiles().get("WEB-INF/web.xml");
			try {
				return webXml == null ? null : read(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(webXml));
			} catch (Exception e) {
				return null;
			}
		};
	}

	private static WebApp read(Document document) {
		final List<Servlet> servlets = new ArrayList<Servlet>();
		final List<ServletMapping> mappings = new ArrayList<ServletMapping>();
		NodeList servletElements = document.getElementsByTagName("servlet");
		for (int i = 0; i < servletElements.getLength(); i++) {
			final String name = text((Element) servletElements.item(i), "servlet-name");
			final String servletClass = text((Element) servletElements.item(i), "servlet-class");
			servlets.add(new Servlet() {
				public String getServletName() {
					return name;
				}

				public String getServletClass() {
					return servletClass;
				}
			});
		}
		NodeList mappingElements = document.getElementsByTagName("servlet-mapping");
		for (int i = 0; i < mappingElements.getLength(); i++) {
			Element mapping = (Element) mappingElements.item(i);
			final String name = text(mapping, "servlet-name");
			final List<UrlPatternType> patterns = new ArrayList<UrlPatternType>();
			NodeList patternElements = mapping.getElementsByTagName("url-pattern");
			for (int j = 0; j < patternElements.getLength(); j++) {
				final String pattern = patternElements.item(j).getTextContent().trim();
				patterns.add(() -> pattern);
			}
			mappings.add(new ServletMapping() {
				public String getServletName() {
					return name;
				}

				public List<UrlPatternType> getUrlPatterns() {
					return patterns;
				}
			});
		}
		return new WebApp() {
			public List<Servlet> getServlets() {
				return servlets;
			}

			public List<ServletMapping> getServletMappings() {
				return mappings;
			}
		};
	}

	private static String text(Element element, String tag) {
		NodeList nodes = element.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}
}
