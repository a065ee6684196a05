package com.jaldavex.jtf.database;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.drarinor.utils.ContexteUtil;
import com.jaldavex.jtf.core.AbstractProcessusBean;
import com.jaldavex.jtf.core.InfoBean;

/**
 * Base of the processus: the logical screen it comes from and the user's action. It is also the
 * data context of the objects it works on: connection and locale of the current request, and data
 * of its own.
 */
public abstract class ProcessusBean extends AbstractProcessusBean implements OMContext {

    protected String ecranLogique;

    protected String action;

    private final Map<String, Object> datas = new HashMap<>();

    protected ProcessusBean(final InfoBean infoBean) {
        super(infoBean);
    }

    @Override
    public Connection getConnection() {
        return ContexteUtil.getContexteUniv().getConnection();
    }

    @Override
    public Locale getLocale() {
        return ContexteUtil.getContexteUniv().getLocale();
    }

    @Override
    public Map<String, Object> getDatas() {
        return datas;
    }
}
