package com.sap.core.tools.eclipse.server.common.util;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.launch.LaunchConfigurationSaveJob;

import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import org.eclipse.core.internal.net.ProxySelector;
import org.eclipse.core.net.proxy.IProxyData;
import org.eclipse.core.net.proxy.IProxyService;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;

public class NetworkUtils
{
	private static final String	DEFAULT_LANDSCAPEHOST_FOR_LOCAL_USES	= "hana.ondemand.com";

	private static final String	LOCALHOST				= "localhost";

	private static final String	PROP_HTTPS_PROXY_PORT	= "https.proxyPort"; //$NON-NLS-1$
	private static final String	PROP_HTTP_PROXY_PORT	= "http.proxyPort"; //$NON-NLS-1$
	private static final String	PROP_HTTPS_PROXY_HOST	= "https.proxyHost"; //$NON-NLS-1$
	private static final String	PROP_HTTP_PROXY_HOST	= "http.proxyHost"; //$NON-NLS-1$
	private static final String	PROP_HTTP_NON_PROXY_HOSTS	= "http.nonProxyHosts"; //$NON-NLS-1$
	private static final String	DHTTP_PROXY_HOST		= "-Dhttp.proxyHost="; //$NON-NLS-1$
	private static final String	DHTTP_PROXY_PORT		= "-Dhttp.proxyPort="; //$NON-NLS-1$
	private static final String	DHTTPS_PROXY_HOST		= "-Dhttps.proxyHost="; //$NON-NLS-1$
	private static final String	DHTTPS_PROXY_PORT		= "-Dhttps.proxyPort="; //$NON-NLS-1$
	private static final String	DHTTP_NON_PROXY_HOSTS		= "-Dhttp.nonProxyHosts="; //$NON-NLS-1$

	private static final String	WHITESPACE_STRING		= " ";  //$NON-NLS-1$
	private static final String	EMPTY_STRING			= "";  //$NON-NLS-1$

		
	public static final String	HTTP_SCHEME				= "http";  //$NON-NLS-1$
	private static final String	HTTPS_SCHEME			= "https";  //$NON-NLS-1$
	private static final String NATIVE_PROVIDER			= "Native"; //$NON-NLS-1$
	private static final String	SLASH					= "/"; //$NON-NLS-1$

	/**
	 * Gets the URI information from a given string.
	 * <p>
	 * The following rules are applied:
	 * <ol>
	 *   <li>The string is first checked if it is a valid path to an existing resource.
	 *   If so, it will be interpreted as a local file by calling File.toURI().</li>
	 *   <li>If step 1 wasn't possible the string will be interpreted as a URL by calling URI(string).</li>
	 * </ol>
	 * </p>
	 * @param filePathOrURL either a string representing a file path or a URL
	 * @return an URI representing the given string
	 * @throws URISyntaxException
	 */
	public static URI parseToURI(String filePathOrURL) throws URISyntaxException
	{
		final File file = new File(filePathOrURL);

		// A path whose parent directory exists is treated as a file even if the file itself does
		// not exist yet. A bare relative name like "foo" has no parent, so it goes to the URI
		// branch unless it exists.
		if (file.exists() || (file.getParentFile() != null && file.getParentFile().exists()))
		{
			return file.toURI();
		}
		else
		{
			return new URI(filePathOrURL);
		}
	}

	public static URI convertHostToURI(String uri)
	{
		try
		{
			// build a new URI with the proper scheme: either http or https
			URI resultURI;
			if (uri.toLowerCase().startsWith(HTTPS_SCHEME + ':'))
			{
				resultURI = new URI(uri);
			}
			else if (uri.toLowerCase().startsWith(HTTP_SCHEME + ':'))
			{
				resultURI = new URI(uri);
			}
			else
			{
				if (uri.equals(LOCALHOST))
				{
					resultURI = new URI(HTTP_SCHEME, uri, null, null);
				}
				else
				{
					resultURI = new URI(HTTPS_SCHEME, uri, null, null);
				}
			}
			return resultURI;
		}
		catch (URISyntaxException e)
		{
			// Callers must handle null for strings that cannot form a URI.
			return null;
		}
	}
	
	/**
	 * This Method will create an URL instance by adding the application path to the host.<br>
	 * The Object must not be necessary an file, maybe an directory or URL. 
	 * @param host
	 * @param appPath
	 * @return
	 * @throws MalformedURLException
	 */
	public static URL assembleArtifactURL(final URL host, final String appPath) throws MalformedURLException
	{
		if (host == null)
		{
			return null;
		}

		if (appPath == null)
		{
			return host;
		}

		String strAppPath = appPath.toString();

		if (host.toString().endsWith(SLASH) && strAppPath.length() > 0 && strAppPath.startsWith(SLASH))
		{
			strAppPath = strAppPath.substring(1);
		}

		// The host's port is passed through unchanged, including -1 when the URL has none.
		return new URL(host.getProtocol(), host.getHost(), host.getPort(), host.getFile() + strAppPath);
	}

	/**
	 * Checks the default proxy provider and if it is "Native" then the current network settings 
	 * will be transferred to the default proxy property variables.
	 */
	public static void setupProxyProps(String destination) throws URISyntaxException
	{
		URI destinationURI = new URI(destination);
		setupProxyProps(destinationURI);
	}

	/**
	 * Checks the default proxy provider and if it is "Native" then the current network settings 
	 * will be transferred to the default proxy property variables.
	 */
	public static void setupProxyProps(URI destinationURI)
	{
		// Only the Native provider is mirrored into system properties. With other providers, or
		// when proxies are disabled, existing properties are left untouched and never cleared.
		String dp = ProxySelector.getDefaultProvider();
		if (NATIVE_PROVIDER.equals(dp))
		{
			String existing_prop_http_proxyHost = System.getProperty(PROP_HTTP_PROXY_HOST);
			String existing_prop_http_proxyPort = System.getProperty(PROP_HTTP_PROXY_PORT);
			String existing_prop_https_proxyHost = System.getProperty(PROP_HTTPS_PROXY_HOST);
			String existing_prop_https_proxyPort = System.getProperty(PROP_HTTPS_PROXY_PORT);

			IProxyService ps = SapServerAdapterCorePlugin.getDefault().getProxyService();

			if ((ps != null) && (ps.isProxiesEnabled()))
			{
				IProxyData[] proxyData = ps.select(destinationURI);
				IProxyData proxy = selectProxyFromProxies(destinationURI.getScheme(), proxyData);
				// The one selected proxy feeds both the http and https properties, so both schemes
				// end up using the same host and port.
				if ((proxy != null) && (("HTTP".equals(proxy.getType())) || ("HTTPS".equals(proxy.getType()))))
				{
					if (proxy.getHost() != null)
					{
						// Only set the property if it differs from the current value
						if ((!proxy.getHost().equals(existing_prop_http_proxyHost)))
						{
							System.setProperty(PROP_HTTP_PROXY_HOST, proxy.getHost());
						}
						if ((!proxy.getHost().equals(existing_prop_https_proxyHost)))
						{
							System.setProperty(PROP_HTTPS_PROXY_HOST, proxy.getHost());
						}
					}

					// A port of zero or less counts as unset and leaves both port properties as
					// they were.
					if (proxy.getPort() > 0)
					{
						// Only set the property if it differs from the current value
						if ((!(String.valueOf(proxy.getPort()).equals(existing_prop_http_proxyPort))))
						{
							System.setProperty(PROP_HTTP_PROXY_PORT, String.valueOf(proxy.getPort()));
						}
						if ((!(String.valueOf(proxy.getPort()).equals(existing_prop_https_proxyPort))))
						{
							System.setProperty(PROP_HTTPS_PROXY_PORT, String.valueOf(proxy.getPort()));
						}
					}
				}
			}
		}
	}

	/**
	 * Picks one proxy for the scheme. A single entry is returned whatever its type. Otherwise the
	 * first entry whose type matches the scheme (HTTP for http, HTTPS for https) wins, and the
	 * first entry is the fallback for other schemes or when none matches.
	 */
	private static IProxyData selectProxyFromProxies(String scheme, IProxyData[] proxies)
	{
		if ((proxies == null) || (proxies.length == 0))
		{
			return null;
		}

		// With exactly one proxy the type check is skipped, so setupProxyProps still filters out
		// non-HTTP(S) types afterwards.
		if (proxies.length == 1)
		{
			return proxies[0];
		}

		if (scheme.equalsIgnoreCase("http"))
		{
			for (IProxyData proxyData : proxies)
			{
				if (proxyData.getType().equals("HTTP"))
				{
					return proxyData;
				}
			}
		}
		else if (scheme.equalsIgnoreCase("https"))
		{
			for (IProxyData proxyData : proxies)
			{
				if (proxyData.getType().equals("HTTPS"))
				{
					return proxyData;
				}

			}
		}

		return proxies[0];
	}

	public static String getResolvedLocahostAddress()
	{
		String localhost = null;

		try
		{
			InetAddress[] addresses = InetAddress.getAllByName("localhost");

			if (addresses != null)
			{
				for (InetAddress address : addresses)
				{
					// only allow localhost 
					if (address.getAddress()[0]==127 && address.getAddress()[1]==0)
					{
						localhost = address.getHostAddress();
						break;
					}
				}
			}
		}
		catch (UnknownHostException e)
		{
			localhost = "127.0.0.1"; 
		}

		return localhost;
	}
	
	/**
	 * Reinits proxy arguments on "VM arguments" tab of LaunchConfiguration
	 *
	 * @param newConfiguration
	 * @return updated vm arguments
	 *
	 */
	public static String reinitLaunchVMProxyArguments(ILaunchConfiguration newConfiguration) throws CoreException
	{
		// Refreshes the system properties first, because both the in-place updates and the
		// appended arguments read them.
		NetworkUtils.setupProxySettingsWhenStartLocalServer();

		boolean isHttpProxyHostSet = false;
		boolean isHttpProxyPortSet = false;
		boolean isHttpsProxyHostSet = false;
		boolean isHttpsProxyPortSet = false;
		boolean isHttpNonProxyHostsSet = false;
		String vmargs = newConfiguration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, EMPTY_STRING);
		// The tokenizer keeps the original string, so rewriting vmargs inside the loop does not
		// disturb iteration.
		StringTokenizer st = new StringTokenizer(vmargs, WHITESPACE_STRING);

		String nextToken = ""; //$NON-NLS-1$
		while (st.hasMoreElements())
		{
			nextToken = st.nextToken();
			if (nextToken != null)
			{
				if (nextToken.startsWith(DHTTP_PROXY_HOST))
				{
					isHttpProxyHostSet = true;
					vmargs = updateVmArguments(DHTTP_PROXY_HOST, PROP_HTTP_PROXY_HOST, nextToken, vmargs);
				}
				else if (nextToken.startsWith(DHTTP_PROXY_PORT))
				{
					isHttpProxyPortSet = true;
					vmargs = updateVmArguments(DHTTP_PROXY_PORT, PROP_HTTP_PROXY_PORT, nextToken, vmargs);
				}
				else if (nextToken.startsWith(DHTTPS_PROXY_HOST))
				{
					isHttpsProxyHostSet = true;
					vmargs = updateVmArguments(DHTTPS_PROXY_HOST, PROP_HTTPS_PROXY_HOST, nextToken, vmargs);
				}
				else if (nextToken.startsWith(DHTTPS_PROXY_PORT))
				{
					isHttpsProxyPortSet = true;
					vmargs = updateVmArguments(DHTTPS_PROXY_PORT, PROP_HTTPS_PROXY_PORT, nextToken, vmargs);
				}
				else if (nextToken.startsWith(DHTTP_NON_PROXY_HOSTS))
				{
					isHttpNonProxyHostsSet = true;
					vmargs = updateVmArguments(DHTTP_NON_PROXY_HOSTS, PROP_HTTP_NON_PROXY_HOSTS, nextToken, vmargs);
				}
			}
		}

		
		final ILaunchConfigurationWorkingCopy workingCopy = newConfiguration.getWorkingCopy();

		// append proxy arguments that are not yet present in the VM arguments
		if (!isHttpProxyHostSet)
		{
			vmargs = setProxyProperty(vmargs, PROP_HTTP_PROXY_HOST, DHTTP_PROXY_HOST);

		}

		if (!isHttpProxyPortSet)
		{
			vmargs = setProxyProperty(vmargs, PROP_HTTP_PROXY_PORT, DHTTP_PROXY_PORT);
		}

		if (!isHttpsProxyHostSet)
		{
			vmargs = setProxyProperty(vmargs, PROP_HTTPS_PROXY_HOST, DHTTPS_PROXY_HOST);
		}

		if (!isHttpsProxyPortSet)
		{
			vmargs = setProxyProperty(vmargs, PROP_HTTPS_PROXY_PORT, DHTTPS_PROXY_PORT);
		}

		if (!isHttpNonProxyHostsSet)
		{
			vmargs = setProxyProperty(vmargs, PROP_HTTP_NON_PROXY_HOSTS, DHTTP_NON_PROXY_HOSTS);
		}

		workingCopy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, vmargs);

		LaunchConfigurationSaveJob lcsj = new LaunchConfigurationSaveJob(workingCopy);
		lcsj.schedule();
		try
		{
			// Waits for the save so the stored configuration matches the returned arguments. On
			// interruption the error is logged and the arguments are still returned.
			lcsj.join();
		}
		catch (InterruptedException e)
		{
			SapServerAdapterCorePlugin.logError("Launch Configuration save interupted", e); //$NON-NLS-1$
		}

		return vmargs;
	}


	private static String setProxyProperty(String vmargs, String proxyPropertyKey, String vmPropertyKey)
	{
		String proxyPropertyValue = System.getProperty(proxyPropertyKey);

		if (proxyPropertyValue != null)
		{
			// Appends e.g. " -Dhttp.proxyPort=3128", with a leading space as separator.
			String proxyVMArg = WHITESPACE_STRING + vmPropertyKey + proxyPropertyValue; 
			vmargs += proxyVMArg;
		}
		return vmargs;
	}
	
	/**
	 * Updates VM proxy arguments to correct value from current network setting 
	 *
	 * @param vmPropertyPrefix e.g. for KEY -Dhttp.proxyHost=localhost it would be -Dhttp.proxyHost=
	 * @param proxyPropertyKey http.proxyHost
	 * @param argumentToFind e.g. for KEY -Dhttp.proxyHost=localhost it would be -Dhttp.proxyHost=localhost
	 * @param vmargs
	 * @return vm arguments with corrected proxy attributes
	 */
	public static String updateVmArguments(final String vmPropertyPrefix,
			final String proxyPropertyKey,
			final String argumentToFind, 
			String vmargs)
	{
		// Example: for "-Dhttp.proxyPort=8080", existing is "8080". If the property holds "3128",
		// the argument becomes "-Dhttp.proxyPort=3128".
		String existing = argumentToFind.substring(vmPropertyPrefix.length());
		String proxyValue = System.getProperty(proxyPropertyKey);

		if (!existing.equals(proxyValue))
		{
			if ((proxyValue != null) && (!proxyValue.equals(EMPTY_STRING)))
			{
				String updatedArgument = vmPropertyPrefix.concat(proxyValue);
				// String.replace swaps every literal occurrence of the argument, not only the
				// token being processed.
				vmargs = vmargs.replace(argumentToFind, updatedArgument);
			}
			else
			{
				// no current value for the property: drop the argument
				vmargs = vmargs.replace(argumentToFind, EMPTY_STRING);
			}
		}
		return vmargs;
	}

	/**
	 * Sets the http and https proxy host and port system properties from the proxy
	 * configured for the default landscape host.
	 */
	public static void setupProxySettingsWhenStartLocalServer()
	{
		// The landscape host becomes an https URI, so proxy selection prefers an HTTPS proxy.
		URI destinationURI = convertHostToURI(DEFAULT_LANDSCAPEHOST_FOR_LOCAL_USES);
		NetworkUtils.setupProxyProps(destinationURI);
	}
}
