package com.sap.core.sdk.cmd.mojo;

import java.io.File;
import java.util.List;

import org.apache.maven.artifact.Artifact;
import org.apache.maven.artifact.factory.ArtifactFactory;
import org.apache.maven.artifact.repository.ArtifactRepository;
import org.apache.maven.artifact.resolver.ArtifactResolver;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecution;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugin.descriptor.PluginDescriptor;
import org.apache.maven.plugins.annotations.Component;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.codehaus.plexus.archiver.UnArchiver;
import org.codehaus.plexus.archiver.manager.ArchiverManager;
import org.codehaus.plexus.archiver.manager.NoSuchArchiverException;
import org.codehaus.plexus.components.io.fileselectors.IncludeExcludeFileSelector;

/**
 * Installs the SAP BTP SDK for the Neo environment.
 */
@Mojo(name = "install-sdk", requiresProject = false, threadSafe = false)
public class InstallSdkMojo extends AbstractMojo {

    /**
     * The directory where the SDK should be installed.
     */
    @Parameter(property = "sdkInstallPath", readonly = false, required = true)
    public File sdkInstallPath;

    /**
     * The SDK group id. If not specified use the group id of this plugin.
     */
    @Parameter(property = "sdkGroupId", readonly = false, required = false)
    private String sdkGroupId;

    /**
     * The SAP BTP SDK artifact id. If not specified use the artifact id of this plugin with -maven-plugin replaced by
     * -sdk.
     */
    @Parameter(property = "sdkArtifactId", readonly = false, required = false)
    private String sdkArtifactId;

    /**
     * The SAP BTP SDK version. If not specified use the version of this plugin. Will be resolved in the Maven
     * repositories configured in this project.
     */
    @Parameter(property = "sdkVersion", readonly = false, required = false)
    public String sdkVersion;

    /**
     * The SAP BTP SDK artifact type. Default value is zip.
     */
    @Parameter(property = "sdkType", defaultValue = "zip", readonly = false, required = false)
    private String sdkType;

    /**
     * The SAP BTP SDK artifact classifier. Default value is empty.
     */
    @Parameter(property = "sdkClassifier", defaultValue = "", readonly = false, required = false)
    private String sdkClassifier;

    /**
     * Comma separated list of includes, Ant style patterns. Default includes all directories and files of interest
     * (shortcut for *.*,add-ons/**,repository/**,tools/**); the * is a wildcard for any string, ** is a wildcard for
     * many directories.
     */
    @Parameter(property = "includes", defaultValue = "*.*,add-ons/**,repository/**,tools/**", readonly = false, required = false)
    public String includes;

    /**
     * Comma separated list of excludes, Ant style patterns. Default excludes any readme and sample directories from the
     * filtered list.
     */
    @Parameter(property = "excludes", defaultValue = "**/readme.txt,**/samples/**", readonly = false, required = false)
    public String excludes;

    /**
     * <p>
     * Deletes the specified install path first if it already exists.
     * </p>
     * <p>
     * By default, the installation is skipped if the specified install path already contains the requested version
     * and fails if it is not empty otherwise. Use this flag to force the installation.
     * </p>
     */
    @Parameter(property = "force", defaultValue = "false", readonly = false, required = false)
    public boolean force;

    /**
     * If set to {@code true} the installation of the SDK is skipped. This is useful when multiple executions of the
     * same goal(s) are required in a project or when it is executed conditionally.
     */
    @Parameter(property = "skip", defaultValue = "false", readonly = false, required = false)
    public boolean skip;

    /**
     * Its plugin descriptor supplies the default SDK coordinates.
     */
    @Parameter(defaultValue = "${mojoExecution}", readonly = true, required = true)
    private MojoExecution mojoExecution;

    @Component
    private ArtifactFactory artifactFactory;

    @Component
    private ArtifactResolver artifactResolver;

    @Parameter(defaultValue = "${project.remoteArtifactRepositories}", readonly = true, required = true)
    private List<ArtifactRepository> remoteRepositories;

    @Parameter(defaultValue = "${localRepository}", readonly = true, required = true)
    private ArtifactRepository localRepository;

    @Component
    protected ArchiverManager archiverManager;

    /**
     * When skip is set, only logs. Unset coordinates default to this plugin's own; for example,
     * artifact id "abc-maven-plugin" becomes "abc-sdk".
     */
    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {

        if (!skip) {

            try {
                PluginDescriptor pluginDescriptor = this.mojoExecution.getMojoDescriptor().getPluginDescriptor();

                // if not already set, set SDK group id, artifact id, and version from this plugin's metadata
                if (this.sdkGroupId == null || this.sdkGroupId.isEmpty()) {
                    this.sdkGroupId = pluginDescriptor.getGroupId();
                }

                if (this.sdkArtifactId == null || this.sdkArtifactId.isEmpty()) {
                    this.sdkArtifactId = pluginDescriptor.getArtifactId().replace("-maven-plugin", "-sdk");
                }

                if (this.sdkVersion == null || this.sdkVersion.isEmpty()) {
                    this.sdkVersion = pluginDescriptor.getVersion();
                }

                // an existing, non-empty install path is only accepted if it already contains the requested version

                if (!this.isEmptyOrDoesNotExist(this.sdkInstallPath) && !this.force) {

                    String containedSdkVersion = SdkVersion.read(this.sdkInstallPath);

                    // sdkVersion is non-null here because it was defaulted above.
                    if (!this.sdkVersion.equals(containedSdkVersion)) {

                        // A null version means there is no sdk.version file, so the path is just a
                        // non-empty folder.
                        String reason = containedSdkVersion != null ? "contains a different SDK version than requested"
                                : "is not an empty folder";
                        throw new IllegalStateException(String.format(
                                "The provided SDK installation path %s already exists, but %s. Use the force option to delete the install path content before installation.",
                                this.sdkInstallPath, reason));
                    }
                    this.getLog().info("Nothing to do as requested version " + this.sdkVersion + " has already been installed in " + this.sdkInstallPath);

                } else {

                    this.getLog().debug(
                            "Resolving SDK artifact " + this.sdkGroupId + ":" + this.sdkArtifactId + ":" + this.sdkVersion + ":" + this.sdkType + ":" + this.sdkClassifier);

                    Artifact sdkArtifact = this.artifactFactory.createArtifactWithClassifier(this.sdkGroupId, this.sdkArtifactId, this.sdkVersion, this.sdkType, this.sdkClassifier);
                    this.artifactResolver.resolve(sdkArtifact, this.remoteRepositories, this.localRepository);

                    this.getLog().debug("Resolved SDK artifact located in " + sdkArtifact.getFile().getAbsolutePath());

                    this.getLog().info("Installing SAP BTP SDK for the Neo environment version " + this.sdkVersion + " in " + this.sdkInstallPath);

                    long startTime = System.currentTimeMillis();

                    // The whole path is deleted and recreated before extraction, so with force all
                    // existing content is lost.
                    deleteSDK(this.sdkInstallPath);
                    this.sdkInstallPath.mkdirs();
                    extract(this.archiverManager, sdkArtifact.getFile(), this.includes, this.excludes, this.sdkInstallPath);

                    this.getLog().info("Installation completed in " + ((System.currentTimeMillis() - startTime) / 1000) + " seconds");
                }
            } catch (Exception exception) {
                // Every failure, including the version conflict and deletion errors, surfaces as
                // MojoExecutionException.
                throw new MojoExecutionException(exception.getMessage(), exception);
            }
        } else {
            this.getLog().info("Skipping installation of SAP BTP SDK for the Neo environment.");
        }
    }

    /**
     * True for an empty directory or a missing path. A regular file counts as non-empty.
     */
    private boolean isEmptyOrDoesNotExist(File sdkInstallPath) {

        if (sdkInstallPath.isDirectory() && sdkInstallPath.listFiles().length == 0) {
            return true;
        }

        return !sdkInstallPath.exists();
    }

    /**
     * sdk.version is removed first. If deletion stops partway, the folder no longer claims an
     * installed version, and the next run fails instead of skipping.
     */
    private static void deleteSDK(File sdkInstallPath) {
        if (sdkInstallPath.exists()) {
            // delete sdk.version first
            File sdkVersionFile = new File(sdkInstallPath, "sdk.version");
            if (sdkVersionFile.exists()) {
                deleteFileOrFolder(sdkVersionFile);
            }
            deleteFileOrFolder(sdkInstallPath);
        }
    }

    /**
     * Deletes depth-first, children before their directory. It throws on the first failure and
     * leaves the rest in place.
     */
    private static void deleteFileOrFolder(File file) {
        if (file.isDirectory()) {
            for (File containedFile : file.listFiles()) {
                deleteFileOrFolder(containedFile);
            }
        }
        if (!file.delete()) {
            throw new RuntimeException("Failed to delete " + file.getAbsolutePath());
        }
    }

    /**
     * One selector combines includes and excludes. Patterns are split on commas without trimming,
     * so spaces around commas become part of a pattern.
     */
    private static void extract(ArchiverManager archiverManager, File zipFile, String includes, String excludes,
            File destinationFolder) throws NoSuchArchiverException {

        UnArchiver unArchiver = archiverManager.getUnArchiver(zipFile);

        unArchiver.setSourceFile(zipFile);
        unArchiver.setDestDirectory(destinationFolder);

        IncludeExcludeFileSelector[] fileSelectors = new IncludeExcludeFileSelector[] { new IncludeExcludeFileSelector() };
        if (AbstractConsoleCommandMojo.isSet(excludes)) {
            fileSelectors[0].setExcludes(excludes.split(","));
        }
        if (AbstractConsoleCommandMojo.isSet(includes)) {
            fileSelectors[0].setIncludes(includes.split(","));
        }
        unArchiver.setFileSelectors(fileSelectors);

        unArchiver.extract();
    }
}
