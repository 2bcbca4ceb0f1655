/*
 * Pairs a GUID with the GUID it maps to. Both are plain strings with no checks.
 */
package com.sap.core.certificate.manager.commons.model;

public class GuidMappingDTO {
    private String guid;
    private String mappedGuid;

    /**
     * Leaves both fields null until the setters are called.
     */
    public GuidMappingDTO() {

    }

    public GuidMappingDTO(String guid, String mappedGuid) {
        this.guid = guid;
        this.mappedGuid = mappedGuid;
    }

    public String getMappedGuid() {
        return mappedGuid;
    }

    public void setMappedGuid(String mappedGuid) {
        this.mappedGuid = mappedGuid;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    public String toString() {
        return "GuidMappingDTO{" +
                "guid='" + guid + '\'' +
                ", mappedGuid='" + mappedGuid + '\'' +
                '}';
    }
}
