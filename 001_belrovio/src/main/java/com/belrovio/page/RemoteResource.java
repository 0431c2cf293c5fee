/*
 * Opens a named resource as an InputStream once, at construction, and hands it out through
 * getAsStream. The lookup tries the class loader of whichever class constructed the object, found
 * through the security-manager call stack, and then the system class loader; a miss leaves the
 * stream null.
 */
package com.belrovio.page;

import java.io.InputStream;

//
// RemoteResource
// - opens a resource as a stream through the caller's classloader,
//   falling back to the system classloader.
//
public class RemoteResource {
	
	/**
	 * A utility class used to get our caller's classloader.
	 */
	static class StackLookup
		extends SecurityManager
	{
		public ClassLoader getLoader()
		{
			// Index 0 is StackLookup, and 1 and 2 are this class's getSystemResource and
			// constructor, so 3 is the class that called new RemoteResource; this holds only when
			// reached from the constructor.
			Class caller = getClassContext()[3];
			return (caller == null) ? null : caller.getClassLoader();
		}
	}
	
	private InputStream _inputStream;
	
	public RemoteResource(String name)
	{
        if ( (_inputStream = getSystemResource(name)) != null)
			return;
		
		SecurityManager securityManager = System.getSecurityManager();
		if (securityManager != null &&
            securityManager.toString().startsWith("netscape.security.AppletSecurity")) {
            System.err.println("RImage:RemoteImage():unable to load resource ("
                + name + ")");
		}
   	}
	
	
	public InputStream getAsStream()
	{
		return _inputStream;
	}

    protected InputStream getSystemResource(String name) {		
		InputStream stream;
        
        try {
            StackLookup stackLookup = new StackLookup();
            ClassLoader loader = stackLookup.getLoader();
            if (loader != null) {
                if ((stream = loader.getResourceAsStream(name)) != null) {
					return stream;
				}
				else {
					return ClassLoader.getSystemResourceAsStream(name);
				}
            }
            else {
                if ((stream = ClassLoader.getSystemResourceAsStream(name)) != null) {
                    return stream;
				}
            }
        }
        catch (Exception e) {
            Debug.println("RImage: " + e + "(" + name +")");
            // Creating the SecurityManager subclass can throw under some security managers; any
            // failure in the lookup gives a null stream.
            return null;
        }
		return null;
    }
}
