package com.sap.core.connectivity.apiext.impl.datasource.object;

//Marker interface
public interface DataSourceObject {

}
