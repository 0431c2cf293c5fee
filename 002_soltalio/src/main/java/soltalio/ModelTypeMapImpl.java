package soltalio;

import com.iplanet.jato.ModelTypeMap;
import com.iplanet.jato.ModelTypeMapBase;

/**
 * Use ModelTypeMapBase as a starting class to implement the ModelTypeMap interface.
 */
public class ModelTypeMapImpl extends ModelTypeMapBase implements ModelTypeMap {

}
