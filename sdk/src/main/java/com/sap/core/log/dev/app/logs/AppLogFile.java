/*
 * Describes one log file on disk for listing: a validated File is turned into a display name,
 * size, modification time, a category description and the process id found in its name. The
 * constructor strips a trailing .gz, shortens a 40-character hexadecimal process id and drops the
 * vsa segment, then picks the description from the shortened name by prefix. A copy constructor
 * lets JdsrAppLogFile extend an existing entry, and equality covers component, name, size and time
 * only.
 */
package com.sap.core.log.dev.app.logs;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppLogFile {

	// Description key prefixes that are used when searching for a matching
	// description. Keys must be lower case without whitespace characters.
	
	public static final String PERFORMANCE_STATISTICS_PREFIX = "perf_measurements_";
    public static final String PERFORMANCE_STATISTICS_DESCRIPTION = "Performance Statistics";

    private static final String LJS_TRACE_LOG_PREFIX = "ljs_trace";
	private static final String LJS_TRACE_LOG_DESCRIPTION = "Default Trace";
	
	private static final String HTTP_ACCESS_LOG_PREFIX = "http_access";
	private static final String HTTP_ACCESS_LOG_DESCRIPTION = "HTTP Access Log";
	
	private static final String GARBAGE_COLLECTION_FILE_PREFIX = "gc";
    private static final String GARBAGE_COLLECTION_FILE_DESCRIPTION = "GC file";
 
    private static final String THREAD_DUMP_FILE_PREFIX = "thread_dump";
	private static final String THREAD_DUMP_FILE_DESCRIPTION = "Thread dump file";
	
	private static final String CDN_HTTP_ACCESS_LOG_PREFIX = "cdn_http_access";
	private static final String CDN_HTTP_ACCESS_LOG_DESCRIPTION = "CDN HTTP Access Log";

	private static final String DEFAULT_DESCRIPTION = "Log file";

	/**
	 * No key is a prefix of another, so at most one entry can match a name and the unordered
	 * HashMap iteration in determineDescription does not change the result.
	 */
	private static final Map<String, String> DESCRIPTIONS = new HashMap<String, String>();
	static {
		DESCRIPTIONS.put(LJS_TRACE_LOG_PREFIX, LJS_TRACE_LOG_DESCRIPTION);
		DESCRIPTIONS.put(HTTP_ACCESS_LOG_PREFIX, HTTP_ACCESS_LOG_DESCRIPTION);
		DESCRIPTIONS.put(GARBAGE_COLLECTION_FILE_PREFIX, GARBAGE_COLLECTION_FILE_DESCRIPTION);
		DESCRIPTIONS.put(THREAD_DUMP_FILE_PREFIX, THREAD_DUMP_FILE_DESCRIPTION);
        DESCRIPTIONS.put(PERFORMANCE_STATISTICS_PREFIX, PERFORMANCE_STATISTICS_DESCRIPTION);
        DESCRIPTIONS.put(CDN_HTTP_ACCESS_LOG_PREFIX, CDN_HTTP_ACCESS_LOG_DESCRIPTION);
	}
    
    private String processId;
	
	private String name;
	private long size;
	private long lastModified;
	private String description;
	private String component;
	/**
	 * Transient, so default Java and Gson serialization leave it out; the factory reads it to find
	 * the sibling summary file.
	 */
	private transient File originalFile;

	protected AppLogFile() {
	}

    public AppLogFile(File file, String component) {
        if (file == null) {
			throw new IllegalArgumentException("File is null");
		}
		if (!file.exists()) {
			throw new IllegalArgumentException("File does not exist: " + file.getAbsolutePath());
		}
		if (!file.isFile()) {
			throw new IllegalArgumentException("Not a file: " + file.getAbsolutePath());
		}
		
        // Order matters: name must be set before determineDescription, which reads it, while
        // processId comes from the raw name and keeps all 40 characters, or is null when the name
        // has none.
        this.name = getShortPidName(trimGzExtension(file.getName()));
        this.size = file.length();
        this.lastModified = file.lastModified();

        this.description = determineDescription();
		this.component = component;
        this.processId = getProcessId(file.getName());
		this.originalFile = file;
	}

    /**
     * Copies every field, including the transient file reference, so a subclass can wrap an entry
     * built by the main constructor.
     */
    protected AppLogFile(AppLogFile appLogFile) {
        this.processId = appLogFile.getProcessId();
        this.name = appLogFile.getName();
        this.size = appLogFile.getSize();
        this.lastModified = appLogFile.getLastModified();
        this.description = appLogFile.getDescription();
        this.component = appLogFile.getComponent();
        this.originalFile = appLogFile.getOriginalFile();
    }
	
	private String trimGzExtension(String fileName) {
		if (fileName != null && fileName.endsWith(".gz")) {
			return fileName.substring(0, fileName.length() - 3);
		}
		return fileName;
	}
	
	/**
	 * Make long log file names (that contain the process id) short and more human
	 * readable
	 * 
	 * @param fileName
	 * 
	 * @return process ids in the file name get shortened
	 */
	private String getShortPidName(String fileName) {
		// For ljs_trace_vsa12345_0123456789abcdef0123456789abcdef01234567_0.log the pid becomes
		// 0123456 and the vsa12345_ segment is removed, giving ljs_trace_0123456_0.log; names
		// without an underscore-framed 40-hex run come back unchanged.
		String pid = getProcessId(fileName);
		if (pid == null) {
			return fileName;
		}

		String shortPid = getShortPid(pid);
		String vsa = getVsa(fileName);

		fileName = fileName.replaceAll(pid, shortPid);
		fileName = fileName.replaceAll(vsa + "_", "");
		return fileName;
	}
	
	private String getVsa(String fileName) {
		return getRegexMatch(".*_(vsa[0-9]{5,12})_.*", fileName);
	}

	private String getShortPid(String pid) {
		// The caller only passes 40-character matches, so taking the first 7 characters cannot run
		// past the end.
		return pid.substring(0, 7);
	}
	
	private String getProcessId(String fileName) {
        // The greedy leading .* makes this capture the last 40-character lowercase hex run that
        // has an underscore on both sides.
        return getRegexMatch(".*_([abcdef0-9]{40,40})_.*", fileName);
	}
	
	/**
	 * matches() requires the whole name to fit the pattern, so group 1 is returned only then and
	 * null otherwise; the pattern is compiled on each call.
	 */
	private String getRegexMatch(String regex, String name) {
        Pattern p = Pattern.compile(regex);
		Matcher matcher = p.matcher(name);
		if (matcher.matches()) {
			return matcher.group(1);
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public long getSize() {
		return size;
	}

	public long getLastModified() {
		return lastModified;
	}

	public String getComponent() {
		return component;
	}
	
    public String getProcessId() {
        return processId;
    }

	File getOriginalFile() {
		return originalFile;
	}

	/*
	 * Intentionally not including "originalFile" in comparison calculations!
	 */
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((component == null) ? 0 : component.hashCode());
		// Each long is folded into an int by XOR-ing its high and low 32 bits, over the same
		// fields equals compares.
		result = prime * result + (int) (lastModified ^ (lastModified >>> 32));
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + (int) (size ^ (size >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class check: a JdsrAppLogFile never equals a plain AppLogFile with the same file
		// data, and its extra metrics are not compared.
		if (getClass() != obj.getClass())
			return false;
		AppLogFile other = (AppLogFile) obj;
		if (component == null) {
			if (other.component != null)
				return false;
		} else if (!component.equals(other.component))
			return false;
		if (lastModified != other.lastModified)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (size != other.size)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return String.format("%s/%s %d bytes %s", component, name, size, new Date(lastModified).toString());
	}
	
	private String determineDescription() {
		// Matching is case-insensitive on the shortened name; e.g. GC_2.log gets GC file, and a
		// name matching no prefix gets Log file.
		String lowercaseName = name.toLowerCase(Locale.ENGLISH);
		for (Map.Entry<String, String> descriptionEntry : DESCRIPTIONS.entrySet()) {
			if (lowercaseName.startsWith(descriptionEntry.getKey().toLowerCase(Locale.ENGLISH))) {
				return descriptionEntry.getValue();
			}
		}
			
		return DEFAULT_DESCRIPTION;
	}
}
