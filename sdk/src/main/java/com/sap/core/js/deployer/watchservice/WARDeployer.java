/*
 * Deploys, updates and undeploys web application archives found by a watch service as OSGi web
 * bundles. Each operation derives a name from the archive file, extracts the archive into a
 * sibling webapps directory, rewrites its MANIFEST.MF through a web bundle manifest transformer,
 * installs the extracted directory by reference and starts it, and can record the bundle in a p2
 * bundles-info repository. The outcome is written to a small properties file in a .state directory
 * next to the archive, and isUpdated later compares its last-modified record with the archive to
 * decide whether work is needed. The component context and the bound services arrive through
 * activate and the bind methods, and deploy, update, undeploy and getBundleId dereference the
 * context, so activation must come first. bulkDeploy splits deployment into an install phase for
 * all archives followed by a start phase.
 */
package com.sap.core.js.deployer.watchservice;

import com.sap.js.startup.P2RepositoryAccessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.eclipse.gemini.web.core.InstallationOptions;
import org.eclipse.gemini.web.core.WebBundleManifestTransformer;
import org.eclipse.osgi.framework.adaptor.BundleClassLoader;
import org.eclipse.osgi.framework.internal.core.BundleHost;
import org.eclipse.osgi.framework.internal.core.PackageAdminImpl;
import org.eclipse.virgo.util.osgi.manifest.BundleManifest;
import org.osgi.framework.Bundle;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.packageadmin.PackageAdmin;

/**
 * The class implements <code>IDeployer</code> interface and it is used from watch service.
 * 
 */
public class WARDeployer implements IDeployer {
    /*
     * ======================================================== Constants ========================================================
     */
    private static final String DEFAULT_CONTEXT_PATH = "/";
    /**
     * A WAR whose name is exactly ROOT (file ROOT.war) gets the context path "/" instead of a path
     * derived from its name.
     */
    private static final String ROOT_WAR_NAME = "ROOT";

    /**
     * Prefix of the install location; with the Equinox reference: scheme the bundle is used from
     * the extracted directory in place rather than copied into framework storage.
     */
    private static final String INSTALLING_PREFIX = "reference:file:";
    /**
     * Only these two spellings count as WAR suffixes in isWar, so a mixed-case suffix such as .War
     * is not recognized.
     */
    private static final String _war = ".war";
    private static final String _WAR = ".WAR";

    /**
     * Both separators are mapped to File.separatorChar before a path is split, so a path written
     * with either kind of slash is split correctly on any platform.
     */
    private static final char SEPARATOR1 = '/';
    private static final char SEPARATOR2 = '\\';
    private static final char DOT = '.';
    /**
     * A '#' in a WAR name becomes '/' in the derived context path and '.' in the directory and
     * symbolic name, so my#app.war gets context path my/app and directory webapps/my.app.
     */
    private static final char HASH_SIGN = '#';
    /**
     * Used to encode spaces as %20 before a bundle location is parsed as a URI.
     */
    private static final String PERCENT_SIGN = "%";
    private static final char NEW_LINE = '\n';

    /**
     * Status and operation strings form the status file name <warName>.<operation>.<status>, for
     * example shop.deploy.ok or shop.undeploy.error.
     */
    private static final String STATUS_OK = "ok";
    private static final String STATUS_ERROR = "error";
    private static final String OP_DEPLOY = "deploy";
    private static final String OP_UNDEPLOY = "undeploy";
    /**
     * Name of the status directory, created inside the pickup directory that holds the archives.
     */
    private static final String FEEDBACK_DIR_NAME = ".state";
    /**
     * A status file holds two lines, bundle-id=<id> and last-modified=<millis>, in a form
     * Properties can load; isUpdated reads only the last-modified record.
     */
    private static final String BUNDLE_ID_RECORD = "bundle-id";
    static final String LAST_MODIFIED = "last-modified";
    private static final String DELIMITER = "=";
    static final String EMPTY_STRING = "";
    /**
     * Extracted archives go to a webapps directory beside the pickup directory: pickup/shop.war is
     * extracted to webapps/shop.
     */
    private static final String WEBAPPS_DIR = "webapps";
    private static final String HEADER_BUNDLE_SYMBOLIC_NAME = "Bundle-SymbolicName";
    private static final String HEADER_MANIFEST_VERSION = "Manifest-Version";
    private static final String HEADER_MANIFEST_VERSION_VALUE = "1.0";
    private static final String WEBBUNDLE_PROTOCOL = "webbundle";
    private static final String FILE_PROTOCOL = "file";
    private static final String UNKNOWN = "unknown";
    private static final String HEADER_WEB_CONTEXT_PATH = "Web-ContextPath";
    private static final String HEADER_IMPORT_PACKAGE = "Import-Package";
    private static final String PERSISTENCE_SERVICE_IMPORT_PACKAGE = "com.sap.jpaas.service.persistence.core;resolution:=optional";
    private static final String JAVAX_ANNOTATION_IMPORT_PACKAGE = "javax.annotation;version=1.1.0";
    /**
     * Always passed to the transformer as the Import-Package installation option, built from the
     * two entries above joined with a comma.
     */
    private static final String HEADER_IMPORT_PACKAGE_VALUE = PERSISTENCE_SERVICE_IMPORT_PACKAGE + "," + JAVAX_ANNOTATION_IMPORT_PACKAGE;

    /**
     * Optional; when it is null or reports itself unavailable, deployments skip the bundles-info
     * update but otherwise proceed.
     */
    private P2RepositoryAccessor p2RepositoryAccessor;
    private Logger logger = Logger.getLogger(WARDeployer.class);

    /**
     * Set by activate and cleared by deactivate; every install, bundle lookup and bundle scan in
     * this class goes through its bundle context.
     */
    private ComponentContext componentContext;
    /**
     * Used only by update, to refresh the updated bundle, and cast there to the Equinox
     * PackageAdminImpl.
     */
    private PackageAdmin packageAdmin;
    /**
     * Dereferenced in transformManifest without a null check, so it has to be bound before any
     * deploy or update runs.
     */
    private WebBundleManifestTransformer webBundleManifestTransformer;
    /**
     * Milliseconds for which canWrite keeps retrying an archive that may still be being copied;
     * zero still allows a single attempt.
     */
    private long largeFileCopyTimeout;
    /**
     * Builds the BundleManifest from the MANIFEST.MF stream; can be replaced through the second
     * constructor.
     */
    private IBundleManifestFactory bundleManifestFactory;

    /*
     * ======================================================== Constructors ========================================================
     */
    public WARDeployer() {
        this(new BundleManifestFactory());
    }

    public WARDeployer(IBundleManifestFactory bundleManifestFactory) {
        this.bundleManifestFactory = bundleManifestFactory;
    }

    /*
     * ================================================= Other methods =====================================================
     */
    protected final void activate(ComponentContext componentContext) {
        if (logger.isInfoEnabled()) {
            logger.info("WARDeployer.activate() is invoked.");
        }
        // Keeps the context for later bundle context access; nothing else happens on activation.
        this.componentContext = componentContext;
    }

    protected final void deactivate(ComponentContext componentContext) {
        if (logger.isInfoEnabled()) {
            logger.info("WARDeployer.deactivate() is invoked.");
        }
        // After deactivation the deploy, update, undeploy and lookup methods can no longer reach a
        // bundle context.
        this.componentContext = null;
    }

    public final void bindPackageAdmin(PackageAdmin packageAdmin) {
        this.packageAdmin = packageAdmin;
    }

    public final void unbindPackageAdmin(PackageAdmin packageAdmin) {
        // The argument is ignored; the field is cleared whichever instance is unbound. The same
        // holds for the other unbind methods.
        this.packageAdmin = null;
    }

    public final void bindWebBundleManifestTransformer(WebBundleManifestTransformer webBundleManifestTransformer) {
        this.webBundleManifestTransformer = webBundleManifestTransformer;
    }

    public final void unbindWebBundleManifestTransformer(WebBundleManifestTransformer webBundleManifestTransformer) {
        this.webBundleManifestTransformer = null;
    }

    public final void bindP2RepositoryAccessor(P2RepositoryAccessor p2RepositoryAccessor) {
        if (logger.isInfoEnabled()) {
            logger.info("WARDeployer.bindP2RepositoryAccessor(" + p2RepositoryAccessor + ") is invoked.");
        }
        this.p2RepositoryAccessor = p2RepositoryAccessor;
    }

    public final void unbindP2RepositoryAccessor(P2RepositoryAccessor p2RepositoryAccessor) {
        if (logger.isInfoEnabled()) {
            logger.info("WARDeployer.unbindP2RepositoryAccessor(" + p2RepositoryAccessor + ") is invoked.");
        }
        this.p2RepositoryAccessor = null;
    }

    /*
     * =================================================== Implementation ==================================================
     */
    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean deploy(String path) {
        // Stays false unless extraction, manifest transformation, install and start all succeed; a
        // non-WAR path returns false and writes no status file.
        boolean result = false;
        if (isWar(path)) {
            System.out.println("Deploying file with path [" + path + "]");
            // Normalize both kinds of separator so that lastIndexOf below finds the real file name
            // on any platform.
            String convertedPath = path.replace(SEPARATOR1, File.separatorChar).replace(SEPARATOR2, File.separatorChar);
            // Strip the directory and the four-character suffix: /srv/pickup/shop.war gives
            // warName shop. Every operation repeats this derivation, so all of them agree on
            // directory and status file names.
            String warName = convertedPath.substring(convertedPath.lastIndexOf(File.separatorChar) + 1, convertedPath.length() - 4);
            File convertedFile = new File(convertedPath);
            File pickupDir = convertedFile.getParentFile();
            File webappsDir = new File(pickupDir.getParentFile(), WEBAPPS_DIR);
            // Characters other than ASCII letters, digits, '_', '-' and '.' become '.', so my#app
            // is extracted to webapps/my.app.
            File warDir = new File(webappsDir, replaceUnallowedSymbols(warName, DOT));
            // Remove all four status files of this WAR first, so the status directory afterwards
            // reflects only the outcome of this operation.
            deleteStatusFile(warName, pickupDir);
            long bundleId = -1;
            // Captured before canWrite waits; this is the value the status file records and
            // isUpdated later compares with.
            long lastModified = convertedFile.lastModified();
            // Waits up to largeFileCopyTimeout for the archive to open as a complete zip; on
            // timeout an error status is written and the method returns without extracting.
            if (canWrite(path)) {
                try {
                    // Extract first, because the manifest is transformed and the bundle installed
                    // from the extracted directory, not from the archive.
                    IOUtils.extractJar(convertedFile, warDir);
                    File manifest = new File(warDir, "META-INF/MANIFEST.MF");
                    // A WAR without a manifest gets an empty one, since transformManifest requires
                    // an existing readable file.
                    if (!manifest.exists()) {
                        manifest.getParentFile().mkdirs();
                        manifest.createNewFile();
                    }
                    transformManifest(warDir, manifest, warName);
                    // Install from the extracted directory by reference; getBundleId later finds
                    // this bundle again through the Bundle-SymbolicName in the transformed
                    // manifest.
                    Bundle installed = componentContext.getBundleContext().installBundle(INSTALLING_PREFIX + warDir.getAbsolutePath());
                    installed.start();
                    bundleId = installed.getBundleId();
                    System.out.println("Deployment of file with path [" + path + "] is successful.");
                    if (logger.isInfoEnabled()) {
                        logger.info("Bundle's info will be updated for war with path: [" + path + "].");
                    }
                    // The bundles-info update is skipped when no accessor is bound or it is
                    // unavailable; registerToBundlesInfo catches and logs its own failures, so
                    // they never make the deployment fail.
                    if (p2RepositoryAccessor != null) {
                        if (p2RepositoryAccessor.isAvailable()) {
                            registerToBundlesInfo(installed);
                            logger.info("Bundle's info successfully updated.");
                        }
                    }
                    result = true;
                } catch (Exception e) {
                    System.err.println("Deployment of file with path [" + path + "] is not successful. See logs for more information.");
                    logger.error("Cannot deploy file with path [" + convertedPath + "].", e);
                }
            } else {
                logger.error("Cannot open the file [" + path + "] for writing. Timeout is [" + largeFileCopyTimeout + "]. "
                        + "Possible reasons: The file is not completely written for the given timeout, or " + "the file is a corrupted zip archive.");
                // An error status carries bundle-id=-1, and because no deploy.ok file exists,
                // isUpdated reports the WAR as changed on the next check.
                createStatusFile(warName, pickupDir, OP_DEPLOY, result, bundleId, lastModified);
                System.err.println("Deployment of file with path [" + path + "] is not successful. See logs for more information.");
                return result;
            }
            // Written for both outcomes; isUpdated consults only the deploy.ok variant.
            createStatusFile(warName, pickupDir, OP_DEPLOY, result, bundleId, lastModified);
        } else {
            if (logger.isInfoEnabled()) {
                logger.info("The file with path [" + path + "] is not web application and will not be deployed.");
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean undeploy(String path) {
        // True only when the bundle is found, uninstalled and its extracted directory deleted
        // without an exception.
        boolean result = false;
        if (isWar(path)) {
            System.out.println("Undeploying file with path [" + path + "]");
            String convertedPath = path.replace(SEPARATOR1, File.separatorChar).replace(SEPARATOR2, File.separatorChar);
            String warName = convertedPath.substring(convertedPath.lastIndexOf(File.separatorChar) + 1, convertedPath.length() - 4);
            File convertedFile = new File(convertedPath);
            File pickupDir = convertedFile.getParentFile();
            File webappsDir = new File(pickupDir.getParentFile(), WEBAPPS_DIR);
            File warDir = new File(webappsDir, replaceUnallowedSymbols(warName, DOT));
            deleteStatusFile(warName, pickupDir);
            // The id is found through the manifest in the extracted directory, so this lookup has
            // to happen before that directory is deleted below.
            long bundleId = getBundleId(path);
            // If the archive is already gone, File.lastModified returns 0, and that is what the
            // status file then records.
            long lastModified = convertedFile.lastModified();
            // With no bundle found, nothing is uninstalled and an undeploy.error file is written
            // with bundle-id=-1.
            if (bundleId > -1) {
                Bundle bundle = componentContext.getBundleContext().getBundle(bundleId);
                try {
                    if (logger.isInfoEnabled()) {
                        logger.info("Bundle's info will be updated. Removing bundle: [" + bundle.getSymbolicName() + "]");
                    }
                    if (p2RepositoryAccessor != null) {
                        if (p2RepositoryAccessor.isAvailable()) {
                            // The bundles-info entry is removed while the bundle still reports its
                            // location and version, that is, before uninstall.
                            unregisterToBundlesInfo(bundle);
                            logger.info("Bundle's info successfully updated.");
                        }
                    }
                    bundle.uninstall();
                    // The extracted directory is deleted only after the bundle that was installed
                    // from it has been uninstalled.
                    IOUtils.recursiveDelete(warDir);
                    result = true;
                    System.out.println("Undeployment of file with path [" + path + "] is successful.");
                } catch (Exception e) {
                    System.err.println("Undeployment of file with path [" + path + "] is not successful. See logs for more information.");
                    logger.error("Cannot undeploy file with path [" + convertedPath + "].", e);
                }
            }
            // Undeploy status files carry the undeploy operation name, so they never satisfy the
            // deploy.ok check in isUpdated.
            createStatusFile(warName, pickupDir, OP_UNDEPLOY, result, bundleId, lastModified);
        } else {
            if (logger.isInfoEnabled()) {
                logger.info("The file with path [" + path + "] is not web application and will not be undeployed.");
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean update(String path) {
        // Writes its status under the deploy operation name, so isUpdated treats a successfully
        // updated WAR like a freshly deployed one.
        boolean result = false;
        if (isWar(path)) {
            System.out.println("Updating file with path [" + path + "]");
            String convertedPath = path.replace(SEPARATOR1, File.separatorChar).replace(SEPARATOR2, File.separatorChar);
            String warName = convertedPath.substring(convertedPath.lastIndexOf(File.separatorChar) + 1, convertedPath.length() - 4);
            File convertedFile = new File(convertedPath);
            File pickupDir = convertedFile.getParentFile();
            File webappsDir = new File(pickupDir.getParentFile(), WEBAPPS_DIR);
            File warDir = new File(webappsDir, replaceUnallowedSymbols(warName, DOT));
            deleteStatusFile(warName, pickupDir);
            // Found through the manifest in the existing extracted directory; -1 means no matching
            // bundle is installed, and deploy is used instead below.
            long bundleId = getBundleId(path);
            long lastModified = new File(convertedPath).lastModified();
            if (canWrite(path)) {
                if (bundleId > -1) {
                    Bundle bundle = componentContext.getBundleContext().getBundle(bundleId);
                    try {
                        // stop the bundle and close its class loader so that its resources are released before the update
                        bundle.stop();
                        // Only an Equinox BundleHost exposes its class loader here; other bundle
                        // types skip the close and go straight to extraction.
                        if (bundle instanceof BundleHost) {
                            BundleClassLoader loader = (BundleClassLoader) ((BundleHost) bundle).getClassLoader();
                            loader.close();
                        }
                        // The new archive is extracted into the existing directory only after the
                        // bundle is stopped and its loader closed.
                        IOUtils.extractJar(convertedFile, warDir);
                        File manifest = new File(warDir, "META-INF/MANIFEST.MF");
                        if (!manifest.exists()) {
                            manifest.getParentFile().mkdirs();
                            manifest.createNewFile();
                        }
                        transformManifest(warDir, manifest, warName);

                        // The bundle is re-read from its unchanged reference location, which now
                        // holds the new content and the freshly transformed manifest.
                        bundle.update();
                        // The refresh and the success flag both depend on a bound package admin;
                        // without one the bundle is still updated and started, but result stays
                        // false and the status is written as an error.
                        if (packageAdmin != null) {
                            ((PackageAdminImpl) packageAdmin).refreshPackages(new Bundle[]{bundle}, true, null);
                            System.out.println("Update of file with path [" + path + "] is successful.");
                            result = true;
                        }
                        // Start comes after the refresh; result is already true at this point, so
                        // a start failure is logged but does not reset it.
                        bundle.start();
                    } catch (Exception e) {
                        System.err.println("Update of file with path [" + path + "] is not successful. See logs for more information.");
                        logger.error("Cannot update file with path [" + convertedPath + "].", e);
                    }
                    // The status records the bundle id found before the update, whatever the
                    // outcome.
                    createStatusFile(warName, pickupDir, OP_DEPLOY, result, bundleId, lastModified);
                } else {
                    // No installed bundle: a full deploy runs instead, which clears status files,
                    // waits for the archive again and writes its own status.
                    result = deploy(path);
                }
            } else {
                logger.error("Cannot open the file [" + path + "] for writing. Timeout is [" + largeFileCopyTimeout + "]. "
                        + "Possible reasons: The file is not completely written for the given timeout, " + "or the file is a corrupted zip archive.");
                // Timeout status keeps the existing bundle id, unlike deploy, which records -1.
                createStatusFile(warName, pickupDir, OP_DEPLOY, result, bundleId, lastModified);
                System.err.println("Update of file with path [" + path + "] is not successful. See logs for more information.");
                return result;
            }
        } else {
            if (logger.isInfoEnabled()) {
                logger.info("The file with path [" + path + "] is not web application and will not be updated.");
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final long getBundleId(String path) {
        // Returns -1 for a non-WAR path, a missing extracted directory, an unreadable manifest, or
        // when no installed bundle has that symbolic name.
        if (isWar(path)) {
            String convertedPath = path.replace(SEPARATOR1, File.separatorChar).replace(SEPARATOR2, File.separatorChar);
            String warName = convertedPath.substring(convertedPath.lastIndexOf(File.separatorChar) + 1, convertedPath.length() - 4);
            File convertedFile = new File(convertedPath);
            File pickupDir = convertedFile.getParentFile();
            File webappsDir = new File(pickupDir.getParentFile(), WEBAPPS_DIR);
            File warDir = new File(webappsDir, replaceUnallowedSymbols(warName, DOT));
            if (!warDir.exists()) {
                if (logger.isInfoEnabled()) {
                    logger.info("Directory [" + warDir.getAbsolutePath() + "] does not exist.");
                }
                return -1;
            }
            // This is the transformed manifest written at deploy time, so its Bundle-SymbolicName
            // is the one the installed bundle carries.
            File manifestFile = new File(warDir, "META-INF/MANIFEST.MF");
            Manifest manifest = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(manifestFile);
                manifest = new Manifest(fis);
            } catch (IOException e) {
                logger.error("MANIFEST.MF does not exist or cannot be read.", e);
                return -1;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        if (logger.isInfoEnabled()) {
                            logger.info("Cannot close file with name [" + manifestFile.getAbsolutePath() + "].", e);
                        }
                    }
                }
            }
            Attributes attributes = manifest.getMainAttributes();
            // If the header is absent this is null, and no bundle matches, because equals on a
            // non-null name with null is false.
            String symbolicName = attributes.getValue(HEADER_BUNDLE_SYMBOLIC_NAME);
            Bundle[] allBundles = componentContext.getBundleContext().getBundles();
            // Linear scan over all installed bundles; the first one with an equal symbolic name
            // wins, regardless of version.
            for (int i = 0; allBundles != null && i < allBundles.length; i++) {
                if (allBundles[i].getSymbolicName() != null && allBundles[i].getSymbolicName().equals(symbolicName)) {
                    return allBundles[i].getBundleId();
                }
            }
            return -1;
        } else {
            if (logger.isInfoEnabled()) {
                logger.info("Cannot return bundle ID for file with path [" + path + "] because it is not a web application.");
            }
        }
        return -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLargeFileCopyTimeout(long timeout) {
        if (logger.isInfoEnabled()) {
            logger.info("setLargeFileCopyTimeout(" + timeout + ")");
        }
        // canWrite reads the field on each call, so a new value applies from the next operation
        // on.
        this.largeFileCopyTimeout = timeout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isUpdated(String path) {
        // True unless a deploy.ok status file exists and its last-modified record equals the
        // archive's current timestamp; a true result means the caller should deploy or update.
        if (isWar(path)) {
            String convertedPath = path.replace(SEPARATOR1, File.separatorChar).replace(SEPARATOR2, File.separatorChar);
            String warName = convertedPath.substring(convertedPath.lastIndexOf(File.separatorChar) + 1, convertedPath.length() - 4);
            File pickupDir = new File(convertedPath).getParentFile();
            // No status directory means no operation has been recorded for any WAR in this pickup
            // directory.
            File stateDir = new File(pickupDir, FEEDBACK_DIR_NAME);
            if (!stateDir.exists()) {
                if (logger.isInfoEnabled()) {
                    logger.info("The bundle exist in the repository, but the state directory does not exist. " + "The bundle will be updated.");
                }
                return true;
            }
            // Only deploy.ok counts; a deploy.error or any undeploy status leaves the WAR reported
            // as updated.
            File statusFile = new File(stateDir, warName + DOT + OP_DEPLOY + DOT + STATUS_OK);
            if (!statusFile.exists()) {
                if (logger.isInfoEnabled()) {
                    logger.info("The bundle exist in the repository, but the status file [" + statusFile.getAbsolutePath()
                            + "] does not exist. The bundle will be updated.");
                }
                return true;
            }
            Properties props = new Properties();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(statusFile);
                props.load(fis);
            } catch (IOException e) {
                if (logger.isInfoEnabled()) {
                    logger.info("Cannot load file with name [" + statusFile.getAbsolutePath() + "]. The bundle will be updated.", e);
                }
                return true;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        if (logger.isInfoEnabled()) {
                            logger.info("Cannot close file with name [" + statusFile.getAbsolutePath() + "].", e);
                        }
                    }
                }
            }
            String lastModifiedStr = props.getProperty(LAST_MODIFIED);
            // An absent or empty record also counts as updated.
            if (lastModifiedStr != null && !lastModifiedStr.equals(EMPTY_STRING)) {
                long fileLastModified = new File(convertedPath).lastModified();
                // Exact equality is required: record 1000 and file time 1000 return false, while
                // 999 or 1001 return true.
                if (fileLastModified == Long.parseLong(lastModifiedStr)) {
                    if (logger.isInfoEnabled()) {
                        logger.info("The file with path [" + path
                                + "] will not be updated because the file's last modified indentificator is the same.");
                    }
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            if (logger.isInfoEnabled()) {
                logger.info("Cannot return update status for file with path [" + path + "] because it is not a web application.");
            }
        }
        // Non-WAR paths are reported as not updated.
        return false;
    }

    /*
     * ============================================= Private methods ========================================================
     */
    private void createStatusFile(String warName, File pickupDir, String operation, boolean status, long bundleId, long lastModified) {
        // The status directory is created on demand; if that fails, the outcome is only logged and
        // no file is written.
        File stateDir = new File(pickupDir, FEEDBACK_DIR_NAME);
        if (!stateDir.exists()) {
            if (!stateDir.mkdirs()) {
                logger.error("Cannot create directory [" + stateDir.getAbsolutePath() + "]. "
                        + "Status file for the operation cannot be created.");
                return; // If stateDir is not created, there is no sense to proceed
            }
        }
        FileWriter fw = null;
        // The file name encodes operation and outcome; the content holds the bundle id and the
        // archive timestamp.
        File statusFile = new File(stateDir, warName + DOT + operation + DOT + (status ? STATUS_OK : STATUS_ERROR));
        try {
            // Opened in append mode; each operation clears its status files at the start, so
            // normally the file starts empty.
            fw = new FileWriter(statusFile, true);
            fw.write(BUNDLE_ID_RECORD + DELIMITER + bundleId);
            fw.write(NEW_LINE);
            fw.write(LAST_MODIFIED + DELIMITER + lastModified);
            fw.write(NEW_LINE);
            fw.flush();
        } catch (IOException e) {
            logger.error("Cannot update the status of operation.", e);
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    if (logger.isInfoEnabled()) {
                        logger.info("Cannot close the file [" + statusFile.getAbsolutePath() + "]. This may lead to file handles leak.");
                    }
                }
            }
        }
    }

    /**
     * Deletes all four possible status files of a WAR; a failed delete is logged and the remaining
     * files are still tried.
     */
    private void deleteStatusFile(String warName, File pickupDir) {
        File stateDir = new File(pickupDir, FEEDBACK_DIR_NAME);
        if (!stateDir.exists()) {
            return;
        }
        File statusFile = new File(stateDir, warName + DOT + OP_DEPLOY + DOT + STATUS_OK);
        if (statusFile.exists()) {
            if (!statusFile.delete()) {
                logger.error("Cannot delete file [" + statusFile.getAbsolutePath() + "].");
            }
        }
        statusFile = new File(stateDir, warName + DOT + OP_DEPLOY + DOT + STATUS_ERROR);
        if (statusFile.exists()) {
            if (!statusFile.delete()) {
                logger.error("Cannot delete file [" + statusFile.getAbsolutePath() + "].");
            }
        }
        statusFile = new File(stateDir, warName + DOT + OP_UNDEPLOY + DOT + STATUS_OK);
        if (statusFile.exists()) {
            if (!statusFile.delete()) {
                logger.error("Cannot delete file [" + statusFile.getAbsolutePath() + "].");
            }
        }
        statusFile = new File(stateDir, warName + DOT + OP_UNDEPLOY + DOT + STATUS_ERROR);
        if (statusFile.exists()) {
            if (!statusFile.delete()) {
                logger.error("Cannot delete file [" + statusFile.getAbsolutePath() + "].");
            }
        }
    }

    /**
     * Returns true once the file opens for reading and parses as a zip archive. Attempts equal
     * largeFileCopyTimeout/500 + 1 because tries starts at -1: a 2000 ms timeout gives tries -1 to
     * 3, five attempts, each failed one followed by a 500 ms sleep.
     */
    private boolean canWrite(String path) {
        boolean isWritable = false;
        long timeout = largeFileCopyTimeout / 500;
        for (int tries = -1; tries < timeout; tries++) {
            FileInputStream fis = null;
            try {
                File file = new File(path);
                // A FileNotFoundException from this open counts as a failed attempt and is logged
                // as a locked file.
                fis = new FileInputStream(file);

                // A file that opens but is not yet a readable zip also counts as a failed attempt
                // and is retried after the sleep.
                if (isCorrectZip(file)) {
                    isWritable = true;
                    break;
                }
            } catch (FileNotFoundException e) {
                if (logger.isInfoEnabled()) {
                    logger.info("File is still locked.", e);
                }
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        if (logger.isInfoEnabled()) {
                            logger.info("Cannot close file with name [" + path + "].", e);
                        }
                    }
                }
            }
            try {
                // Reached only after a failed attempt, since success breaks out first. An
                // interrupt is logged, the interrupt status is kept and no further attempt is made.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                logger.error("InterruptedException occurred.", e);
                Thread.currentThread().interrupt();
                break;
            }
        }
        return isWritable;
    }

    /**
     * Any IOException while opening, including a ZipException for a truncated archive, returns
     * false; opening reads the zip's central directory but does not check each entry.
     */
    private boolean isCorrectZip(File file) {
        ZipFile tmpZip = null;
        try {
            tmpZip = new ZipFile(file);
        } catch (ZipException e) {
            // The zip file is not fully written
            return false;
        } catch (IOException e) {
            // File locked
            return false;
        } finally {
            try {
                if (tmpZip != null) {
                    tmpZip.close();
                }
            } catch (IOException e) {
                if (logger.isInfoEnabled()) {
                    logger.info("Cannot close zip file with name [" + file.getName() + "].", e);
                }
            }
        }
        return true;
    }

    /**
     * Transforms the manifest file <code>destFile</code> into an OSGi web bundle manifest, using the content of
     * <code>srcDir</code>.
     * 
     * @param srcDir
     *            - a directory that contains the content of the .war
     * @param destFile
     *            - the MANIFEST.MF file that is read and then overwritten with the transformed headers.
     * 
     * @param warName
     *            - the name of the bundle
     * 
     * @throws IOException
     *             if the manifest cannot be read or written.
     */
    private final void transformManifest(File srcDir, File destFile, String warName) throws IOException {
        if (srcDir == null) {
            throw new NullPointerException("Source dir is null.");
        }
        if (destFile == null) {
            throw new NullPointerException("Destination file is null.");
        }
        if (!srcDir.isDirectory() && !srcDir.canRead()) {
            throw new IllegalArgumentException("Source dir must be readable [" + srcDir + "].");
        }
        if (!destFile.isFile() || !destFile.canRead()) {
            throw new IllegalArgumentException("Destination file must be a readable file [" + destFile + "].");
        }
        FileOutputStream fos = null;
        InputStream mfIS = null;
        try {
            mfIS = new FileInputStream(destFile);
            // The source stream stays open until the finally block, while the same file is later
            // overwritten through a separate output stream.
            BundleManifest bundleManifest = bundleManifestFactory.createBundleManifest(mfIS);
            // The options carry only headers missing from the WAR's own manifest, except
            // Import-Package, which is always supplied.
            Map<String, String> installationOptionsMap = new HashMap<String, String>(3);
            String webContextPathHeader = bundleManifest.getHeader(HEADER_WEB_CONTEXT_PATH);
            // A missing or blank Web-ContextPath is derived from the WAR name: ROOT gives /, shop
            // gives shop, my#app gives my/app.
            if (webContextPathHeader == null || webContextPathHeader.trim().length() == 0) {
                if (warName.equals(ROOT_WAR_NAME)) {
                    installationOptionsMap.put(HEADER_WEB_CONTEXT_PATH, DEFAULT_CONTEXT_PATH);
                } else {
                    installationOptionsMap.put(HEADER_WEB_CONTEXT_PATH, replaceHashSigns(warName, SEPARATOR1));
                }
            }
            String bundleSymbolicName = bundleManifest.getHeader(HEADER_BUNDLE_SYMBOLIC_NAME);
            // A missing symbolic name gets the directory-safe form of the WAR name, e.g. my app
            // becomes my.app, which getBundleId later matches.
            if (bundleSymbolicName == null || bundleSymbolicName.trim().length() == 0) {
                installationOptionsMap.put(HEADER_BUNDLE_SYMBOLIC_NAME, replaceUnallowedSymbols(warName, DOT));
            }
            installationOptionsMap.put(HEADER_IMPORT_PACKAGE, HEADER_IMPORT_PACKAGE_VALUE);

            // The transformer modifies bundleManifest in place, given the extracted directory's
            // URL; the resulting headers are what toDictionary returns below.
            webBundleManifestTransformer.transform(bundleManifest, srcDir.toURI().toURL(), new InstallationOptions(installationOptionsMap), false);
            // Opened only after the transformation, so a transformation failure leaves the
            // manifest file unchanged.
            fos = new FileOutputStream(destFile);
            toManifest(bundleManifest.toDictionary()).write(fos);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    if (logger.isInfoEnabled()) {
                        logger.info("Cannot close output stream to file [" + destFile.getAbsolutePath() + "].", e);
                    }
                }
            }
            if (mfIS != null) {
                try {
                    mfIS.close();
                } catch (Exception e) {
                    if (logger.isInfoEnabled()) {
                        logger.info("Cannot close output stream to file [MANIFEST.MF].", e);
                    }
                }
            }
        }
    }

    /**
     * Copies every header into the main attributes; Attributes.putValue validates header names and
     * throws IllegalArgumentException for an invalid one.
     */
    private final Manifest toManifest(Dictionary<String, String> headers) {
        Manifest manifest = new Manifest();
        Attributes attributes = manifest.getMainAttributes();
        Enumeration<String> names = headers.keys();
        while (names.hasMoreElements()) {
            String name = names.nextElement();
            String value = headers.get(name);
            attributes.putValue(name, value);
        }
        // Ensures the written manifest carries the Manifest-Version header even when the
        // transformed headers lack it.
        if (!attributes.containsKey(HEADER_MANIFEST_VERSION)) {
            attributes.putValue(HEADER_MANIFEST_VERSION, HEADER_MANIFEST_VERSION_VALUE);
        }
        return manifest;
    }

    /**
     * Converts the bundle location to a URI, adds it to bundles info and persists the repository;
     * every failure is caught and only logged.
     */
    private final void registerToBundlesInfo(Bundle bundle) {
        try {
            // Example: reference:file:C:\apps\my app becomes reference:file:C:/apps/my%20app; its
            // scheme reference is not file, so the raw part file:C:/apps/my%20app is registered.
            String location = bundle.getLocation().replace('\\', '/');
            // Locations that contain webbundle are left out of bundles info entirely.
            if (!location.contains(WEBBUNDLE_PROTOCOL)) {
                location = location.replaceAll(" ", PERCENT_SIGN + "20");
                String scheme = new URI(location).getScheme();
                if (scheme != null && !scheme.equals(FILE_PROTOCOL)) {
                    location = new URI(location).getRawSchemeSpecificPart();
                }
                String symbolicName = bundle.getSymbolicName();
                // A null symbolic name is stored as unknown; the values 4 and true are passed to
                // the accessor unchanged.
                p2RepositoryAccessor.addBundleToBundlesInfo(symbolicName == null ? UNKNOWN : symbolicName, new URI(location), bundle.getVersion()
                        .toString(), 4, true);
                p2RepositoryAccessor.updateRepository();
            }
        } catch (Exception e) {
            logger.error("Cannot update bundles info while registering [" + bundle.getSymbolicName() + "].", e);
        }
    }

    /**
     * Uses the same location conversion as registerToBundlesInfo, so the entry removed here
     * matches the one added at deploy.
     */
    private final void unregisterToBundlesInfo(Bundle bundle) {
        try {
            String location = bundle.getLocation().replace('\\', '/');
            if (!location.contains(WEBBUNDLE_PROTOCOL)) {
                location = location.replaceAll(" ", PERCENT_SIGN + "20");
                String scheme = new URI(location).getScheme();
                if (scheme != null && !scheme.equals(FILE_PROTOCOL)) {
                    location = new URI(location).getRawSchemeSpecificPart();
                }
                String symbolicName = bundle.getSymbolicName();
                p2RepositoryAccessor.removeBundleFromBundlesInfo(symbolicName == null ? UNKNOWN : symbolicName, new URI(location), bundle
                        .getVersion().toString(), 4, true);
                p2RepositoryAccessor.updateRepository();
            }
        } catch (Exception e) {
            logger.error("Cannot update bundles info while unregistering [" + bundle.getSymbolicName() + "].", e);
        }
    }

    /**
     * Installs every WAR in the list before starting any, so each start happens with the whole
     * batch already installed; WARs that fail to install are left out of the start phase.
     */
    public void bulkDeploy(List<String> paths) {

        List<InstalledWarInfo> installedWars = new ArrayList<WARDeployer.InstalledWarInfo>();
        for (String path : paths) {
            if (WARDeployer.isWar(path)) {
                InstalledWarInfo installedWarInfo = deployInstallStep(path);
                if (installedWarInfo != null) {
                    installedWars.add(installedWarInfo);
                }
            } else {
                if (logger.isInfoEnabled()) {
                    logger.info("The file with path [" + path + "] is not web application and will not be deployed.");
                }
            }
        }

        // Start order follows install order; a failed start is logged by deployStartStep and does
        // not stop the remaining starts.
        for (InstalledWarInfo installedWar : installedWars) {
            deployStartStep(installedWar.getBundle(), installedWar.getPath(), installedWar.getLastModified(), installedWar.getPickupDir(),
                    installedWar.getWarName());
        }

    }

    /**
     * Install half of deploy: waits for the archive, extracts, transforms and installs, returning
     * null on any failure. No status file is written on an install failure; only a timeout in
     * initStatusFile or the later start step writes one.
     */
    private InstalledWarInfo deployInstallStep(String path) {

        System.out.println("Deploying file with path [" + path + "]");
        String convertedPath = path.replace(SEPARATOR1, File.separatorChar).replace(SEPARATOR2, File.separatorChar);
        String warName = convertedPath.substring(convertedPath.lastIndexOf(File.separatorChar) + 1, convertedPath.length() - 4);
        File convertedFile = new File(convertedPath);
        File pickupDir = convertedFile.getParentFile();
        File webappsDir = new File(pickupDir.getParentFile(), WEBAPPS_DIR);
        File warDir = new File(webappsDir, replaceUnallowedSymbols(warName, DOT));
        long bundleId = -1;
        long lastModified = convertedFile.lastModified();

        // Clears old status files and waits for the archive; false means a deploy.error file has
        // already been written.
        if (!initStatusFile(warName, pickupDir, convertedPath, bundleId, lastModified)) {
            return null;
        }
        try {
            IOUtils.extractJar(convertedFile, warDir);
            performManifestTransformation(warDir, warName);
            Bundle installed = componentContext.getBundleContext().installBundle(INSTALLING_PREFIX + warDir.getAbsolutePath());

            // The timestamp taken before the wait travels with the bundle to the start phase,
            // where it is written to the status file.
            return new InstalledWarInfo(installed, warName, path, lastModified, pickupDir);

        } catch (Exception e) {
            System.err.println("Deployment of file with path [" + path + "] is not successful. See logs for more information.");
            logger.error("Cannot deploy file with path [" + convertedPath + "].", e);
            return null;
        }
    }

    /**
     * The only caller passes bundleId -1, so a timeout is recorded with bundle-id=-1.
     */
    private boolean initStatusFile(String warName, File pickupDir, String path, long bundleId, long lastModified) {

        deleteStatusFile(warName, pickupDir);

        if (!canWrite(path)) {
            logger.error("Cannot open the file [" + path + "] for writing. Timeout is [" + largeFileCopyTimeout + "]. "
                    + "Possible reasons: The file is not completely written for the given timeout, " + "or the file is a corrupted zip archive.");
            createStatusFile(warName, pickupDir, OP_DEPLOY, false, bundleId, lastModified);
            System.err.println("Deployment of file with path [" + path + "] is not successful. See logs for more information.");
            return false;
        }
        return true;
    }

    /**
     * Creates an empty MANIFEST.MF when the WAR has none, then transforms it in place, as deploy
     * and update do inline.
     */
    private void performManifestTransformation(File warDir, String warName) throws IOException {
        File manifest = new File(warDir, "META-INF/MANIFEST.MF");
        if (!manifest.exists()) {
            manifest.getParentFile().mkdirs();
            manifest.createNewFile();
        }
        transformManifest(warDir, manifest, warName);
    }

    /**
     * Writes deploy.ok only on success; on failure it returns false, writes no status file and
     * leaves the bundle installed.
     */
    private boolean deployStartStep(Bundle bundle, String path, long lastModified, File pickupFolder, String warName) {
        try {
            bundle.start();
            long bundleId = bundle.getBundleId();
            System.out.println("Deployment of file with path [" + path + "] is successful.");
            if (logger.isInfoEnabled()) {
                logger.info("Bundle's info will be updated for war with path: [" + path + "].");
            }
            if (p2RepositoryAccessor != null) {
                if (p2RepositoryAccessor.isAvailable()) {
                    registerToBundlesInfo(bundle);
                    logger.info("Bundle's info successfully updated.");
                }
            }

            createStatusFile(warName, pickupFolder, OP_DEPLOY, true, bundleId, lastModified);
            return true;
        } catch (Exception e) {
            System.err.println("Deployment of file with path [" + path + "] is not successful. See logs for more information.");
            logger.error("Cannot deploy file with path [" + path + "].", e);
            return false;
        }
    }

    /**
     * Holder passed from the install phase to the start phase of bulkDeploy; all values are set
     * once in the constructor.
     */
    private class InstalledWarInfo {

        private final Bundle bundle;
        private final String warName;
        private final String path;
        private final long lastModified;
        private File pickupDir;

        public InstalledWarInfo(Bundle bundle, String warName, String path, long lastModified, File pickupDir) {
            this.bundle = bundle;
            this.warName = warName;
            this.path = path;
            this.lastModified = lastModified;
            this.pickupDir = pickupDir;
        }

        public Bundle getBundle() {
            return bundle;
        }

        public String getWarName() {
            return warName;
        }

        public String getPath() {
            return path;
        }

        public long getLastModified() {
            return lastModified;
        }

        public File getPickupDir() {
            return pickupDir;
        }

    }

    /*
     * ============================================== Static methods =====================================================
     */
    /**
     * Calculates the parent folder for the file with path <code>path</code>.
     * 
     * @param path
     *            - the absolute path of the file.
     * 
     * @return an instance of <code>File</code> representing the parent folder for the file.
     * 
     */
    public static File getParentFolder(String path) {
        // Uses the same separator normalization as the operations, so it returns the pickup
        // directory they use; a bare file name has no parent and yields null.
        String convertedPath = path.replace(SEPARATOR1, File.separatorChar).replace(SEPARATOR2, File.separatorChar);
        File convertedFile = new File(convertedPath);
        return convertedFile.getParentFile();
    }

    /**
     * Checks if the given path represents a WAR file.
     * 
     * @param path
     *            - the absolute path of the file.
     * 
     * @return <code>true</code> - if <code>path</code> represents a WAR file, otherwise <code>false</code> is returned.
     * 
     */
    public static boolean isWar(String path) {
        // Case-sensitive suffix test; a null path throws NullPointerException.
        if (!path.endsWith(_war) && !path.endsWith(_WAR)) {
            return false;
        }
        return true;
    }

    /**
     * Used only for the context path, where my#app becomes my/app.
     */
    private String replaceHashSigns(String str, char newChar) {
        return str.replace(HASH_SIGN, newChar);
    }

    /**
     * Maps each char one-to-one, so the result keeps the input length; for example shop v2#x
     * becomes shop.v2.x.
     */
    private String replaceUnallowedSymbols(String st, char newChar) {
        char[] inpuStringChars = st.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char currentChar : inpuStringChars) {
            if (isCharAllowedInSymbolicNames(currentChar)) {
                sb.append(currentChar);
            } else {
                sb.append(newChar);
            }
        }
        return sb.toString();
    }

    /**
     * Accepts only ASCII letters and digits plus '_', '-' and '.'; non-ASCII letters are replaced
     * as well.
     */
    private boolean isCharAllowedInSymbolicNames(char ch) {
        if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || ch == '_' || ch == '-' || ch == '.') {
            return true;
        } else {
            return false;
        }
    }

}
