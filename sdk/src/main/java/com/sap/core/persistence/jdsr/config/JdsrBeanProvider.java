/*
 * Hands each thread its own lazily created JdsrStatisticsBean through a ThreadLocal;
 * ungetDbStatisticsProvider drops the current thread's bean, so the next get on that thread
 * creates a fresh one.
 */
package com.sap.core.persistence.jdsr.config;

public class JdsrBeanProvider {
	
	private static ThreadLocal<JdsrStatisticsBean> threadLocal = new ThreadLocal<JdsrStatisticsBean>() {
        @Override protected synchronized JdsrStatisticsBean initialValue() {
            return new JdsrStatisticsBean();
        }
    };

	public static JdsrStatisticsBean getDbStatisticsProvider() {
		return threadLocal.get();
	}
	
	protected void ungetDbStatisticsProvider() {
		threadLocal.remove();
	}

}
