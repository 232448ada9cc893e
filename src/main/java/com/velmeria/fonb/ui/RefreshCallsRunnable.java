package com.velmeria.fonb.ui;

import com.velmeria.fonb.singleton.ServerClient;

class RefreshCallsRunnable implements Runnable {
    public void run() {
        if (ServerClient.activeCalls.size() > 0) {
            // Refresh the active call view
            ActiveCallsView.updateCallList(ServerClient.activeCalls);
        }
        // From refreshCount 0, the loop posts two refreshes, both 2 s out, and leaves the count at
        // 2, so those refreshes post nothing more.
        while (AndroVoIP.refreshCount < 2) {
            AndroVoIP.refreshHandler.postDelayed(
                    AndroVoIP.refreshCallsRunnable, 2000);
            AndroVoIP.refreshCount++;
        }
    }
}
