// Stand-in for the JATO framework: the object that handles a request (here always a view bean).
package com.iplanet.jato;

public interface RequestHandler {
}
