/*
 * A directory field editor for the SDK location. It tags its text control with a widget key,
 * validates on each keystroke and always reports its state as valid. After a directory is chosen,
 * it clears any error except the empty-URL message.
 */
package com.sap.core.tools.eclipse.server.local.ui.common;

import com.sap.core.tools.eclipse.server.local.i18n.LocalServerMessages;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.swt.widgets.Composite;

public class SdkURLFieldEditor extends DirectoryFieldEditor
{

    public static final String ID_SDK_LOCATION_FIELD = "SDKLocation";

    public SdkURLFieldEditor(String name, String labelText,
            Composite parent)
    {
        super(name, labelText, parent);
        setValidateStrategy(VALIDATE_ON_KEY_STROKE);
    }

    @Override
    protected void createControl(Composite parent)
    {
        doFillIntoGrid(parent, getNumberOfControls());
        // The widget key lets the text control be found by that key.
        getTextControl(parent).setData("com.sap.neo.widget.key", (new StringBuilder(String.valueOf("SDKLocation"))).toString());
    }

    @Override
    protected boolean doCheckState()
    {
        // Both state checks return true, so this editor itself never marks the page invalid.
        return true;
    }

    @Override
    protected boolean checkState()
    {
        return true;
    }

    // Clears the error reported for a chosen directory, except the empty URL message.
    @Override
    protected String changePressed()
    {
        // The base dialog returns null when it is cancelled, so cancelling keeps the current
        // error.
        String result = super.changePressed();

        String errorMessage = getErrorMessage();
        if (errorMessage != null && !errorMessage.equals(LocalServerMessages.PreferencePage_EmptyUrlMessage) && result != null)
        {
            clearErrorMessage();
        }

        return result;
    }
}
