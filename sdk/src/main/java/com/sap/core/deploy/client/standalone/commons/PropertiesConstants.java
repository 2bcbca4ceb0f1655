/*
 * Gathers string names shared across the deployment client: a settings resource path, product and
 * repository property names, p2 metadata names, service type and visibility values, and keys for
 * runtime attributes, elasticity, JVM, compression, connector and storage settings. As interface
 * fields they are all implicitly public, static and final.
 */
package com.sap.core.deploy.client.standalone.commons;

public interface PropertiesConstants {

    /**
     * A slash-separated classpath resource path rather than a file system path.
     */
    String SETTINGS_FILE_NAME = "com/sap/core/internal/deploy/service/resources/settings.properties";
    
    String LJS_VARIANT_PRODUCT_NAME = "ljs.variant.product.name";
    String LJS_VARIANT_PRODUCT_VERSION = "ljs.variant.product.version";
    String JPAAS_REPOSITORY_BASE_URL = "jpaas.repo.base.url";
    String JPAAS_REPOSITORY_LOCALHOST_URL = "jpaas.repo.localhost.url";
    String LJS_REPO_REDIRECT_ALIAS = "ljs.repo.redirect.alias";
    String LJS_REPO_CUSTOM_DISTRO = "custom.runtime";
    String JPAAS_INSTANCE_TEMPLATE = "jpaas.instance.template";
    
    
    String PUBLISH_CONFIGURATION = "publish.configuration";
    /**
     * Names from the Eclipse p2 provisioning metadata, namely the installable-unit namespace and
     * the category type property.
     */
    String P2_IU_NAMESPACE = "org.eclipse.equinox.p2.iu";
    String P2_TYPE_CATEGORY = "org.eclipse.equinox.p2.type.category";
    String JPAAS_SERVICES = "jpaas_services";
    String JPAAS_TYPE_PROPERTY_KEY = "com.sap.jpaas.type";
    String JPAAS_TYPE_PROPERTY_VALUE_SERVICE = "service";
    String JPAAS_SERVICE_TYPE_PROPERTY_KEY = "com.sap.jpaas.service.type";
    String JPAAS_SERVICE_TYPE_BETA = "beta";
    String JPAAS_SERVICE_TYPE_PRODUCTIVE = "productive";
    String USE_ALL_SERVICES = "all";
    /**
     * Single-element array holding USE_ALL_SERVICES, which is "all".
     */
    String[] ALL_SERVICES = { USE_ALL_SERVICES };
    String PRODUCTIVE_TOPLEVEL_SERVICE_FEATURE = "com.sap.jpaas.services.toplevel.feature.group";
    String BETA_TOPLEVEL_SERVICE_FEATURE = "com.sap.jpaas.services.toplevel.beta.feature.group";
    String MERGED_PRODUCT_VERSION = "0.0.1";
    String VISIBILITY_KEY_PREFIX = "visibility.";
    String VISIBILITY_INTERNAL = "internal";
    String VISIBILITY_EXTERNAL = "external";
    String VISIBILITY_LOCAL = "local";
    
    
    String ATTRIBUTES = "attributes";
    String RUNTIME_ID = "runtimeId";
    String RUNTIME_VERSION = "runtimeVersion";
    String IS_VERSION_PINNED = "isVersionPinned";
    String ELASTICITY_DATA = "elasticity.data";
    String MIN_VM_COUNT = "minVmCount";
    String MAX_VM_COUNT = "maxVmCount";
    
    String HOT_UPDATE = "hot-update";
    String DELTA = "delta";
    
    String AZ_DISTRIBUTION = "az_distribution";
    String AZ_SPECIFIC_URLS = "az_specific_urls";
    String INFRA_DISTRIBUTION = "infra_distribution";
    String REGISTER_DOMAIN_GBAAS = "register_domain_gbaas";
    String UNREGISTER_DOMAIN_GBAAS = "unregister_domain_gbaas";
    
    String UPDATE_RUNTIME = "update_runtime";
    String APP_SIZE = "size";
    
    String CDATA = "cData";
    String SAPJVM_VERSION = "sapjvm_version";
    String ENV_VARIABLES = "env_variables";
    String NGP = "ngp";
    String LJS = "ljs";
    String CFG = "cfg";
    String JVM = "jvm";
    
    /**
     * Bare names of the JVM heap and permanent generation sizing options, without their
     * command-line prefixes.
     */
    String MAX_PERM_SIZE = "MaxPermSize";
    String XMX = "Xmx";
    String PERM_SIZE = "PermSize";
    String XMS = "Xms";
    String ADDITIONAL = "additional";
    String GZIP = "gzip";
    String COMPRESSION = "compression";
    String COMPRESSION_MIN_SIZE = "compression_min_size";
    String COMPRESSION_MIME_TYPE = "compressable_mime_type";
    /**
     * Differs from URI_ENCODING only in letter case, so the two keys do not match each other in
     * case-sensitive lookups.
     */
    String URI_ENCODING_CLIENT_DESCRIPTOR_KEY = "URIEncoding";
    String URI_ENCODING = "uriEncoding";
    String MAX_THREADS = "max_threads";
    String CONNECTION_TIMEOUT = "connection_timeout";
    
    /**
     * Keys for the permanent storage settings: mode, size, local path and identifier.
     */
    String PERM_STORAGE_MODE = "perm_storage_mode";
    String PERM_STORAGE_SIZE = "perm_storage_size";
    String PERM_STORAGE_LOCAL_PATH = "perm_storage_local_path";
    String PERM_STORAGE_ID = "perm_storage_id";
    String CUSTOM_PROPERTIES = "customProperties";

    String METADATA = "metadata";
}
