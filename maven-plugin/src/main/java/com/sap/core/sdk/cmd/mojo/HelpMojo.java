/*
 * Builds the text of the help goal from the descriptor of the running plugin and writes it to the
 * Maven log at info level. readData turns each goal's descriptor into a MojoData with its editable
 * parameters as ParameterData. It splits a trailing "Maps to console client command" sentence off
 * each description into a command or argument name, and uses reflection to mark parameters whose
 * backing field is not public as hidden. execute then renders either the one requested goal with
 * its parameters, or every goal sorted by name, through appendMojoHelp into a Help buffer. It adds
 * the general usage text when the requested goal is unknown or when no goal was asked for.
 */
package com.sap.core.sdk.cmd.mojo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecution;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugin.descriptor.MojoDescriptor;
import org.apache.maven.plugin.descriptor.PluginDescriptor;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Generates help for the console client commands mojos.
 */
@Mojo(name = "help", requiresProject = false, threadSafe = true)
public class HelpMojo extends AbstractMojo {

    /**
     * Platform line separator as produced by %n; Help.appendLine and splitAndIndent end every line
     * with it.
     */
    static final String LINE_ENDING = String.format("%n").intern();

    /**
     * The goal to generate help for. If specified details is set to true. If not specified all goals are listed.
     */
    @Parameter(property = "goal", readonly = false, required = false)
    public String goal;

    /**
     * If {@code true} parameter details are shown for all goals.
     */
    @Parameter(property = "details", defaultValue = "false", readonly = false, required = false)
    public boolean details;

    /**
     * If {@code true} hidden parameters are displayed.
     */
    @Parameter(property = "all", defaultValue = "false", readonly = false, required = false)
    private boolean all;

    /**
     * Injected by Maven for the current run; execute reaches the plugin descriptor through it,
     * which lists every goal of this plugin, the help goal included.
     */
    @Parameter(defaultValue = "${mojoExecution}", readonly = true, required = true)
    private MojoExecution mojoExecution;

    /**
     * Collects the help text line by line; execute logs the whole content once at the end.
     */
    static class Help {
        private StringBuilder buffer = new StringBuilder();

        void appendLine(String line) {
            buffer.append(line);
            buffer.append(LINE_ENDING);
        }

        void appendLine() {
            appendLine("");
        }

        String getContent() {
            return buffer.toString();
        }
    }

    /**
     * Help data for one goal: command is the console client command named in the goal's
     * description, or null when there is none, and the description then has that sentence removed.
     * Instances sort by goal name.
     */
    static class MojoData implements Comparable<MojoData> {
        private String goal;
        private String command;
        private String description;
        private List<ParameterData> parameters = new ArrayList<ParameterData>();

        String getGoal() {
            return goal;
        }

        void setGoal(String goal) {
            this.goal = goal;
        }

        String getCommand() {
            return command;
        }

        void setCommand(String command) {
            this.command = command;
        }

        String getDescription() {
            return description;
        }

        void setDescription(String description) {
            this.description = formatDescription(description);
        }

        List<ParameterData> getParameters() {
            return parameters;
        }

        void addParameter(ParameterData parameter) {
            parameters.add(parameter);
        }

        @Override
        public int compareTo(MojoData mojo) {
            return goal.compareTo(mojo.goal);
        }
    }

    /**
     * Help data for one editable parameter: name is the alias when one is set, field is the
     * underlying parameter name, and argument is the console client argument named in its
     * description, or null.
     */
    static class ParameterData implements Comparable<ParameterData> {
        private String name;
        private String field;
        private String argument;
        private String description;
        private boolean required;
        private boolean hidden;

        String getName() {
            return name;
        }

        void setName(String name) {
            this.name = name;
        }

        void setField(String field) {
            this.field = field;
        }

        String getArgument() {
            return argument;
        }

        void setArgument(String argument) {
            this.argument = argument;
        }

        String getDescription() {
            return description;
        }

        void setDescription(String description) {
            this.description = formatDescription(description);
        }

        boolean isRequired() {
            return required;
        }

        void setRequired(boolean required) {
            this.required = required;
        }

        boolean isHidden() {
            return hidden;
        }

        void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        /**
         * Sorts by field, not by the displayed name, so a parameter shown under an alias keeps the
         * position of its real name.
         */
        @Override
        public int compareTo(ParameterData parameter) {
            return field.compareTo(parameter.field);
        }
    }

    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        Help help = new Help();
        Map<String, MojoData> mojos = readData(mojoExecution.getMojoDescriptor().getPluginDescriptor());

        // With a goal given, only that goal is shown; an unknown goal name falls back to the
        // general usage text.
        if (AbstractConsoleCommandMojo.isSet(goal)) {
            MojoData mojo = mojos.get(goal);
            if (mojo != null) {
                help.appendLine("Help for goal " + goal + ":");
                help.appendLine();
                // A single requested goal always shows its parameter details, whatever the details
                // parameter says, because the field itself is overwritten.
                details = true;
                appendMojoHelp(help, mojo, details, all);

            } else {
                help.appendLine("Help for goal " + goal + " not found.");
                help.appendLine();
                appendGeneralUsage(help);
            }
        } else {
            help.appendLine("Help for all goals:");
            help.appendLine();
            // The map has no order, so the goals are copied into a list and sorted by goal name
            // before printing.
            List<MojoData> mojosSorted = new ArrayList<MojoData>(mojos.values());
            Collections.sort(mojosSorted);
            for (MojoData mojo : mojosSorted) {
                appendMojoHelp(help, mojo, details, all);
            }
            appendGeneralUsage(help);
        }

        // The help goes out as one info message; with info logging disabled nothing is shown.
        if (getLog().isInfoEnabled()) {
            getLog().info(help.getContent());
        }
    }

    /**
     * Keyed by goal name, so a later descriptor with the same goal replaces an earlier one.
     */
    static Map<String, MojoData> readData(PluginDescriptor pluginDescriptor) {
        Map<String, MojoData> mojos = new HashMap<String, MojoData>();
        for (MojoDescriptor mojoDescriptor : pluginDescriptor.getMojos()) {
            MojoData mojo = new MojoData();
            mojo.setGoal(mojoDescriptor.getGoal());
            // Example: the description "Deploys an app. Maps to console client command deploy."
            // yields command "deploy" and description "Deploys an app."; a description without
            // that sentence gives a null command and is kept whole.
            mojo.setCommand(extractLastWord(mojoDescriptor.getDescription()));
            mojo.setDescription(mojo.getCommand() != null ? extractAllButLastSentence(mojoDescriptor.getDescription())
                    : mojoDescriptor.getDescription());

            for (org.apache.maven.plugin.descriptor.Parameter parameterDescriptor : mojoDescriptor.getParameters()) {
                // Parameters declared with readonly = true, such as mojoExecution, are not
                // editable and so never listed.
                if (parameterDescriptor.isEditable()) {
                    ParameterData parameter = new ParameterData();
                    // The alias, when set, is the name displayed, while the real name still drives
                    // sorting and the hidden check.
                    parameter.setName(AbstractConsoleCommandMojo.isSet(parameterDescriptor.getAlias()) ? parameterDescriptor.getAlias() : parameterDescriptor.getName());
                    parameter.setField(parameterDescriptor.getName());
                    parameter.setArgument(extractLastWord(parameterDescriptor.getDescription()));
                    parameter.setDescription(parameter.getArgument() != null ? extractAllButLastSentence(parameterDescriptor.getDescription())
                            : parameterDescriptor.getDescription());
                    parameter.setRequired(parameterDescriptor.isRequired());
                    parameter.setHidden(isHidden(mojoDescriptor, parameterDescriptor));
                    mojo.addParameter(parameter);
                }
            }

            Collections.sort(mojo.getParameters());
            mojos.put(mojo.getGoal(), mojo);
        }

        return mojos;
    }

    /**
     * Looks the parameter's field up by name in the mojo implementation class and then in each
     * superclass. Because the walk goes upward and keeps overwriting, a same-named field higher in
     * the hierarchy wins. Here goal and details are public and shown, while all is private and
     * appears only when all is true. A missing class or field raises a RuntimeException.
     */
    static boolean isHidden(MojoDescriptor mojo, org.apache.maven.plugin.descriptor.Parameter parameter) {
        try {
            Field parameterField = null;
            Class<? extends Object> mojoClass = Class.forName(mojo.getImplementation());
            while (mojoClass != null) {
                for (Field field : mojoClass.getDeclaredFields()) {
                    if (field.getName().equals(parameter.getName())) {
                        parameterField = field;
                    }
                }
                mojoClass = mojoClass.getSuperclass();
            }

            if (parameterField == null) {
                throw new RuntimeException("Mojo class field not found although mojo parameter is listed in plugin descriptor.");
            }

            // parameters backed by non-public fields are hidden
            return (parameterField.getModifiers() & Modifier.PUBLIC) == 0;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Mojo class not found although mojo is listed in plugin descriptor.");
        }
    }

    /**
     * Parameters appear only when details or all is true, and hidden ones only when all is true. A
     * parameter without its own argument is labelled a general parameter only under a goal that
     * maps to a command.
     */
    static void appendMojoHelp(Help help, MojoData mojo, boolean details, boolean all) {
        help.appendLine("  Goal:        " + mojo.getGoal()
                + (mojo.getCommand() != null ? " (maps to console client command " + mojo.getCommand() + ")" : " (general goal)"));
        if (AbstractConsoleCommandMojo.isSet(mojo.getDescription())) {
            // The label "  Description: " is 15 characters wide, so wrapped lines are indented 15
            // to line up under the text, within 80 columns overall; parameter labels below are 17
            // wide.
            help.appendLine("  Description: " + splitAndIndent(mojo.getDescription(), 15, 80));
        }
        help.appendLine();

        if (details || all) {
            for (ParameterData parameter : mojo.getParameters()) {
                if (parameter.isHidden() && !all) {
                    continue;
                }
                help.appendLine("    Parameter:   " + parameter.getName()
                        + (parameter.getArgument() != null ? " (maps to console client command argument "
                                + parameter.getArgument() + ")" : (mojo.getCommand() != null ? " (general parameter)" : "")));
                if (AbstractConsoleCommandMojo.isSet(parameter.getDescription())) {
                    help.appendLine("    Description: " + splitAndIndent(parameter.getDescription(), 17, 80));
                }
                if (parameter.isRequired()) {
                    help.appendLine("    Required:    Yes");
                }
                help.appendLine();
            }
        }
    }

    static void appendGeneralUsage(Help help) {
        help.appendLine("Usage: This plugin executes commands in the console client (neo) of the");
        help.appendLine("SAP BTP SDK for the Neo environment. All commands have goals with the same names.");
        help.appendLine("Their arguments can be supplied as configuration parameters and have similar names");
        help.appendLine("as in the console client (parameters are in camel case and have no dashes).");
        help.appendLine("Alternatively you can use the goals run-console-command or run-console-commands,");
        help.appendLine("which are more compact as you can put the command and its arguments in one line.");
        help.appendLine("These goals will also include arguments provided by the plugin configuration.");
    }

    /**
     * Returns the trimmed text before the last " Maps to console client command " marker, or null
     * when there is none. readData calls it only after extractLastWord found that marker, so there
     * it never returns null.
     */
    static String extractAllButLastSentence(String text) {
        text = text.trim();
        int index = text.lastIndexOf(" Maps to console client command ");
        if (index != -1) {
            return text.substring(0, index).trim();
        } else {
            return null;
        }
    }

    /**
     * When the marker is present, returns the text between the last space and the last period of
     * the trimmed text, which is the final word without its full stop; otherwise returns null.
     */
    static String extractLastWord(String text) {
        text = text.trim();
        int index = text.lastIndexOf(" Maps to console client command ");
        if (index != -1) {
            return text.substring(text.lastIndexOf(" ") + 1, text.lastIndexOf(".")).trim();
        } else {
            return null;
        }
    }

    /**
     * Joins lines and collapses runs of whitespace into single spaces, then unescapes three
     * entities. For example, "a\n  b &lt;c&gt;" becomes "a b <c>".
     */
    static String formatDescription(String description) {
        if (description == null || description.length() == 0) {
            return "";
        } else {
            description = description.replaceAll("\r\n|\r|\n", " "); // remove line breaks
            description = description.replaceAll("\\s+", " "); // collapse whitespace
            description = description.trim();
            description = description.replaceAll("&#47;", "/");
            description = description.replaceAll("&lt;", "<");
            description = description.replaceAll("&gt;", ">");
            return description;
        }
    }

    /**
     * Wraps text so that each line fits lineLength columns once prefixed by the indentation; 80
     * and 15 leave 65 characters. It breaks at the last space at or before that width, or at the
     * first space after it when a word is longer. Continuation lines get the indent, but the first
     * line does not, since the caller's label fills it. Example: 100 characters with a space at
     * index 62 become 62 characters, a line break, 15 spaces and the remaining 37.
     */
    static String splitAndIndent(String text, int indentation, int lineLength) {
        StringBuilder buffer = new StringBuilder();
        lineLength -= indentation;
        while (text != null) {
            text = text.trim();
            if (text.length() > lineLength) {
                int splitIndex = text.lastIndexOf(' ', lineLength);
                if (splitIndex == -1) {
                    splitIndex = text.indexOf(' ', lineLength);
                }
                if (splitIndex != -1) {
                    buffer.append(text.substring(0, splitIndex));
                    buffer.append(LINE_ENDING);
                    for (int i = 0; i < indentation; i++) {
                        buffer.append(' ');
                    }
                    text = text.substring(splitIndex + 1);
                } else {
                    buffer.append(text);
                    text = null;
                }
            } else {
                buffer.append(text);
                text = null;
            }
        }
        return buffer.toString();
    }

}
