package soltalio;

import com.iplanet.jato.SQLConnectionManagerBase;

/**
 * Use SQLConnectionManagerBase as a starting class to implement the SQLConnectionManager interface.
 * Data sources are looked up through JNDI.
 */
public class SQLConnectionManagerImpl extends SQLConnectionManagerBase {

    static {
        /**
         * Set to use JNDI (for application server use)
         */

        setUsingJNDI(true);
    }
}
