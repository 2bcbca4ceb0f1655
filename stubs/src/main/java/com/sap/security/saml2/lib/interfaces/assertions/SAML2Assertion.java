/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.assertions;

import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2Token;
import com.sap.security.saml2.lib.common.SAML2XML;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * What an identity provider states about a subject: who it is, for whom and how long that holds,
 * how it logged on and its attributes.
 */
public class SAML2Assertion extends SAML2Token {

	private SAML2NameID subjectNameID;
	private List<SAML2SubjectConfirmation> subjectConfirmations = new ArrayList<SAML2SubjectConfirmation>();
	private Date conditionsNotBefore;
	private Date conditionsNotOnOrAfter;
	private List<String> conditionsAudienceRestriction = new ArrayList<String>();
	private SAML2ProxyRestriction conditionsProxyRestriction;
	private List<SAML2NonStandardDefinedCondition> conditionsNonStandardDefined = new ArrayList<SAML2NonStandardDefinedCondition>();
	private List<SAML2AuthnStatement> authnStatements = new ArrayList<SAML2AuthnStatement>();
	private List<SAML2AttributeStatement> attributeStatements = new ArrayList<SAML2AttributeStatement>();

	public SAML2Assertion(String id, Date issueInstant, SAML2NameID issuer, List<SAML2AuthnStatement> authnStatements) {
		super(SAML2XML.NS_ASSERTION, "saml:Assertion", id, issueInstant);
		setIssuer(issuer);
		if (authnStatements != null) {
			this.authnStatements = new ArrayList<SAML2AuthnStatement>(authnStatements);
		}
	}

	/**
	 * An assertion read from its element in a received message.
	 */
	public SAML2Assertion(Element element) throws SAML2Exception {
		super(SAML2XML.NS_ASSERTION, "saml:Assertion", element);
		parse();
	}

	@Override
	protected void read(Element element) throws SAML2Exception {
		Element subject = SAML2XML.child(element, SAML2XML.NS_ASSERTION, "Subject");
		Element nameID = SAML2XML.child(subject, SAML2XML.NS_ASSERTION, "NameID");
		subjectNameID = nameID == null ? null : new SAML2NameID(nameID);
		for (Element confirmation : SAML2XML.children(subject, SAML2XML.NS_ASSERTION, "SubjectConfirmation")) {
			subjectConfirmations.add(new SAML2SubjectConfirmation(confirmation));
		}
		Element conditions = SAML2XML.child(element, SAML2XML.NS_ASSERTION, "Conditions");
		if (conditions != null) {
			conditionsNotBefore = SAML2XML.dateAttribute(conditions, "NotBefore");
			conditionsNotOnOrAfter = SAML2XML.dateAttribute(conditions, "NotOnOrAfter");
			for (Element condition = firstElement(conditions); condition != null; condition = nextElement(condition)) {
				if ("AudienceRestriction".equals(condition.getLocalName())) {
					conditionsAudienceRestriction.addAll(audiences(condition));
				} else if ("ProxyRestriction".equals(condition.getLocalName())) {
					String count = SAML2XML.attribute(condition, "Count");
					conditionsProxyRestriction = new SAML2ProxyRestriction(count == null ? null : Integer.valueOf(count),
							audiences(condition));
				} else if (!"OneTimeUse".equals(condition.getLocalName())) {
					conditionsNonStandardDefined.add(new SAML2NonStandardDefinedCondition(condition.getLocalName()));
				}
			}
		}
		for (Element statement : SAML2XML.children(element, SAML2XML.NS_ASSERTION, "AuthnStatement")) {
			authnStatements.add(new SAML2AuthnStatement(statement));
		}
		for (Element statement : SAML2XML.children(element, SAML2XML.NS_ASSERTION, "AttributeStatement")) {
			attributeStatements.add(new SAML2AttributeStatement(statement));
		}
	}

	private static List<String> audiences(Element restriction) {
		List<String> audiences = new ArrayList<String>();
		for (Element audience : SAML2XML.children(restriction, SAML2XML.NS_ASSERTION, "Audience")) {
			audiences.add(SAML2XML.text(audience));
		}
		return audiences;
	}

	private static Element firstElement(Element parent) {
		Node node = parent.getFirstChild();
		while (node != null && !(node instanceof Element)) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static Element nextElement(Element element) {
		Node node = element.getNextSibling();
		while (node != null && !(node instanceof Element)) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	@Override
	protected void write(Document document, Element element) throws SAML2Exception {
		Element subject = SAML2XML.element(document, element, SAML2XML.NS_ASSERTION, "saml:Subject", null);
		if (subjectNameID != null) {
			subjectNameID.appendTo(document, subject, "saml:NameID");
		}
		for (SAML2SubjectConfirmation confirmation : subjectConfirmations) {
			confirmation.appendTo(document, subject);
		}
		Element conditions = SAML2XML.element(document, element, SAML2XML.NS_ASSERTION, "saml:Conditions", null);
		SAML2XML.attribute(conditions, "NotBefore", conditionsNotBefore);
		SAML2XML.attribute(conditions, "NotOnOrAfter", conditionsNotOnOrAfter);
		if (!conditionsAudienceRestriction.isEmpty()) {
			Element restriction = SAML2XML.element(document, conditions, SAML2XML.NS_ASSERTION, "saml:AudienceRestriction", null);
			for (String audience : conditionsAudienceRestriction) {
				SAML2XML.element(document, restriction, SAML2XML.NS_ASSERTION, "saml:Audience", audience);
			}
		}
		for (SAML2AuthnStatement statement : authnStatements) {
			statement.appendTo(document, element);
		}
		for (SAML2AttributeStatement statement : attributeStatements) {
			statement.appendTo(document, element);
		}
	}

	public SAML2NameID getSubjectNameID() {
		return subjectNameID;
	}

	public void setSubjectNameID(SAML2NameID subjectNameID) {
		this.subjectNameID = subjectNameID;
	}

	public List<SAML2SubjectConfirmation> getSubjectConfirmations() {
		return subjectConfirmations;
	}

	public void setSubjectConfirmations(List<SAML2SubjectConfirmation> subjectConfirmations) {
		this.subjectConfirmations = subjectConfirmations;
	}

	public Date getConditionsNotBefore() {
		return conditionsNotBefore;
	}

	public void setConditionsNotBefore(Date notBefore) {
		this.conditionsNotBefore = notBefore;
	}

	public Date getConditionsNotOnOrAfter() {
		return conditionsNotOnOrAfter;
	}

	public void setConditionsNotOnOrAfter(Date notOnOrAfter) {
		this.conditionsNotOnOrAfter = notOnOrAfter;
	}

	public List<String> getConditionsAudienceRestriction() {
		return conditionsAudienceRestriction;
	}

	public void setConditionsAudienceRestriction(List<String> audiences) {
		this.conditionsAudienceRestriction = new ArrayList<String>(audiences);
	}

	public SAML2ProxyRestriction getConditionsProxyRestriction() {
		return conditionsProxyRestriction;
	}

	/**
	 * @return the conditions SAML2 does not define
	 */
	public List<SAML2NonStandardDefinedCondition> getConditionsNonStandardDefined() {
		return conditionsNonStandardDefined;
	}

	/**
	 * @return the encrypted subject name: none, this library sends and reads none
	 */
	public SAML2EncryptedNameID getEncryptedSubjectNameID() {
		return null;
	}

	public List<SAML2AuthnStatement> getAuthnStatement() {
		return authnStatements;
	}

	public List<SAML2AttributeStatement> getAttributeStatements() {
		return attributeStatements;
	}

	public void setAttributeStatements(List<SAML2AttributeStatement> attributeStatements) {
		this.attributeStatements = attributeStatements;
	}
}
