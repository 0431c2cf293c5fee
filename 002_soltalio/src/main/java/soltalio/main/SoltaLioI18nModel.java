package soltalio.main;

import com.iplanet.jato.model.Model;

/**
 * session model through which the pages translate the keys of the
 * filter resource bundle (stored in the session as "i18nModel").
 * Nothing is loaded here: the bundle of the session is looked up
 * on each call, once MyUtils.init has loaded it.
 */
public class SoltaLioI18nModel implements Model {

    public SoltaLioI18nModel() {
    }

    /**
     * returns the text of the given bundle key in the session's language
     * @param key resource bundle key
     */
    public Object getValue(String key) {
        // The bundle is fetched on every call rather than kept in a field, so this model holds no
        // state of its own.
        return(MyUtils.getFilterProps().getString(key));
    }
}
