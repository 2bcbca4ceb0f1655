package com.sap.core.tools.eclipse.server.cloud.util;

import com.sap.core.deploy.client.ComponentAttributesResult;
import com.sap.core.deploy.client.IConfigurationManager;
import com.sap.core.deploy.commons.rest.entity.RuntimeArgument;
import com.sap.core.deploy.commons.rest.entity.enumerations.VmSize;
import com.sap.core.deploy.commons.rest.entity.request.ApplicationRequest;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.control.CloudServerBehavior;
import com.sap.core.tools.eclipse.server.cloud.control.ICloudController;
import com.sap.core.tools.eclipse.server.cloud.editor.advanced.EnvironmentVariableDataModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;

/**
 * This class represents the application runtime configuration data.
 */
public class ConfigurationsModel {
    
    private static final String SEPARATOR = ": "; //$NON-NLS-1$
    private static final String DEFAULT_COMPRESSIBLE_MIME_TYPES = "text/html, text/xml, text/plain"; //$NON-NLS-1$
    /**
     * These defaults are used by init only when the configuration omits the value.
     */
    private static final int DEFAULT_COMPRESSION_MIN_SIZE = 2048; 
    private static final String DEFAULT_COMPRESSION_ENABLED = "off"; //$NON-NLS-1$ 
    private static final String DEFAULT_URI_ENCODING = "ISO-8859-1"; //$NON-NLS-1$ 
    private static final int DEFAULT_MAX_THREADS = 200;
    private static final int DEFAULT_CONNECTION_TIMEOUT = 20000;
    private static final List<String> DEFAULT_METADATA = new ArrayList<String>();
    private static final String SPACE = " "; //$NON-NLS-1$
    
    private CloudServerBehavior serverControl;
    private IConfigurationManager configurationManager;
    private EnvironmentVariableDataModel environmentVariableDataModel;
    private LinkedHashMap<String, VmSize> vmSizes;
    private String vmSize;
    private int minProcesses;
    private int maxProcesses;
    private String javaVersion;
    private String jvmArguments;
    private int connectionTimeout;
    private int maxThreads;
    private String uriEncoding;
    private String compressionEnabled;
    private int compressionMinSize;
    private String compressibleMimeTypes;
    private List<String> metadata;

    /**
     * Constructor. 
     * 
     * @param serverControl the server behaviour this configurations model belongs to.
     */
    public ConfigurationsModel(CloudServerBehavior serverControl) {
        // Until init succeeds, the fields hold Java defaults: zero or null.
        this.serverControl = serverControl;
    }

    /**
     * Initializes this model with the data obtained from the current application running on the cloud.
     * 
     * @return this, or null if no configuration could be obtained
     */
    public ConfigurationsModel init() {
        String host = serverControl.getLjsServer().getHost();
        String applicationName = serverControl.getLjsServer().getApplicationName();
        String componentName = serverControl.getLjsServer().getComponentName();

        ComponentAttributesResult conf = null;
        try {
            if (getConfigurationManager() != null) {
                conf = getConfigurationManager().getConfiguration(applicationName, componentName, host);
            }
        } catch (CoreException e) {
            CloudServerPlugin.logError("Failed to obtain configuration manager.", e); //$NON-NLS-1$
        }

        // Null comes back when there is no manager, fetching failed (already logged) or nothing
        // was returned. In that case the fields keep their previous values.
        if (conf == null) {
            return null;
        }
        
        // The field is read directly because a non-null configuration means
        // getConfigurationManager already stored a manager.
        List<VmSize> sizes = this.configurationManager.getVmSizes();
        // Keys are "displayName: description", so "X" and "Y" give "X: Y". Insertion order keeps
        // the server's order for the display names. If two sizes produce the same key, the later
        // one wins.
        vmSizes = new LinkedHashMap<String, VmSize>(sizes.size());
        for (VmSize vmSize : sizes) {
            String description = vmSize.displayName() + SEPARATOR + vmSize.description();
            vmSizes.put(description, vmSize);
        }
        
        // Process counts and VM size are taken as given; unlike the settings below, they have no
        // default.
        setVmSize(conf.getVmSize());
        setMinProcesses(conf.getMinVmCount());
        setMaxProcesses(conf.getMaxVmCount());
        setJavaVersion(conf.getJavaVersion());
        
        List<String> vmArgsList = conf.getVmArgs();
        StringBuffer vmArgs = new StringBuffer();
        if (vmArgsList != null) {
            for (String vmArg : vmArgsList) {
                vmArgs.append(vmArg);
                vmArgs.append(SPACE);
            }
        }
        // Each argument is followed by a space and the last one is trimmed, so ["-Xmx1g", "-Da=b"]
        // gives "-Xmx1g -Da=b". No arguments give "".
        setJvmArguments(vmArgs.toString().trim());

        String connectionTimeoutFromConfiguration = conf.getConnectionTimeout();
        if (connectionTimeoutFromConfiguration != null) {
            // The default applies only when the value is absent. A present value that is not a
            // decimal integer throws NumberFormatException out of init. The same holds for max
            // threads and compression size.
            setConnectionTimeout(Integer.parseInt(connectionTimeoutFromConfiguration));
        } else {
            setConnectionTimeout(DEFAULT_CONNECTION_TIMEOUT);
        }

        String maxThreadsFromConfiguration = conf.getMaxThreads();
        if (maxThreadsFromConfiguration != null) {
            setMaxThreads(Integer.parseInt(maxThreadsFromConfiguration));
        } else {
            setMaxThreads(DEFAULT_MAX_THREADS);
        }

        String encodingFromConfiguration = conf.getUriEncoding();
        if (encodingFromConfiguration != null) {
            setUriEncoding(encodingFromConfiguration);
        } else {
            setUriEncoding(DEFAULT_URI_ENCODING);
        }
        
        String compressionEnabledFromConfiguration = conf.getCompressionEnabled();
        if (compressionEnabledFromConfiguration != null) {
            setCompressionEnabled(compressionEnabledFromConfiguration);
        } else {
            setCompressionEnabled(DEFAULT_COMPRESSION_ENABLED);
        }

        String compressionSizeFromConfiguration = conf.getCompressionMinSize();
        if (compressionSizeFromConfiguration != null) {
            setCompressionMinSize(Integer.parseInt(compressionSizeFromConfiguration));
        } else {
            setCompressionMinSize(DEFAULT_COMPRESSION_MIN_SIZE);
        }

        String mimeTypesFromConfiguratio = conf.getCompressionMimeType();
        if (mimeTypesFromConfiguratio != null) {
            setCompressibleMimeTypes(mimeTypesFromConfiguratio);
        } else {
            setCompressibleMimeTypes(DEFAULT_COMPRESSIBLE_MIME_TYPES);
        }

        List<String> data = conf.getEnvironmentVariables();
        if (data != null) {
            setMetadata(data);
        } else {
            // After a successful init the metadata is never null; an absent list is replaced by
            // the constant empty list.
            setMetadata(DEFAULT_METADATA);
        }
        
        // Built from the same configuration as the values above, so both views start consistent.
        this.environmentVariableDataModel = new EnvironmentVariableDataModel(conf);

        return this;
    }

    /**
     * Returns the JPaaS Environment Variables data model.
     * 
     * @return the JPaaS Environment Variables data model.
     */
    public EnvironmentVariableDataModel getEnvironmentVariableDataModel() {
        return this.environmentVariableDataModel;
    }

    /**
     * Returns the configuration manager used to access the application configurations.
     * 
     * @return the configuration manager used to access the application configurations.
     */
    public IConfigurationManager getConfigurationManager() throws CoreException {
        // The manager is created once from the login data and cached, so later login changes do
        // not replace it. If creation throws, nothing is cached and the next call tries again.
        if (configurationManager == null) {
            ICloudController jpaasController = CloudServerPlugin.getCloudController();
            Map<String, String> jpaasLoginData = serverControl.getLjsServer().getJPaaSLoginData();
            this.configurationManager = jpaasController.getConfigurationManager(jpaasLoginData);
        }
        return configurationManager;
    }

    /**
     * Returns the display names of the VM sizes.
     * 
     * @return the display names of the VM sizes.
     */
    public Set<String> getVmSizeDisplayNames() {
        return vmSizes.keySet(); // the descriptions plus the display names
    }
    
    /**
     * Gets the display name of the VM size.
     * 
     * @param name
     * @return the display name of the VM size
     */
    public String getVmSizeDisplayName(String name) {
        // Matches the enum constant name ignoring case and returns the first key in insertion
        // order, or null when none matches.
        Set<Map.Entry<String, VmSize>> entrySet = vmSizes.entrySet();
        for (Map.Entry<String, VmSize> entry : entrySet) {
            if (entry.getValue().name().equalsIgnoreCase(name)) {
                return entry.getKey();
            }
        }
        return null;
    }
    
    /**
     * Returns the VM size for the specified description.
     * 
     * @param vmSizeDescription the description of the VM size.
     * @return the VM size for the specified description.
     */
    public String getVmSize(String vmSizeDescription) {
        // Maps a display key back to the enum constant name; an unknown key gives null.
        VmSize vmSize = vmSizes.get(vmSizeDescription);
        if (vmSize != null) {
            return vmSize.name();
        }
        return null;
    }

    /**
     * Returns this VM size
     * 
     * @return this VM size
     */
    public String getVmSize() {
        return vmSize;
    }

    /**
     * Sets this VM size
     * 
     * @param vmSize this VM size
     */
    public void setVmSize(String vmSize) {
        this.vmSize = vmSize;
    }

    /**
     * Returns this min number of processes.
     * 
     * @return this min number of processes.
     */
    public int getMinProcesses() {
        return minProcesses;
    }

    /**
     * Sets this min number of processes
     * 
     * @param minProcesses this min number of processes
     */
    public void setMinProcesses(int minProcesses) {
        this.minProcesses = minProcesses;
    }

    /**
     * Returns this max number of processes.
     * 
     * @return this max number of processes.
     */
    public int getMaxProcesses() {
        return maxProcesses;
    }

    /**
     * Sets this max number of processes.
     * 
     * @param maxProcesses this max number of processes.
     */
    public void setMaxProcesses(int maxProcesses) {
        this.maxProcesses = maxProcesses;
    }

    /**
     * Returns this Java version.
     * 
     * @return this Java version
     */
    public String getJavaVersion() {
        return javaVersion;
    }

    /**
     * Sets this Java version.
     * 
     * @param javaVersion this Java version
     */
    public void setJavaVersion(String javaVersion) {
        this.javaVersion = javaVersion;
    }

    /**
     * Returns the JVM arguments.
     * 
     * @return the JVM arguments
     */
    public String getJvmArguments() {
        return jvmArguments;
    }

    /**
     * Sets the JVM arguments.
     * 
     * @param jvmArguments new JVM arguments
     */
    public void setJvmArguments(String jvmArguments) {
        this.jvmArguments = jvmArguments;
    }

    /**
     * Gets the connection timeout.
     * 
     * @return the connection timeout
     */
    public int getConnectionTimeout() {
        return connectionTimeout;
    }
    
    /**
     * Sets the connection timeout.
     * 
     * @param connectionTimeout the connection timeout
     */
    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * Gets the maximum number of threads.
     * 
     * @return the maximum number of threads
     */
    public int getMaxThreads() {
        return maxThreads;
    }

    /**
     * Sets the maximum number of threads.
     * 
     * @param maxThreads the maximum number of threads
     */
    public void setMaxThreads(int maxThreads) {
        this.maxThreads = maxThreads;
    }

    /**
     * Gets the URI encoding.
     * 
     * @return the URI encoding
     */
    public String getUriEncoding() {
        return uriEncoding;
    }

    /**
     * Sets the URI encoding
     * 
     * @param uriEncoding the URI encoding
     */
    public void setUriEncoding(String uriEncoding) {
        this.uriEncoding = uriEncoding;
    }

    /**
     * Gets whether compression is enabled.
     * 
     * @return whether compression is enabled
     */
    public String getCompressionEnabled() {
        return compressionEnabled;
    }

    /**
     * Sets whether compression is enabled.
     * 
     * @param compressionEnabled whether compression is enabled
     */
    public void setCompressionEnabled(String compressionEnabled) {
        this.compressionEnabled = compressionEnabled;
    }

    /**
     * Gets the minimum size of the compression.
     * 
     * @return the minimum size of the compression
     */
    public int getCompressionMinSize() {
        return compressionMinSize;
    }

    /**
     * Sets the minimum size of the compression.
     * 
     * @param compressionMinSize the minimum size of the compression
     */
    public void setCompressionMinSize(int compressionMinSize) {
        this.compressionMinSize = compressionMinSize;
    }

    /**
     * Gets the compressible MIME types.
     * 
     * @return the compressible MIME types.
     */
    public String getCompressibleMimeTypes() {
        return compressibleMimeTypes;
    }

    /**
     * Sets the compressible MIME types.
     * 
     * @param compressibleMimeTypes the compressible MIME types.
     */
    public void setCompressibleMimeTypes(String compressibleMimeTypes) {
        this.compressibleMimeTypes = compressibleMimeTypes;
    }

    /**
     * Gets the meta data.
     * 
     * @return the meta data
     */
    public List<String> getMetadata() {
        return metadata;
    }

    /**
     * Sets the metadata
     * 
     * @param metadata the meta data
     */
    public void setMetadata(List<String> metadata) {
        this.metadata = metadata;
    }

    /**
     * Updates this model with new user modifications.
     * 
     * @param userModifications new user modifications
     */
    public void updateConfigurationModel(ApplicationRequest userModifications) {
        // Runtime arguments are applied first. Process counts and VM size then change only where
        // the request carries a value, so null fields leave the model unchanged.
        updateModelRuntimeArguments(userModifications);
        if (userModifications.getMinProcesses() != null) {
            setMinProcesses(userModifications.getMinProcesses());
        }

        if (userModifications.getMaxProcesses() != null) {
            setMaxProcesses(userModifications.getMaxProcesses());
        }

        if (userModifications.getComputeUnitSize() != null) {
            setVmSize(userModifications.getComputeUnitSize());
        }
    }

    private void updateModelRuntimeArguments(ApplicationRequest usersModification) {
        List<RuntimeArgument> runtimeArguments = usersModification.getRuntimeArguments();
        if (runtimeArguments == null) {
            return;
        }

        // Unknown keys are ignored and values are trimmed. A repeated key leaves its last value. A
        // non-integer numeric value throws NumberFormatException, with earlier arguments already
        // applied.
        for (RuntimeArgument arg : runtimeArguments) {
            String argValue = arg.getValue().trim();
            switch(arg.getKey()) {
                case "connectionTimeout": //$NON-NLS-1$
                    setConnectionTimeout(Integer.parseInt(argValue));
                    break;
                case "maxThreads": //$NON-NLS-1$
                    setMaxThreads(Integer.parseInt(argValue));
                    break;
                case "uriEncoding": //$NON-NLS-1$
                    setUriEncoding(argValue);
                    break;
                case "compression": //$NON-NLS-1$
                    setCompressionEnabled(argValue);
                    break;
                case "compressionMinSize": //$NON-NLS-1$
                    setCompressionMinSize(Integer.parseInt(argValue));
                    break;
                case "compressibleMimeTypes": //$NON-NLS-1$
                    setCompressibleMimeTypes(argValue);
                    break;
                case "vmArguments": //$NON-NLS-1$
                    // Replaces the whole JVM argument string rather than appending to it.
                    setJvmArguments(argValue);
                    break;
                default:
                    break;
            }
        }        
    }

}
