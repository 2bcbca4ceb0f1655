/*
 * Stand-in for the local runtime server (not the real server): its folder. It lays out the folder
 * that the runtime parts and the Eclipse server adapters read (props.ini, config_master/, conf/,
 * webapps/, pickup/, plugins/, log/) and lays the registrations that the kit ships under
 * META-INF/localserver/<name>/ on the class path over it. README.md, "Local runtime server
 * stand-in", tells the rules.
 */
package com.sap.core.sdk.standin.localserver;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

final class ServerFolder {

	/** Tomcat's configuration as the Eclipse adapters edit it (HTTP and AJP ports). */
	static final String SERVER_XML = "config_master/org.eclipse.gemini.web.tomcat/default-server.xml";

	/** What Tomcat reads: SERVER_XML with the registrations joined in, made at each start. */
	static final String TOMCAT_SERVER_XML = "conf/server.xml";

	static final String PROPS_INI = "props.ini";

	/** The server's start script, which the Eclipse adapters and ljsc startLJS run. */
	static final String GO_SH = "go.sh";

	static final String REGISTRATIONS = "META-INF/localserver/";

	/** The HTTPS connector's key store, also its trust store (password changeit); LocalKeystore adds sscert to it. */
	static final String HTTPS_KEY_STORE = "conf/https.p12";

	private static final String[] FOLDERS = { "config_master", "conf", "log", "pickup", "plugins", "webapps" };

	/** Elements that a registration joins, matched by tag, name and path; any other element is added. */
	private static final Set<String> CONTAINERS = Set.of("Server", "Service", "Engine", "Host", "Context",
			"GlobalNamingResources", "web-app");

	private final File home;

	ServerFolder(File home) {
		this.home = home;
	}

	File file(String path) {
		return new File(home, path);
	}

	/** Writes the stand-in's own files where they are absent, with the given ports. */
	void layOut(int httpPort, int ajpPort, int jmxPort, int consolePort, int httpsPort) throws IOException {
		for (String folder : FOLDERS) {
			file(folder).mkdirs();
		}
		Map<String, String> placeholders = Map.of("@HTTP_PORT@", String.valueOf(httpPort), "@AJP_PORT@",
				String.valueOf(ajpPort), "@HTTPS_PORT@", String.valueOf(httpsPort), "@JMX_PORT@",
				String.valueOf(jmxPort), "@CONSOLE_PORT@", String.valueOf(consolePort), "@HOME@", home.getPath(), "@JAVA@",
				new File(System.getProperty("java.home"), "bin/java").getPath(), "@CLASS_PATH@",
				System.getProperty("java.class.path"));
		template(PROPS_INI, PROPS_INI, placeholders);
		template(GO_SH, GO_SH, placeholders);
		file(GO_SH).setExecutable(true);
		template("default-server.xml", SERVER_XML, placeholders);
		template("web.xml", "conf/web.xml", placeholders);
		template("context.xml", "conf/context.xml", placeholders);
		template("gosh_profile", "etc/gosh_profile", placeholders);
		File keyStore = file(HTTPS_KEY_STORE);
		if (!keyStore.exists()) {
			// the key of localhost, whose certificate (a CA) can sign client certificates (keytool -gencert)
			makeKeyStore(keyStore, "localserver", "CN=localhost, O=Local runtime server", "bc:c", "san=dns:localhost,ip:127.0.0.1");
		}
	}

	/**
	 * Makes a PKCS12 key store (password changeit) with keytool: a key pair under the alias, with a
	 * self-signed certificate of the given subject and extensions, valid for ten years.
	 */
	static void makeKeyStore(File keyStore, String alias, String subject, String... extensions) throws IOException {
		keyStore.getParentFile().mkdirs();
		List<String> command = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-alias", alias,
				"-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", subject));
		for (String extension : extensions) {
			command.add("-ext");
			command.add(extension);
		}
		Process keytool = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		try {
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool did not make " + keyStore + ": " + output);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException("keytool did not make " + keyStore, e);
		}
	}

	private void template(String name, String path, Map<String, String> placeholders) throws IOException {
		File target = file(path);
		if (target.exists()) {
			return;
		}
		String text;
		try (InputStream in = ServerFolder.class.getResourceAsStream(name)) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		for (Map.Entry<String, String> placeholder : placeholders.entrySet()) {
			text = text.replace(placeholder.getKey(), placeholder.getValue());
		}
		target.getParentFile().mkdirs();
		Files.write(target.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Lays the files of every registration folder over the folder, folders in the order of their
	 * names, after conf/server.xml is made anew from SERVER_XML: an absent file is copied, an XML
	 * file that is there gets the elements it lacks, and plugins/NAME.MF makes the bundle
	 * plugins/NAME.jar.
	 */
	void layRegistrations(ClassLoader loader) throws IOException {
		Files.copy(file(SERVER_XML).toPath(), file(TOMCAT_SERVER_XML).toPath(), StandardCopyOption.REPLACE_EXISTING);
		List<Root> roots = new ArrayList<>();
		try {
			SortedMap<String, Root> folders = new TreeMap<>();
			for (URL url : Collections.list(loader.getResources(REGISTRATIONS.substring(0, REGISTRATIONS.length() - 1)))) {
				Root root = Root.of(url);
				roots.add(root);
				for (String path : root.list(REGISTRATIONS)) {
					folders.putIfAbsent(path.substring(REGISTRATIONS.length(), path.indexOf('/', REGISTRATIONS.length())), root);
				}
			}
			for (Map.Entry<String, Root> folder : folders.entrySet()) {
				String prefix = REGISTRATIONS + folder.getKey() + "/";
				for (String path : folder.getValue().list(prefix)) {
					lay(folder.getValue(), path, path.substring(prefix.length()));
				}
			}
		} finally {
			for (Root root : roots) {
				root.close();
			}
		}
	}

	private void lay(Root root, String path, String relative) throws IOException {
		File target = file(relative);
		target.getParentFile().mkdirs();
		if (relative.startsWith("plugins/") && relative.endsWith(".MF")) {
			makeBundle(root, path, file(relative.substring(0, relative.length() - 3) + ".jar"));
		} else if (!target.exists()) {
			try (InputStream in = root.open(path)) {
				Files.copy(in, target.toPath());
			}
		} else if (relative.endsWith(".xml")) {
			join(root, path, target);
		}
	}

	private static void join(Root root, String path, File target) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(target);
			Element registration;
			try (InputStream in = root.open(path)) {
				registration = builder.parse(in).getDocumentElement();
			}
			Element into = document.getDocumentElement();
			if (!into.getTagName().equals(registration.getTagName())) {
				throw new IOException(path + ": <" + registration.getTagName() + "> does not fit <" + into.getTagName()
						+ "> of " + target);
			}
			if (join(into, registration)) {
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				if (document.getDoctype() != null) {
					transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, document.getDoctype().getPublicId());
					transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, document.getDoctype().getSystemId());
				}
				transformer.transform(new DOMSource(document), new StreamResult(target));
			}
		} catch (ParserConfigurationException | SAXException | TransformerException e) {
			throw new IOException(path + ": " + e.getMessage(), e);
		}
	}

	/** Adds to into what from holds and into lacks; true if anything was added. */
	private static boolean join(Element into, Element from) {
		boolean added = false;
		for (Node node = from.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element element = (Element) node;
			Element container = CONTAINERS.contains(element.getTagName()) ? find(into, element) : null;
			if (container != null) {
				added |= join(container, element);
			} else if (!holds(into, element)) {
				into.appendChild(into.getOwnerDocument().importNode(element, true));
				into.appendChild(into.getOwnerDocument().createTextNode("\n"));
				added = true;
			}
		}
		return added;
	}

	private static Element find(Element parent, Element like) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(like.getTagName())
					&& ((Element) node).getAttribute("name").equals(like.getAttribute("name"))
					&& ((Element) node).getAttribute("path").equals(like.getAttribute("path"))) {
				return (Element) node;
			}
		}
		return null;
	}

	private static boolean holds(Element parent, Element element) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.isEqualNode(element)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Makes a bundle from the manifest and, from the class path entry that ships the manifest, the
	 * packages that its Export-Package and Private-Package name and the files that its
	 * Service-Component and Include-Resource name.
	 */
	private static void makeBundle(Root root, String path, File jar) throws IOException {
		Manifest manifest;
		try (InputStream in = root.open(path)) {
			manifest = new Manifest(in);
		}
		Attributes main = manifest.getMainAttributes();
		main.putIfAbsent(Attributes.Name.MANIFEST_VERSION, "1.0");
		Set<String> entries = new HashSet<>();
		for (String header : new String[] { "Export-Package", "Private-Package" }) {
			for (String name : clauses(main.getValue(header)).keySet()) {
				String folder = name.replace('.', '/') + "/";
				for (String entry : root.list(folder)) {
					if (entry.indexOf('/', folder.length()) < 0) {
						entries.add(entry);
					}
				}
			}
		}
		entries.addAll(clauses(main.getValue("Service-Component")).keySet());
		entries.addAll(clauses(main.getValue("Include-Resource")).keySet());
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
			for (String entry : entries) {
				out.putNextEntry(new JarEntry(entry));
				try (InputStream in = root.open(entry)) {
					in.transferTo(out);
				}
				out.closeEntry();
			}
		}
	}

	/** Writes conf/jaas.config from conf/jaas/*.config; null if there is none. */
	File jaasConfig() throws IOException {
		File[] files = file("conf/jaas").listFiles((folder, name) -> name.endsWith(".config"));
		if (files == null || files.length == 0) {
			return null;
		}
		Arrays.sort(files);
		File config = file("conf/jaas.config");
		try (FileOutputStream out = new FileOutputStream(config)) {
			for (File part : files) {
				Files.copy(part.toPath(), out);
				out.write('\n');
			}
		}
		return config;
	}

	/**
	 * The names of a manifest header's clauses with their version attribute ("" where there is
	 * none): "a;b;version=\"[1.2,2)\",c" gives a and b with [1.2,2), and c.
	 */
	static Map<String, String> clauses(String header) {
		Map<String, String> names = new LinkedHashMap<>();
		if (header != null) {
			for (String clause : split(header, ',')) {
				List<String> parts = split(clause, ';');
				String version = "";
				for (String part : parts) {
					if (part.startsWith("version=")) {
						version = part.substring("version=".length()).replace("\"", "");
					}
				}
				for (String part : parts) {
					if (!part.contains("=") && !part.isEmpty()) {
						names.put(part, version);
					}
				}
			}
		}
		return names;
	}

	private static List<String> split(String text, char separator) {
		List<String> parts = new ArrayList<>();
		boolean quoted = false;
		int start = 0;
		for (int i = 0; i <= text.length(); i++) {
			if (i == text.length() || (text.charAt(i) == separator && !quoted)) {
				parts.add(text.substring(start, i).trim());
				start = i + 1;
			} else if (text.charAt(i) == '"') {
				quoted = !quoted;
			}
		}
		return parts;
	}

	/** A class path entry, a folder or a jar, whose files are listed by path. */
	static final class Root implements Closeable {

		private final Path folder;

		private final JarFile jar;

		private Root(Path folder, JarFile jar) {
			this.folder = folder;
			this.jar = jar;
		}

		/** The entry that holds the resource at url, which names META-INF/localserver. */
		static Root of(URL url) throws IOException {
			try {
				if ("jar".equals(url.getProtocol())) {
					String spec = url.getPath();
					return of(new File(new URL(spec.substring(0, spec.indexOf("!/"))).toURI()));
				}
				return of(Paths.get(url.toURI()).getParent().getParent().toFile());
			} catch (URISyntaxException e) {
				throw new IOException(url.toString(), e);
			}
		}

		static Root of(File file) throws IOException {
			return file.isDirectory() ? new Root(file.toPath(), null) : new Root(null, new JarFile(file));
		}

		/** The paths of the files under prefix, sorted. */
		List<String> list(String prefix) throws IOException {
			if (jar != null) {
				return jar.stream().filter(e -> !e.isDirectory() && e.getName().startsWith(prefix)).map(JarEntry::getName)
						.sorted().collect(Collectors.toList());
			}
			Path start = folder.resolve(prefix);
			if (!Files.isDirectory(start)) {
				return List.of();
			}
			try (Stream<Path> files = Files.walk(start)) {
				return files.filter(Files::isRegularFile).map(p -> folder.relativize(p).toString().replace(File.separatorChar, '/'))
						.sorted().collect(Collectors.toList());
			}
		}

		InputStream open(String path) throws IOException {
			if (jar != null) {
				JarEntry entry = jar.getJarEntry(path);
				if (entry == null) {
					throw new IOException(path + " is not in " + jar.getName());
				}
				return jar.getInputStream(entry);
			}
			return Files.newInputStream(folder.resolve(path));
		}

		@Override
		public void close() throws IOException {
			if (jar != null) {
				jar.close();
			}
		}
	}
}
