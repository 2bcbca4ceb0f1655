/*
 * Holds one condition on a SAML assertion attribute, made up of the attribute name, an operation
 * and a value, and tests that condition against an assertion's attributes. Only "equals" and
 * "regexp" are recognised. Any other operation, or a null attribute name, gives false without the
 * map being consulted.
 */
package com.sap.core.jpaas.security.saml2.service.cfg.json;

import com.sap.security.saml2.commons.Attribute;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AssertionRule {

	private static final Logger logger = LoggerFactory.getLogger(AssertionRule.class);
	
    @JPaaSSerializedName("assertion.attribute")
    private String assertionAttribute;
    private String operation;
    private String value;

    public String getAssertionAttribute() {
        return assertionAttribute;
    }

    public void setAssertionAttribute(String assertionAttribute) {
        this.assertionAttribute = assertionAttribute;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
    
    /**
     * The map is looked up by the exact attribute name and must be non-null whenever the name is
     * set and the operation is recognised.
     */
    public boolean isSatisfied(Map<String, Attribute> assertionAttributes)
    {
    	boolean result = false;
    	
    	logger.debug("Enter isSatisfied method; operation {}, attribute {}, value {}"
    			, operation, assertionAttribute, value);
    	
    	if (assertionAttribute != null && ("equals".equals(operation) || "regexp".equals(operation)))
    	{
    		Attribute attr = assertionAttributes.get(assertionAttribute);
    		
    		if (attr != null)
    		{
    			// Copying the values into a set drops duplicates. The iteration order does not
    			// matter, because only whether some value matches counts.
    			HashSet<String> values = new HashSet<String>();
    			
    			values.addAll(attr.getValues());
    			
    			logger.debug("Assertion attribute found; Values: [{}]", values);
    			
    			if ("regexp".equals(operation))
    			{
    				if (value != null)
    				{
    					try
    					{
    						// The pattern is compiled on every call.
    						Pattern pattern = Pattern.compile(value);
    						Matcher matcher;
    						String attValue;
    						Iterator<String> iterator = values.iterator();
    						
    						while (iterator.hasNext())
    						{
    							attValue = iterator.next();
    							matcher = pattern.matcher(attValue);
    							
    							// find accepts a match anywhere in the value, so the pattern "adm"
    							// matches "sysadmin". A pattern needs ^ and $ to require a
    							// whole-value match.
    							if (matcher.find())
    							{
    								result = true;
    								break;
    							}
    						}	
    					}
    					catch (PatternSyntaxException exp)
    					{
    						if (logger.isDebugEnabled())
    						{
    							logger.debug("The regular expresion " + value + " has syntax error.", exp);
    						}
    						
    						// A malformed pattern makes the rule fail instead of throwing, and the
    						// error is only visible at debug level.
    						result = false;	
    					}
    				}
    			}
    			else 
    			{
    				if ("equals".equals(operation))
        			{
        				// Exact, case-sensitive membership, so "Admin" does not satisfy the value
        				// "admin".
        				if ((value != null) && values.contains(value))
        				{
        					result = true;
        				}
        			}	
    			}			
    		}
			else if (value == null)
			{
				// Reached only when the attribute is missing from the assertion. With no value
				// configured the rule then holds; for example, "equals" with a null value and no
				// such attribute gives true. If the attribute is present, a null value gives false
				// for both operations.
				result = true;
			}
    	}
    	
    	logger.debug("Exit isSatisfied method; result {}", result);
    	
    	return result;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AssertionRule [assertionAttribute=");
        builder.append(assertionAttribute);
        builder.append(", operation=");
        builder.append(operation);
        builder.append(", value=");
        builder.append(value);
        builder.append("]");
        return builder.toString();
    }

}
