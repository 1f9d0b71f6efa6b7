package com.lib.weico.analysis;

import com.lib.weico.UmengAgent;
import com.vellefen.international.WApplication;
import com.vellefen.international.utility.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Records user actions for analysis. Records are kept and handed to the analytics service in
 * batches of BATCH; record(entity, true) hands over at once with whatever is waiting.
 */
public class Analysis {
    static final int BATCH = 20;
    private static final Analysis INSTANCE = new Analysis();
    private final List<AnalysisEntity> pending = new ArrayList<>();

    public static Analysis getInstance() {
        return INSTANCE;
    }

    public void record(AnalysisEntity entity) {
        record(entity, false);
    }

    public synchronized void record(AnalysisEntity entity, boolean immediately) {
        if (entity == null) return;
        LogUtil.d("analysis " + entity);
        pending.add(entity);
        if (immediately || pending.size() >= BATCH) flush();
    }

    /** Hands every waiting record to the analytics service. */
    public synchronized void flush() {
        for (AnalysisEntity e : pending) {
            UmengAgent.onEvent(WApplication.cContext, "analysis_" + e.getAction(), e.toMap());
        }
        pending.clear();
    }

    /** Records not handed over yet. */
    public synchronized int pendingCount() {
        return pending.size();
    }
}
