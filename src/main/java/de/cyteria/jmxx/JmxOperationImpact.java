/*
 * Ties each constant to the matching MBeanOperationInfo impact code, exposed through VALUE for JMX
 * operation info.
 */
package de.cyteria.jmxx;

import javax.management.MBeanOperationInfo;

public enum JmxOperationImpact
{
	INFO ( MBeanOperationInfo.INFO ),
	ACTION ( MBeanOperationInfo.ACTION ),
	ACTION_INFO ( MBeanOperationInfo.ACTION_INFO ),
    UNKNOWN ( MBeanOperationInfo.UNKNOWN );
	
	public int VALUE;

	private JmxOperationImpact ( int value )
	{
		VALUE = value;
	}		
}
