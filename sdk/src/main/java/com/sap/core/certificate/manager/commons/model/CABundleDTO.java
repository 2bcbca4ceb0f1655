/*
 * Names a CA bundle and an SSL host display name, mapped to and from XML by JAXB under the root
 * element CABundleDTO. It also offers a string form and a map form with the same two fields.
 */
package com.sap.core.certificate.manager.commons.model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "CABundleDTO")
@XmlAccessorType(XmlAccessType.NONE)
public class CABundleDTO {

  private String name;

  private String sslHostDisplayName;

  /**
   * JAXB needs this no-argument constructor to create instances while reading XML.
   */
  public CABundleDTO() {}

  public CABundleDTO(String name) {
    this.name = name;
  }

  public CABundleDTO(String name, String sslHostDisplayName) {
    this.name = name;
    this.sslHostDisplayName = sslHostDisplayName;
  }

  /**
   * Gets the name.
   * 
   * @return the name.
   */
  @XmlElement
  public String getName() {
    return name;
  }

  /**
   * Sets the name.
   * 
   * @param name the value to set.
   */
  public void setName(String name) {
    this.name = name;
  }

  @XmlElement
  public String getSslHostDisplayName() {
    return sslHostDisplayName;
  }

  public void setSslHostDisplayName(String sslHostDisplayName) {
    this.sslHostDisplayName = sslHostDisplayName;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("CABundleDTO");
    sb.append("{name='").append(name).append('\'');
    sb.append(", sslHostDisplayName='").append(sslHostDisplayName).append('\'');
    sb.append('}');
    return sb.toString();
  }

  /**
   * Builds a new HashMap on each call, keyed by the property names. A null field still gets its
   * key, with a null value.
   */
  public Map<String, String> toMap() {
    final Map<String, String> map = new HashMap<String, String>();
    map.put("name", name);
    map.put("sslHostDisplayName", sslHostDisplayName);
    return map;
  }
}
