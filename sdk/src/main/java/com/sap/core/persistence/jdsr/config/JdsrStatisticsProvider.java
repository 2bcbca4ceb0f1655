/*
 * Collects database statistics for each request. requestStarted clears and enables the statistics
 * bean, requestFinished disables it, and writeTo copies its call count, time and IO figures into
 * the DSR main record.
 */
package com.sap.core.persistence.jdsr.config;

import com.sap.js.statistics.api.providers.StatisticsProvider;
import com.sap.js.statistics.api.writer.DSRMainRecord;

public class JdsrStatisticsProvider extends JdsrBeanProvider implements StatisticsProvider {

	@Override
	public void requestStarted() {
		JdsrStatisticsBean dbStatisticsProvider = getDbStatisticsProvider();
		
		// Clearing before enabling makes the counts cover only the current request.
		dbStatisticsProvider.clear();
		dbStatisticsProvider.setEnabled(true);
	}

	@Override
	public void requestFinished() {
		getDbStatisticsProvider().setEnabled(false);
	}

	@Override
	public void writeTo(DSRMainRecord dsrMain) {
		
		JdsrStatisticsBean bean = getDbStatisticsProvider();
		
		//set values		
		dsrMain.setDbCalls(bean.getDbCalls());
		dsrMain.setDbTime(bean.getDbTime());
		dsrMain.setDbIO(bean.getDbIO());
		
		ungetDbStatisticsProvider();
	}

}
