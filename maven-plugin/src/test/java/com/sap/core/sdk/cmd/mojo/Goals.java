package com.sap.core.sdk.cmd.mojo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecution;
import org.apache.maven.plugin.descriptor.MojoDescriptor;
import org.apache.maven.plugin.descriptor.Parameter;
import org.apache.maven.plugin.descriptor.PluginDescriptor;
import org.apache.maven.plugin.descriptor.PluginDescriptorBuilder;
import org.apache.maven.plugin.logging.SystemStreamLog;
import org.apache.maven.project.MavenProject;
import org.codehaus.plexus.DefaultContainerConfiguration;
import org.codehaus.plexus.DefaultPlexusContainer;
import org.codehaus.plexus.PlexusConstants;
import org.codehaus.plexus.PlexusContainer;

/**
 * Runs goals in the test's JVM as Maven does: the mojo execution comes from the plugin descriptor
 * generated from the annotations, the parameters get their default values, Maven's components come
 * from a Plexus container, and the goal's log is kept.
 */
final class Goals {

	/** The kit zip built by sdk/ (the test dependency devtools-sdk:zip). */
	static final File KIT_ZIP = new File(System.getProperty("kit.zip"));

	private static File kit;
	private static PlexusContainer container;

	private Goals() {
	}

	static PluginDescriptor plugin() throws Exception {
		try (Reader reader = new InputStreamReader(Goals.class.getResourceAsStream("/META-INF/maven/plugin.xml"), "UTF-8")) {
			return new PluginDescriptorBuilder().build(reader);
		}
	}

	/**
	 * A goal of the given plugin descriptor, its parameters at their defaults, the SDK path (where
	 * it has one) at the unpacked kit.
	 */
	static <T extends AbstractMojo> T goal(Class<T> type, String goal, PluginDescriptor plugin) throws Exception {
		MojoDescriptor descriptor = plugin.getMojo(goal);
		T mojo = type.getDeclaredConstructor().newInstance();
		MojoExecution execution = new MojoExecution(descriptor);
		for (Parameter parameter : descriptor.getParameters()) {
			String value = parameter.getDefaultValue();
			if ("${mojoExecution}".equals(value)) {
				set(mojo, parameter.getName(), execution);
			} else if ("${project}".equals(value)) {
				set(mojo, parameter.getName(), new MavenProject());
			} else if (value != null && !value.startsWith("${")) {
				Class<?> fieldType = field(mojo, parameter.getName()).getType();
				set(mojo, parameter.getName(), fieldType == boolean.class ? Boolean.valueOf(value)
						: fieldType == int.class ? Integer.valueOf(value) : value);
			}
		}
		if (descriptor.getParameterMap().containsKey("sdkInstallPath") && type != InstallSdkMojo.class) {
			set(mojo, "sdkInstallPath", kit());
		}
		mojo.setLog(new Output());
		return mojo;
	}

	static Field field(Object mojo, String name) throws NoSuchFieldException {
		for (Class<?> type = mojo.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// declared higher up
			}
		}
		throw new NoSuchFieldException(name);
	}

	static void set(Object mojo, String name, Object value) throws Exception {
		field(mojo, name).set(mojo, value);
	}

	static String output(AbstractMojo mojo) {
		return ((Output) mojo.getLog()).text.toString();
	}

	static synchronized PlexusContainer container() throws Exception {
		if (container == null) {
			container = new DefaultPlexusContainer(new DefaultContainerConfiguration()
					.setClassPathScanning(PlexusConstants.SCANNING_INDEX).setAutoWiring(true));
		}
		return container;
	}

	/** The kit zip unpacked once, in target/kit. */
	static synchronized File kit() throws Exception {
		if (kit == null) {
			kit = new File("target/kit").getAbsoluteFile();
			try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(KIT_ZIP.toPath()))) {
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
					File file = new File(kit, entry.getName());
					if (entry.isDirectory()) {
						file.mkdirs();
					} else {
						file.getParentFile().mkdirs();
						try (FileOutputStream out = new FileOutputStream(file)) {
							zip.transferTo(out);
						}
					}
				}
			}
		}
		return kit;
	}

	/** The goal's log, printed and kept; the console's lines come from two threads. */
	static class Output extends SystemStreamLog {

		final StringBuffer text = new StringBuffer();

		@Override
		public void debug(CharSequence content) {
			// Maven shows debug lines with -X only
		}

		@Override
		public void debug(CharSequence content, Throwable error) {
		}

		@Override
		public void info(CharSequence content) {
			text.append(content).append('\n');
			super.info(content);
		}

		@Override
		public void warn(CharSequence content) {
			text.append(content).append('\n');
			super.warn(content);
		}

		@Override
		public void error(CharSequence content) {
			text.append(content).append('\n');
			super.error(content);
		}
	}
}
