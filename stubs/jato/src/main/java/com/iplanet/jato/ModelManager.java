// Stand-in for the JATO framework: hands out models, keeping them in the session on request.
package com.iplanet.jato;

import javax.servlet.http.HttpSession;

import com.iplanet.jato.model.Model;

public class ModelManager {

    private RequestContext rc;
    private ModelTypeMap   typeMap;

    public ModelManager(RequestContext rc, ModelTypeMap typeMap) {
        this.rc = rc;
        this.typeMap = typeMap;
    }

    /**
     * Returns the model stored in the session under (type, instanceName) if lookInSession,
     * else a new instance of the mapped type (public no-arg constructor), stored in the
     * session if storeInSession.
     */
    public Model getModel(Class type, String instanceName,
                          boolean lookInSession, boolean storeInSession) {
        HttpSession session = rc.getRequest().getSession();
        String key = "jato.model." + type.getName() + "." + instanceName;
        Model model = null;
        if (lookInSession) {
            model = (Model) session.getAttribute(key);
        }
        if (model == null) {
            Class cls = (typeMap == null) ? type : typeMap.getModelType(type);
            try {
                model = (Model) cls.newInstance();
            } catch (InstantiationException e) {
                throw new IllegalStateException("Cannot create model " + cls.getName() + ": " + e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot create model " + cls.getName() + ": " + e);
            }
            if (storeInSession) {
                session.setAttribute(key, model);
            }
        }
        return model;
    }
}
