/*
 * Stand-in for the cloud platform's REST services (not the platform's code): the application log
 * files and the levels of the application's loggers.
 */
package com.sap.core.sdk.standin.platform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

/**
 * logapi.&lt;host&gt;/log/api_basic/v1/logs/{account}/{application}/{component}[/{file}]: lists the log
 * files of a component, and sends one gzipped. The files are those in the folder
 * {@code logs/<account>/<application>/<component>} of the stand-in's state folder.
 * <p>
 * logconfig.&lt;host&gt;/log/api_basic/v1/loggers/{account}/{application}/{component}[/{logger}]: the
 * levels set on the component's loggers, kept in memory; a PUT of [{name, level}, ...] sets them
 * (400 for a level that is not one of {@link #LEVELS}), and one of [{"name": "*", "level":
 * "DEFAULT"}] resets them all, answered with the level "OK". Both services hand out the CSRF token
 * on HEAD; errors carry a JSON body {"errorMessage": ...}.
 */
public final class LoggingEndpoints implements EndpointGroup {

	private static final String LOGS = "/log/api_basic/v1/logs/{account}/{application}/{component}";
	private static final String LOGGERS = "/log/api_basic/v1/loggers/{account}/{application}/{component}";
	private static final Set<String> LEVELS = Set.of("OFF", "ERROR", "WARN", "INFO", "DEBUG", "TRACE", "ALL");

	/** account/application/component to its loggers' levels by logger name. */
	private final Map<String, Map<String, String>> loggers = new HashMap<>();

	private static final class AppLogger {
		String name;
		String level;

		AppLogger(String name, String level) {
			this.name = name;
			this.level = level;
		}
	}

	@Override
	public void register(Routes routes, PlatformStandIn platform) {
		routes.add("logapi", "GET", LOGS, call -> {
			List<Map<String, Object>> files = new ArrayList<>();
			for (File file : logFiles(platform, call)) {
				files.add(Map.of("name", file.getName(), "size", file.length(), "lastModified", file.lastModified(),
						"component", call.param("component")));
			}
			call.reply(200, Map.of("account", call.param("account"), "application", call.param("application"),
					"component", call.param("component"), "logFiles", files));
		});
		routes.add("logapi", "GET", LOGS + "/{file}", call -> {
			// the client encodes the name twice: the route decoded it once
			String name = URLDecoder.decode(call.param("file"), StandardCharsets.UTF_8);
			for (File file : logFiles(platform, call)) {
				if (file.getName().equals(name)) {
					ByteArrayOutputStream gzip = new ByteArrayOutputStream();
					try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
						Files.copy(file.toPath(), out);
					}
					call.replyBytes(200, "application/x-gzip", gzip.toByteArray());
					return;
				}
			}
			error(call, 404, "Log file " + name + " not found");
		});
		routes.add("logconfig", "HEAD", LOGGERS, call -> call.reply(200, null));
		routes.add("logconfig", "GET", LOGGERS, call -> {
			List<AppLogger> result = new ArrayList<>();
			loggersOf(call).forEach((name, level) -> result.add(new AppLogger(name, level)));
			call.reply(200, Map.of("account", call.param("account"), "application", call.param("application"),
					"component", call.param("component"), "loggers", result));
		});
		routes.add("logconfig", "GET", LOGGERS + "/{logger}", call -> {
			String name = URLDecoder.decode(call.param("logger"), StandardCharsets.UTF_8);
			String level = loggersOf(call).get(name);
			if (level == null) {
				error(call, 404, "Logger " + name + " not found");
			} else {
				call.reply(200, new AppLogger(name, level));
			}
		});
		routes.add("logconfig", "PUT", LOGGERS, call -> {
			AppLogger[] sent = call.json(AppLogger[].class);
			if (sent.length == 1 && "*".equals(sent[0].name) && "DEFAULT".equals(sent[0].level)) {
				loggersOf(call).clear();
				call.reply(200, new AppLogger("*", "OK"));
				return;
			}
			for (AppLogger logger : sent) {
				if (logger.name == null || logger.level == null || !LEVELS.contains(logger.level.toUpperCase(Locale.ENGLISH))) {
					error(call, 400, "Unsupported log level " + logger.level + " for logger " + logger.name);
					return;
				}
			}
			for (AppLogger logger : sent) {
				loggersOf(call).put(logger.name, logger.level.toUpperCase(Locale.ENGLISH));
			}
			call.reply(200, null);
		}).csrf();
	}

	private static File[] logFiles(PlatformStandIn platform, Call call) {
		File folder = new File(platform.stateDir(), "logs/" + call.param("account") + "/" + call.param("application") + "/"
				+ call.param("component"));
		File[] files = folder.listFiles(File::isFile);
		return files == null ? new File[0] : files;
	}

	private Map<String, String> loggersOf(Call call) {
		String key = call.param("account") + "/" + call.param("application") + "/" + call.param("component");
		return loggers.computeIfAbsent(key, k -> new TreeMap<>());
	}

	private static void error(Call call, int status, String message) throws IOException {
		call.reply(status, Map.of("errorMessage", message));
	}
}
