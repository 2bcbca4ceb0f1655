/*
 * Collects, by reflection, every field annotated with JCommander's @Parameter that is declared on
 * the object's class and its superclasses. The walk stops below the class that extends
 * AccountCommand directly, and fields from the most-derived class come first.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud;

import com.beust.jcommander.Parameter;
import com.sap.jpaas.infrastructure.console.command.AccountCommand;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ParameterFieldsExtractor {

	public Field[] extract(Object obj) {
		List<Field> fields = new ArrayList<>();
		List<Class<?>> classTree = getClassTree(obj);
		for (Class<?> testClass : classTree) {
			List<Field> parameterFields = getAllParameterFields(testClass);
			fields.addAll(parameterFields);
		}
		return fields.toArray(new Field[fields.size()]);
	}

	private List<Field> getAllParameterFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<>();
		for (Field field : clazz.getDeclaredFields()) {
			if (null != field.getAnnotation(Parameter.class)) {
				fields.add(field);
			}
		}
		return fields;
	}

	private List<Class<?>> getClassTree(Object obj) {
		List<Class<?>> classTree = new ArrayList<>();
		Class<? extends Object> currentClass = obj.getClass();

		// Each class is added before moving up, and the loop ends at the class whose superclass is
		// AccountCommand without adding it. For C extends B extends AccountCommand, only C is
		// scanned, and an object whose class extends AccountCommand directly yields no fields.
		while (currentClass.getSuperclass() != AccountCommand.class) {
			classTree.add(currentClass);
			currentClass = currentClass.getSuperclass();
		}
		return classTree;
	}
}
