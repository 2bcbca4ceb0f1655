/*
 * Holds one data center's processing status, meaning whether a transition is running and its
 * current and target MDCState, for JAXB XML binding. Because the access type is NONE, only the
 * XmlElement-annotated getters define bound properties, and the fields are not mapped directly.
 */
package com.sap.core.certificate.manager.commons.model;

import com.sap.cloud.core.dchs.processing.lib.module.common.MDCState;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class DCHSProcessingStatusDto
{

    private String dataCenter;
    /**
     * Defaults to false until set, and JAXB reads it through isExecutingTransition, so its element
     * name is derived as executingTransition.
     */
    private boolean isExecutingTransition;
    private MDCState currentState;
    private MDCState targetState;

    @XmlElement
    public String getDataCenter()
    {
        return dataCenter;
    }

    public void setDataCenter(final String dataCenter)
    {
        this.dataCenter = dataCenter;
    }

    @XmlElement
    public boolean isExecutingTransition()
    {
        return isExecutingTransition;
    }

    public void setExecutingTransition(final boolean isExecutingTransition)
    {
        this.isExecutingTransition = isExecutingTransition;
    }

    @XmlElement
    public MDCState getCurrentState()
    {
        return currentState;
    }

    public void setCurrentState(final MDCState currentState)
    {
        this.currentState = currentState;
    }

    @XmlElement
    public MDCState getTargetState()
    {
        return targetState;
    }

    public void setTargetState(final MDCState targetState)
    {
        this.targetState = targetState;
    }

    @Override
    public String toString()
    {
        // Builds a single-line description with dataCenter quoted; unset object fields appear as
        // the text null.
        return "DCHSProcessingStatusDto{" + "dataCenter='" + dataCenter + '\'' + ", isExecutingTransition="
            + isExecutingTransition + ", currentState=" + currentState + ", targetState=" + targetState + '}';
    }
}
