/*
 * Base for request objects that check themselves: subclasses implement validate and can pass
 * single reflected fields to validateField. getFieldValue reads a field through reflection and,
 * for List fields, turns the value into cleaned-up text; validateField and toString both rely on
 * it. toString builds a bracketed name=value listing from the fields declared on the runtime class
 * and its direct superclass.
 */
package com.sap.core.deploy.commons.rest.entity.request;

import com.sap.core.deploy.commons.rest.util.FieldValidator;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public abstract class RequestEntity {
	private static final Logger logger = Logger.getLogger(RequestEntity.class);
	
	public abstract void validate();
	
	/**
	 * Strings go to FieldValidator under the field's name, nested request entities validate
	 * themselves, and every other value, including null, is skipped. Because getFieldValue returns
	 * List fields as text, lists are checked here as their rendered string.
	 */
	protected void validateField(Field field) {
		try {
			String fieldName = field.getName();
			Object fieldValue = getFieldValue(field); 
			if (fieldValue instanceof String) {
				FieldValidator.getInstance().validate(fieldName, (String) fieldValue);
			} else if (fieldValue instanceof RequestEntity) {
				((RequestEntity) fieldValue).validate();
			}
		} catch (IllegalAccessException e) {
			// A reflection access failure is rethrown as IllegalArgumentException, so callers
			// handle a single exception type.
			throw new IllegalArgumentException(e);
		}
	}
	
	@Override
    public String toString() {
        List<Field> fieldsList = new ArrayList<Field>();
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        String delimiter = "";
        try {
            Class<? extends RequestEntity> claz = this.getClass();
            // Only two levels are read: the runtime class and its immediate superclass.
            fieldsList.addAll(Arrays.asList(claz.getDeclaredFields()));
            fieldsList.addAll(Arrays.asList(claz.getSuperclass().getDeclaredFields()));
            
            for (Field field : fieldsList) {
                
            	String fieldName = field.getName();
            	
                if (fieldName.equals("legacyClient")){
                    continue;
                }
                
                Object fieldValue = getFieldValue(field);
                
                // Fields that are null or render as the empty list "[]" are left out, and the
                // delimiter appears only between printed fields.
                if (fieldValue != null && !fieldValue.toString().equals("[]")) {
                    sb.append(delimiter);
                    sb.append(fieldName + "=" + fieldValue);
                    
                    delimiter = ", ";
                }
                
                if(field.getType() == BinariesRequest.class){
                    BinariesRequest binariesRequest = (BinariesRequest)fieldValue;
                    if(binariesRequest != null &&binariesRequest.files != null && !binariesRequest.files.isEmpty()){
                        sb.append("]");
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // Only the object's own declared fields are read here
            logger.debug("Error while calling method toString()", e);
        }
        sb.append("]");
        return sb.toString();
    }
	
	protected Object getFieldValue(Field field) throws IllegalAccessException {
	    Object fieldValue = null;
	    field.setAccessible(true);

        // Static fields yield null, so toString and validateField both skip them.
        if (!Modifier.isStatic(field.getModifiers())) {
            fieldValue = field.get(this);
            StringBuilder sb = new StringBuilder();

            // Drop entries with null values from list fields
            if((fieldValue != null) && (field.getType() == List.class)){
                String delimiter = "";
                // The list's text is split on commas, and each piece that shows a null value is
                // dropped. For example, "[A [x=1, y=null]]" splits into "[A [x=1" and " y=null]]";
                // the first piece is kept, and the bracket checks below turn it into "[A [x=1]".
                StringTokenizer stringTokenizer = new StringTokenizer(fieldValue.toString(), ",", false);
                while ( stringTokenizer.hasMoreTokens() ) {
                   String nextToken = stringTokenizer.nextToken();
                   if(nextToken.contains("=null") || nextToken.contains("='null'") || nextToken.contains("=\"null\"")){
                       continue;
                   }
                   sb.append(delimiter);
                   sb.append(nextToken);
                   delimiter = ",";
                }
                
                fieldValue = sb.toString();
                // Puts back the outer brackets when the first or last piece was dropped, so the
                // result always starts with "[" and ends with "]"; a list whose pieces are all
                // dropped becomes "[]".
                if(!fieldValue.toString().startsWith("[")){
                    fieldValue = "[" + fieldValue ;
                }
                if(!fieldValue.toString().endsWith("]")){
                    fieldValue = fieldValue + "]" ;
                }
            }          
        }
        
        // Accessibility is switched back off after each successful read.
        field.setAccessible(false);
        
        return fieldValue;
	}

}
