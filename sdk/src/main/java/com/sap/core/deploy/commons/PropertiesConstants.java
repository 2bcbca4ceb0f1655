/*
 * Collects the exact string keys and fixed values used to read settings and deployment properties.
 * Map and property lookups are case-sensitive, so each constant must match its source character
 * for character, and renaming one changes which entry is found.
 */
package com.sap.core.deploy.commons;

public interface PropertiesConstants {

	/**
	 * A slash-separated, package-style path to a properties resource, not a bare file name.
	 */
	public static final String SETTINGS_FILE_NAME = "com/sap/core/internal/deploy/service/resources/settings.properties";

	public static final String LJS_VARIANT_PRODUCT_NAME = "ljs.variant.product.name";
	public static final String LJS_VARIANT_PRODUCT_VERSION = "ljs.variant.product.version";

	public static final String JPAAS_REPOSITORY_BASE_URL = "jpaas.repo.base.url";
	public static final String JPAAS_REPOSITORY_LOCALHOST_URL = "jpaas.repo.localhost.url";
	public static final String LJS_REPO_REDIRECT_ALIAS = "ljs.repo.redirect.alias";
	public static final String LJS_REPO_CUSTOM_DISTRO = "custom.runtime";

	public static final String JPAAS_INSTANCE_TEMPLATE = "jpaas.instance.template";

	public static final String PUBLISH_CONFIGURATION = "publish.configuration";

	/**
	 * Names from the Eclipse Equinox p2 metadata vocabulary: the installable-unit namespace and
	 * the property that marks a category.
	 */
	public static final String P2_IU_NAMESPACE = "org.eclipse.equinox.p2.iu";
	public static final String P2_TYPE_CATEGORY = "org.eclipse.equinox.p2.type.category";

	public static final String JPAAS_SERVICES = "jpaas_services";
	/**
	 * The type key and the service-type key each come with their values; 'service' is the one type
	 * value given, and 'beta' and 'productive' are the two service types.
	 */
	public static final String JPAAS_TYPE_PROPERTY_KEY = "com.sap.jpaas.type";
	public static final String JPAAS_TYPE_PROPERTY_VALUE_SERVICE = "service";
	public static final String JPAAS_SERVICE_TYPE_PROPERTY_KEY = "com.sap.jpaas.service.type";
	public static final String JPAAS_SERVICE_TYPE_BETA = "beta";
	public static final String JPAAS_SERVICE_TYPE_PRODUCTIVE = "productive";

	public static final String USE_ALL_SERVICES = "all";
	/**
	 * A one-element array holding the 'all' value of USE_ALL_SERVICES.
	 */
	public static final String[] ALL_SERVICES = {USE_ALL_SERVICES};

	public static final String PRODUCTIVE_TOPLEVEL_SERVICE_FEATURE = "com.sap.jpaas.services.toplevel.feature.group";
	public static final String BETA_TOPLEVEL_SERVICE_FEATURE = "com.sap.jpaas.services.toplevel.beta.feature.group";
	public static final String MERGED_PRODUCT_VERSION = "0.0.1";

	/**
	 * A prefix ending in a dot; the three values after it are the visibility levels defined here.
	 */
	public static final String VISIBILITY_KEY_PREFIX = "visibility.";
	public static final String VISIBILITY_INTERNAL = "internal";
	public static final String VISIBILITY_EXTERNAL = "external";
	public static final String VISIBILITY_LOCAL = "local";

	public static final String ATTRIBUTES = "attributes";

	public static final String RUNTIME_ID = "runtimeId";
	public static final String RUNTIME_VERSION = "runtimeVersion";
	public static final String IS_VERSION_PINNED = "isVersionPinned";

	/**
	 * A dotted key, unlike the camelCase VM-count keys next to it.
	 */
	public static final String ELASTICITY_DATA = "elasticity.data";
	public static final String MIN_VM_COUNT = "minVmCount";
	public static final String MAX_VM_COUNT = "maxVmCount";

	/**
	 * The keys here mix hyphen, camelCase and snake_case forms, and each must be kept exactly as
	 * written.
	 */
	public static final String HOT_UPDATE = "hot-update";
	public static final String DELTA = "delta";
	public static final String AZ_DISTRIBUTION = "az_distribution";
	public static final String AZ_SPECIFIC_URLS = "az_specific_urls";
	public static final String INFRA_DISTRIBUTION = "infra_distribution";
	public static final String REGISTER_DOMAIN_GBAAS = "register_domain_gbaas";
	public static final String UNREGISTER_DOMAIN_GBAAS = "unregister_domain_gbaas";
	public static final String UPDATE_RUNTIME = "update_runtime";
	public static final String APP_SIZE = "size";
	public static final String CDATA = "cData";

	public static final String SAPJVM_VERSION = "sapjvm_version";
	public static final String ENV_VARIABLES = "env_variables";
	public static final String NGP = "ngp";
	public static final String LJS = "ljs";

	public static final String CFG = "cfg";
	public static final String JVM = "jvm";
	/**
	 * Named after the JVM heap and permanent-generation options, without the leading dash or any
	 * size value.
	 */
	public static final String MAX_PERM_SIZE = "MaxPermSize";
	public static final String XMX = "Xmx";
	public static final String PERM_SIZE = "PermSize";
	public static final String XMS = "Xms";

	public static final String ADDITIONAL = "additional";

	public static final String GZIP = "gzip";
	public static final String COMPRESSION = "compression";
	public static final String COMPRESSION_MIN_SIZE = "compression_min_size";
	public static final String COMPRESSION_MIME_TYPE = "compressable_mime_type";

	/**
	 * Differs from URI_ENCODING only in case, 'URIEncoding' against 'uriEncoding', so the two are
	 * distinct keys and a lookup must use the one its source uses.
	 */
	public static final String URI_ENCODING_CLIENT_DESCRIPTOR_KEY = "URIEncoding";
	public static final String URI_ENCODING = "uriEncoding";
	public static final String MAX_THREADS = "max_threads";
	public static final String CONNECTION_TIMEOUT = "connection_timeout";

	/**
	 * Four snake_case keys that share the perm_storage_ prefix; unlike CUSTOM_PROPERTIES below,
	 * they use no camelCase.
	 */
	public static final String PERM_STORAGE_MODE = "perm_storage_mode";
	public static final String PERM_STORAGE_SIZE = "perm_storage_size";
	public static final String PERM_STORAGE_LOCAL_PATH = "perm_storage_local_path";
	public static final String PERM_STORAGE_ID = "perm_storage_id";

	public static final String CUSTOM_PROPERTIES = "customProperties";
	public static final String METADATA = "metadata";
}
