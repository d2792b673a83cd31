package com.solvera.xiti.request.callback;

public interface EventListener {

    void onDuration(long time, long type);

    void onReport(int actiontype, String enclistId, String adsId, String desc);

    void onPair(String actionCode, String payload);
}
