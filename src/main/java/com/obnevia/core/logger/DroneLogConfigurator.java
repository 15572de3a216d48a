/*
 * Sets up log4j's root logger: BasicConfigurator adds a console appender, a VillainousAppender is
 * added so events reach LogEventQueue, and every pattern layout is set to show level, thread,
 * file:line and message. The root level is set to INFO.
 */
package com.obnevia.core.logger;

import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class DroneLogConfigurator
{
	static boolean configured = false;
	
	public static synchronized void configure()
	{
		if (!configured)
		{
			// Set before configuring, so later calls do nothing, even if this one throws partway.
			configured = true;
			
	        BasicConfigurator.configure();
	        Logger.getRootLogger().addAppender(new VillainousAppender());
			Enumeration<Appender> e = Logger.getRootLogger().getAllAppenders();
			while(e.hasMoreElements())
			{
				Appender a = e.nextElement();
				Layout layout = a.getLayout();
				// VillainousAppender has no layout, so only layouts such as the console one are
				// changed.
				if (layout instanceof PatternLayout)
				{
					PatternLayout patLay = (PatternLayout) layout;
					patLay.setConversionPattern("%-6p [%t] (%F:%L)\t %m%n");
				}
			}
			Logger.getRootLogger().setLevel(Level.INFO);
		}
	}
}
