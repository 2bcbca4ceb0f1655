/*
 * Lowercases an application or process id given on the command line, and returns null unchanged.
 */
package com.sap.core.deploy.client.cmd.converters;

import com.beust.jcommander.IStringConverter;

/**
 * The class ApplicationProcessIdParameterConverter converts application/process id to lowercase.
 */
public class ApplicationProcessIdParameterConverter implements IStringConverter<String> {

    @Override
    public String convert(String applicationOrProcessId)
    {
        return (applicationOrProcessId!=null) ? applicationOrProcessId.toLowerCase() : applicationOrProcessId;
    }

}
