/*
 * Entry point that loads Spring XML configuration, fetches the bean named server and starts it,
 * exiting with status 1 if it does not report started.
 */
package com.cyrero.oms.remote.server;

import com.cyrero.oms.core.utils.Container;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class Startup {

	private static Log log = LogFactory.getLog(Startup.class);
	
	public static void main(String[] args) {
		
		// With two or more arguments, the second becomes the config system property, set before
		// the context is built.
		if(args != null && args.length > 1){
			System.setProperty("config", args[1]);
		}
		
		String[] configs = new String[]{"classpath*:spring/applicationContext.xml",
			"classpath*:spring/applicationContext-modules.xml"};
		
		
		if(args != null && args.length > 2){
			// A third argument replaces both default locations with its comma-separated list; for
			// example a.xml,b.xml gives two locations.
			configs = args[2].split(",");
		}
		
		FileSystemXmlApplicationContext ctx = new FileSystemXmlApplicationContext(configs);

		Container server = (Container) ctx.getBean("server");
		server.start();
		if (!server.isStarted()) {
			log.fatal("Server start failure!");
			System.exit(1);
		}
	}
}
