package com.sap.core.tools.eclipse.destinationtype.model.mail.impl;

import com.sap.core.tools.eclipse.destinations.model.destination.DestinationPackage;
import com.sap.core.tools.eclipse.destinationtype.model.mail.MailDestination;
import com.sap.core.tools.eclipse.destinationtype.model.mail.MailFactory;
import com.sap.core.tools.eclipse.destinationtype.model.mail.MailPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model <b>Package</b>.
 * <!-- end-user-doc -->
 * @generated
 */
public class MailPackageImpl extends EPackageImpl implements MailPackage {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass mailDestinationEClass = null;

	/**
	 * Creates an instance of the model <b>Package</b>, registered with
	 * {@link org.eclipse.emf.ecore.EPackage.Registry EPackage.Registry} by the package
	 * package URI value.
	 * <p>Note: the correct way to create the package is via the static
	 * factory method {@link #init init()}, which also performs
	 * initialization of the package, or returns the registered package,
	 * if one already exists.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see org.eclipse.emf.ecore.EPackage.Registry
	 * @see com.sap.core.tools.eclipse.destinationtype.model.mail.MailPackage#eNS_URI
	 * @see #init()
	 * @generated
	 */
	private MailPackageImpl() {
		super(eNS_URI, MailFactory.eINSTANCE);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EClass getMailDestination() {
		return mailDestinationEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public MailFactory getMailFactory() {
		return (MailFactory)getEFactoryInstance();
	}

	/**
	 * Whether the package has already been initialized.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	private static boolean isInited = false;

	/**
	 * Creates, initializes and registers the package, or returns the already registered one;
	 * used to set {@link com.sap.core.tools.eclipse.destinationtype.model.mail.MailPackage#eINSTANCE}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static MailPackage init() {
		if (isInited) return (MailPackage)EPackage.Registry.INSTANCE.getEPackage(MailPackage.eNS_URI);

		// Obtain or create and register package
		MailPackageImpl theMailPackage = (MailPackageImpl)(EPackage.Registry.INSTANCE.get(eNS_URI) instanceof MailPackageImpl ? EPackage.Registry.INSTANCE.get(eNS_URI) : new MailPackageImpl());

		isInited = true;

		// Initialize simple dependencies
		DestinationPackage.eINSTANCE.eClass();

		// Create package meta-data objects
		theMailPackage.createPackageContents();

		// Initialize created meta-data
		theMailPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theMailPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put(MailPackage.eNS_URI, theMailPackage);
		return theMailPackage;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package.  This method is
	 * guarded to have no affect on any invocation but its first.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void createPackageContents() {
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		mailDestinationEClass = createEClass(MAIL_DESTINATION);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model.  This
	 * method is guarded to have no affect on any invocation but its first.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void initializePackageContents() {
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);

		// Obtain other dependent packages
		DestinationPackage theDestinationPackage = (DestinationPackage)EPackage.Registry.INSTANCE.getEPackage("http://com.sap.core.tools.eclipse.destinations/1.0");

		// Add supertypes to classes
		mailDestinationEClass.getESuperTypes().add(theDestinationPackage.getDestination());

		// Initialize classes and features; add operations and parameters
		initEClass(mailDestinationEClass, MailDestination.class, "MailDestination", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		// Create resource
		createResource(eNS_URI);
	}

} //MailPackageImpl
